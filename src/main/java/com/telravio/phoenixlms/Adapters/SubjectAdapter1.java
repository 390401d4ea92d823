/*
 * Lists subjects as cards with a circular thumbnail, a title and a completed-courses count.
 * Tapping a card opens AttachListActivity with the stored course id, the subject id and that
 * count. Taps are filtered by the same shared 1000 ms guard and resolved by adapter position at
 * click time. The class also holds a Retrofit helper that fetches the courses of a category, turns
 * each CourseSchema into a Course and opens CoursesActivity with the resulting list. A second
 * helper colours a card by position in a repeating three-colour cycle.
 */
package com.telravio.phoenixlms.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.telravio.phoenixlms.Activities.AttachListActivity;
import com.telravio.phoenixlms.Activities.CoursesActivity;
import com.telravio.phoenixlms.JSONSchemas.CourseSchema;
import com.telravio.phoenixlms.Models.Course;
import com.telravio.phoenixlms.Models.MyCourse;
import com.telravio.phoenixlms.Models.Subject;
import com.telravio.phoenixlms.Network.Api;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SubjectAdapter1 extends RecyclerView.Adapter<SubjectAdapter1.ViewHolder> implements Serializable {

    private static final String TAG = "SubjectAdapter1";

    private ArrayList<Subject> mCategory = new ArrayList<>();
    private ArrayList<Course> mCourses = new ArrayList<>();
    private ArrayList<MyCourse> mMyCourses;
    private Context mContext;

    /**
     * Shared by every row, so one accepted tap blocks taps on all rows for 1000 ms.
     */
    private long mLastClickTime = 0;
    private MaterialCardView categoryCardViewList;
    /**
     * Overwritten on each click and sent as the "lessComp" extra.
     */
    private String courseNum;

    public SubjectAdapter1(Context context, ArrayList<Subject> categoryItems) {
        mCategory = categoryItems;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_cell1, parent, false);

        categoryCardViewList = view.findViewById(R.id.categoryCardView);

        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.itemView.setOnClickListener(view1 -> {


            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }

            // The timestamp is updated before the position check, so even a tap dropped for
            // NO_POSITION restarts the 1000 ms window.
            mLastClickTime = SystemClock.elapsedRealtime();

            // The position can be NO_POSITION (-1) while the list is changing; such a tap is ignored.
            if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Subject categoryItems = mCategory.get(viewHolder.getAdapterPosition());
            courseNum = String.valueOf(categoryItems.getNumberOfCourses());


            SharedPreferences preferences = mContext.getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE);
            // A missing "mycourseID" entry yields 0, which is sent as courseID.
            int courseID = preferences.getInt("mycourseID", 0);

            Intent intent = new Intent(mContext, AttachListActivity.class);
            intent.putExtra("courseID", courseID);
            intent.putExtra("subjectID", categoryItems.getId());
            intent.putExtra("lessComp", courseNum);
            // NEW_TASK lets the activity start even when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

            // The subject id is logged at error level after the activity has been started.
            Log.e("subjectID from-->", "" + categoryItems.getId());
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Subject subject = mCategory.get(position);

        // No crop option is passed to Glide here, so the CircleImageView's own scaling decides how
        // the bitmap fills the circle.
        Glide.with(mContext).asBitmap().load(subject.getThumbnail()).into(holder.image);
        holder.name.setText(subject.getTitle());
        holder.numberOfCourses.setText(subject.getNumberOfCourses() + " Courses Completed");

    }

    /**
     * Builds a fresh Retrofit client on each call, using Api.BASE_URL and a Gson converter, and
     * requests the courses for categoryID. The request is enqueued and does not block, and on
     * Android Retrofit delivers the callback on the main thread, where starting an activity is
     * allowed.
     */
    private void getCoursesByCategoryId(int categoryID) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<List<CourseSchema>> callCategory = api.getCourses(categoryID);


        callCategory.enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                // The list is replaced rather than appended to, so repeated calls never mix
                // courses from different categories.
                mCourses = new ArrayList<>();
                for (CourseSchema courseSchema : response.body()) {
                    // Fields are copied in the order the Course constructor expects, and the
                    // rating count and total enrollment are narrowed to int with intValue().
                    mCourses.add(new Course(
                            courseSchema.getId(),
                            courseSchema.getTitle(),
                            courseSchema.getThumbnail(),
                            courseSchema.getPrice(),
                            courseSchema.getInstructorName(),
                            courseSchema.getRating(),
                            courseSchema.getNumberOfRatings().intValue(),
                            courseSchema.getTotalEnrollment().intValue(),
                            courseSchema.getShareableLink(),
                            courseSchema.getCourseOverviewProvider(),
                            courseSchema.getCourseOverviewUrl()));
                }
                // The whole list goes into one "Course" extra through the Serializable overload of
                // putExtra, so every Course must be serializable as well.
                Intent intent = new Intent(mContext, CoursesActivity.class);
                intent.putExtra("Course", mCourses);
                mContext.startActivity(intent);
            }

            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                // Any network or conversion failure shows only a generic short toast, and the
                // request is not retried.
                Toast.makeText(mContext, "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Chooses the card colour from position + 1 modulo 3. For example, position 0 gives (1 − 2) %
     * 3 = −1 in Java, so it falls through to purple; position 1 gives (2 − 2) % 3 = 0, so red;
     * position 2 gives 3 % 3 = 0, so teal; position 3 is purple again. The colour is applied to
     * categoryCardViewList, which is the card of the most recently inflated cell.
     */
    private void applyCategoryCardViewBackgroundColor(int position) {
        if ((position + 1) % 3 == 0) {
            // assign teal color for every third item in the list
            categoryCardViewList.setCardBackgroundColor(Color.parseColor("#29D0A8"));
        } else if ((position + 1 - 2) % 3 == 0) {
            // assign red color for every third item in the list
            categoryCardViewList.setCardBackgroundColor(Color.parseColor("#F65053"));
        } else {
            // assign purple color for every third item in the list
            categoryCardViewList.setCardBackgroundColor(Color.parseColor("#594CF5"));
        }
    }

    @Override
    public int getItemCount() {
        return mCategory.size();
    }

    /**
     * This holder is non-static, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * R.id.categoryImageView in subject_cell1 must be a CircleImageView, or the lookup in the
         * constructor fails with a cast error.
         */
        CircleImageView image;
        TextView name;
        TextView numberOfCourses;
        ImageView goToCategoryWiseCourseList;


        public ViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.categoryImageView);
            name = view.findViewById(R.id.categoryName);
            numberOfCourses = view.findViewById(R.id.numberOfCourses);
            goToCategoryWiseCourseList = view.findViewById(R.id.goToCategoryWiseCourseList);

        }
    }
}
