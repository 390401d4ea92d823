/*
 * Lists chapters (Subject items) in a RecyclerView, showing each row's serial number, title, video
 * count and a premium icon. A tap on a row goes to gotoNext. gotoNext reads a stored course id
 * from shared preferences and then branches on the chapter's free flag. "off" opens the payment
 * link in a Custom Tab, "on" starts LessonActivity for that chapter, and any other value,
 * including null, does nothing. Binding, item count and tap lookup all index the same mCategory
 * list.
 */
package com.telravio.phoenixlms.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.telravio.phoenixlms.Activities.LessonActivity;
import com.telravio.phoenixlms.Models.Course;
import com.telravio.phoenixlms.Models.MyCourse;
import com.telravio.phoenixlms.Models.Subject;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;

import java.io.Serializable;
import java.util.ArrayList;

public class ChapterAdapter_Lesson extends RecyclerView.Adapter<ChapterAdapter_Lesson.ViewHolder> implements Serializable {
    private static final String TAG = "ChapterAdapterQuestionBank";
    private ArrayList<Subject> mCategory = new ArrayList<>();
    private ArrayList<Course> mCourses = new ArrayList<>();
    private ArrayList<MyCourse> mMyCourses;
    private String courseNum;
    private Context mContext;
    private long mLastClickTime = 0;
    private MaterialCardView categoryCardViewList;

    /**
     * Stores the caller's list by reference rather than a copy, so later changes to it need a
     * notify call before the rows reflect them.
     */
    public ChapterAdapter_Lesson(Context context, ArrayList<Subject> category) {


        mCategory = category;

        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_cell_lesson, parent, false);
        categoryCardViewList = view.findViewById(R.id.categoryCardView);
        final ViewHolder holder = new ViewHolder(view);
        // Sets the listener once per holder and reads the position at tap time, so a row that has
        // moved still maps to the right chapter.
        holder.itemView.setOnClickListener(view1 -> {
            // NO_POSITION (-1) while the list has a pending change: the tap is ignored.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Subject category = mCategory.get(holder.getAdapterPosition());
            gotoNext(category, holder);
        });

        return holder;
    }

    public void gotoNext(Subject category, ViewHolder holder) {
        try {
            SharedPreferences preferences = mContext.getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE);
            // Falls back to 0 when no course id has been saved, and that 0 is then passed on as
            // the courseID extra.
            int resultCourseId = preferences.getInt("mycourseID", 0);
            Log.e("title-->", "-->" + category.getTitle());
            Log.e("getFree-->", "-->" + category.getFree());
            // The "off" flag marks a paid chapter, so the tap leads to the payment page instead of
            // the lesson.
            if(category.getFree()!=null && category.getFree().equals("off")){
                Uri page_uri = Uri.parse(Helpers.getPaymentLink(mContext));
                Log.e("page_uri-->", "-->" + page_uri);
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setShowTitle(true);
                builder.enableUrlBarHiding();
                builder.setToolbarColor(mContext.getResources().getColor(R.color.white));
                builder.setUrlBarHidingEnabled(true);
                builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF);

                // When Chrome is present the intent is pinned to it. Otherwise the system picks
                // any browser that can show Custom Tabs.
                if (Helpers.isChromeInstalled(mContext)) {
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.intent.setData(page_uri);
                    customTabsIntent.intent.setAction(Intent.ACTION_VIEW);
                    // NEW_TASK lets the launch work even when mContext is not an Activity context.
                    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(mContext, customTabsIntent.intent.getData());
                }else {
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    customTabsIntent.launchUrl(mContext, page_uri);
                }

            }else  if(category.getFree()!=null && category.getFree().equals("on")){

                // Passes the stored course id together with this chapter's id and title, which
                // LessonActivity receives as extras.
                Intent resultintent = new Intent(mContext, LessonActivity.class);
                resultintent.putExtra("courseID", resultCourseId);
                resultintent.putExtra("chapterID", category.getId());
                resultintent.putExtra("chapterName", category.getTitle());
                resultintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(resultintent);
                Log.e("chapterID from-->","" + category.getId());
            }
        }catch (Exception e){
            Log.e("error Free-->",""+e.toString());
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Subject category = mCategory.get(position);
        // Turning off recycling keeps each bound row from being reused, so the alpha and icon
        // visibility set below cannot leak into another chapter's row.
        holder.setIsRecyclable(false);
        // Converts the zero-based position to a one-based label, so position 0 shows "1" and
        // position 4 shows "5".
        int i = position + 1;
        holder.slno.setText("" + i);
        holder.name.setText(category.getTitle());
        holder.numberOfCourses.setText(category.getVideoCount()+" Videos");

        // Paid rows show the premium icon and are dimmed to 0.8 alpha. Free rows hide the icon,
        // and a null or unknown flag leaves the layout's default.
        if(category.getFree()!=null && category.getFree().equals("off")){
            holder.iv_premium.setVisibility(View.VISIBLE);
            holder.itemView.setAlpha(0.8f);
        }else   if(category.getFree()!=null && category.getFree().equals("on")){
            holder.iv_premium.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, so an empty list shows no rows.
        return mCategory.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView numberOfCourses;
        ImageView image;
        TextView slno;
        ImageView goToCategoryWiseCourseList;

        ImageView iv_premium;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.categoryImageView);
            name = itemView.findViewById(R.id.categoryName);
            numberOfCourses = itemView.findViewById(R.id.numberOfCourses);
            slno = itemView.findViewById(R.id.slno);
            goToCategoryWiseCourseList = itemView.findViewById(R.id.goToCategoryWiseCourseList);
            iv_premium=itemView.findViewById(R.id.iv_premium);
        }
    }
}
