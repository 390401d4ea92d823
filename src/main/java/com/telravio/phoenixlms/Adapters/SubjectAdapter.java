/*
 * Lists subjects as cards showing a thumbnail, a title, a completed count and a video count, and
 * opens LessonChapterListActivity when a card is tapped. The click listener is attached once per
 * holder in onCreateViewHolder and looks up the subject from the holder's adapter position at the
 * moment of the click. It reads the current course id from the Helpers.SHARED_mycourse preferences
 * under "mycourseID" and sends it along with the subject's id, title and count. A 1000 ms guard on
 * mLastClickTime, shared by all rows, drops any tap that comes too soon after the previous one
 * that passed the guard.
 */
package com.telravio.phoenixlms.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.telravio.phoenixlms.Activities.LessonChapterListActivity;
import com.telravio.phoenixlms.Models.Course;
import com.telravio.phoenixlms.Models.MyCourse;
import com.telravio.phoenixlms.Models.Subject;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;

import java.io.Serializable;
import java.util.ArrayList;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.ViewHolder> implements Serializable {

    private static final String TAG = "SubjectAdapter";

    private ArrayList<Subject> mCategory = new ArrayList<>();
    private ArrayList<Course> mCourses = new ArrayList<>();
    private ArrayList<MyCourse> mMyCourses;
    private Context mContext;

    /**
     * Because this field is shared by the whole adapter, a tap on any row blocks taps on every row
     * for 1000 ms.
     */
    private long mLastClickTime = 0;
    /**
     * Reassigned with each newly inflated cell's card, so it only ever refers to the card of the
     * most recently created holder.
     */
    private MaterialCardView categoryCardViewList;
    /**
     * Overwritten on each click just before it is sent as the "lessComp" extra.
     */
    private String courseNum;


    public SubjectAdapter(Context context, ArrayList<Subject> categoryItems) {
        mCategory = categoryItems;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_cell, parent, false);

        categoryCardViewList = view.findViewById(R.id.categoryCardView);

        ViewHolder viewHolder = new ViewHolder(view);


        viewHolder.itemView.setOnClickListener(view1 -> {


            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }

            // The timestamp is recorded before the position check, so a tap that is dropped for
            // NO_POSITION still starts a new 1000 ms window.
            mLastClickTime = SystemClock.elapsedRealtime();

            // The position is read at click time so it matches the current item. It can be
            // NO_POSITION (-1) during a layout change, so such a tap is ignored.
            if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Subject categoryItems = mCategory.get(viewHolder.getAdapterPosition());
            // The subject's getNumberOfCourses value is sent as a string under "lessComp".
            courseNum = String.valueOf(categoryItems.getNumberOfCourses());

            SharedPreferences preferences = mContext.getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE);
            // If no course id has been stored, 0 is read and sent as courseID.
            int courseID = preferences.getInt("mycourseID", 0);

            Intent intent = new Intent(mContext, LessonChapterListActivity.class);
            intent.putExtra("courseID", courseID);
            intent.putExtra("subjectID", categoryItems.getId());
            intent.putExtra("subjectName", categoryItems.getTitle());
            intent.putExtra("lessComp", courseNum);
            mContext.startActivity(intent);
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Subject subject = mCategory.get(position);

        // Glide ties the load to mContext's lifecycle, decodes the image as a static bitmap and
        // center-crops it to fill the view; loading into a view that is being recycled replaces
        // any earlier pending load for it.
        Glide.with(mContext).asBitmap().centerCrop().load(subject.getThumbnail()).into(holder.image);

        holder.name.setText(subject.getTitle());
        // The same getNumberOfCourses value shown here is labelled as videos completed, while the
        // video total comes from getVideoCount.
        holder.numberOfCourses.setText(subject.getNumberOfCourses() + " Videos Completed");
        holder.tv_vdoCount.setText(subject.getVideoCount() + " Videos");


    }

    @Override
    public int getItemCount() {
        return mCategory.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name;
        TextView numberOfCourses;
        TextView tv_vdoCount;
        ImageView goToCategoryWiseCourseList;


        /**
         * Views are looked up once when the holder is created and reused across binds.
         */
        public ViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.categoryImageView);
            name = view.findViewById(R.id.categoryName);
            numberOfCourses = view.findViewById(R.id.numberOfCourses);
            tv_vdoCount = view.findViewById(R.id.numberOfVideo);
            goToCategoryWiseCourseList = view.findViewById(R.id.goToCategoryWiseCourseList);
        }
    }
}
