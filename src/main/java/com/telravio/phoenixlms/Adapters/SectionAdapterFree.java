/*
 * Shows course sections, and each section holds its own nested lesson list driven by a
 * LessonAdapterFree. Lesson taps and completion changes from the nested adapters come back through
 * this class, which acts as their listener and forwards them unchanged to the PassLessonToActivity
 * given to the constructor. firstLessonFlag is shared state across binds: the first nested adapter
 * built receives the constructor's value, and the flag is then cleared, so every later bind,
 * including a rebind of the same section, gets false. Each nested list also gets a minimum height
 * derived from its lesson count.
 */
package com.telravio.phoenixlms.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telravio.phoenixlms.JSONSchemas.LessonSchema;
import com.telravio.phoenixlms.Models.Section;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;

import java.util.ArrayList;
import java.util.List;

public class SectionAdapterFree extends RecyclerView.Adapter<SectionAdapterFree.ViewHolder> implements LessonAdapterFree.OnLessonClickListener {

    /*
    * * * * *  DECLARATIONS * * * * *
    */

    private static final String TAG = "SectionAdapter";

    private ArrayList<Section> mSection;
    private Context mContext;
    private PassLessonToActivity mPassLessonToActivity;
    private ViewHolder mViewHolder;

    /**
     * Read and then reset in onBindViewHolder, so it holds the constructor's value only until the
     * first section is bound.
     */
    boolean firstLessonFlag;


    /**
     * Each nested LessonAdapterFree calls this, and it passes the lesson and its row holder
     * straight to the host callback.
     */
    @Override
    public void onLessonClick(LessonSchema currentLesson, LessonAdapterFree.ViewHolder holder) {
        mPassLessonToActivity.PassLesson(currentLesson, holder);
    }

    /**
     * The int returned by ToggleLessonCompletionStatus is not used here.
     */
    @Override
    public void onLessonCompletionListener(LessonSchema lessonSchema, boolean isCompleted) {

        mPassLessonToActivity.ToggleLessonCompletionStatus(lessonSchema, isCompleted);
    }

    /*
     * * * * *  CONSTRUCTOR * * * * *
     */

    public SectionAdapterFree(Context context, ArrayList<Section> sectionItems,
                              PassLessonToActivity passLessonToActivity, boolean firstLessonFlag) {
        mContext = context;
        mSection = sectionItems;
        mPassLessonToActivity = passLessonToActivity;
        this.firstLessonFlag = firstLessonFlag;
    }

    /*
     * * * * *  METHODS * * * * *
     */

    public interface PassLessonToActivity {
        void PassLesson(LessonSchema lessonSchema, LessonAdapterFree.ViewHolder viewHolder);
        int ToggleLessonCompletionStatus(LessonSchema lessonSchema, boolean isCompleted);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_cell_free, parent, false);

        ViewHolder holder = new SectionAdapterFree.ViewHolder(view, mPassLessonToActivity);

        // An empty listener makes the whole section cell clickable, but tapping it does nothing.
        holder.itemView.setOnClickListener((view12) -> {
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Section sectionModelList = mSection.get(position);
        List<LessonSchema> lessonList = sectionModelList.getmLesson();

        holder.mSectionTItle.setText(sectionModelList.getTitle());

        // A new nested adapter is built on every bind, so a recycled holder always shows the
        // lessons of its new section, numbered from that section's getLessonCounterStarts value.
        LessonAdapterFree lessonAdapter = new LessonAdapterFree(mContext, lessonList, this, firstLessonFlag, sectionModelList.getLessonCounterStarts());
        // Cleared right after use so that only the first nested adapter ever built sees the
        // constructor's flag.
        firstLessonFlag = false;
        holder.mLessonRecyclerView.setAdapter(lessonAdapter);
        holder.mLessonRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        holder.mSectionNumberTitle.setText("Section: " + (position + 1));

        holder.mNumberOfTotalLessons.setText(lessonList.size() + " Lessons");

        setHeight(lessonList.size(), holder.mLessonRecyclerView);
    }

    /**
     * Sets the nested list's minimum height to 70 dp per lesson plus 10 dp, converted to pixels.
     * For example, 4 lessons give 4 × 70 + 10 = 290 dp. Because this is only a lower bound, the
     * list can still grow taller. requestLayout makes the new minimum take effect on the next
     * layout pass.
     */
    private void setHeight(int size, RecyclerView view) {
        int height = (size * 70) + 10; // 70 dp is the height of each lesson cell
        height = Helpers.convertDpToPixel(height);
        view.setMinimumHeight(height);
        view.requestLayout();


    }

    @Override
    public int getItemCount() {
        return mSection.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mSectionNumberTitle, mSectionTItle, mNumberOfCompletedLessons, mNumberOfTotalLessons;
        private RecyclerView mLessonRecyclerView;
        private LessonAdapterFree.OnLessonClickListener mOnLessonClickListener;
        private PassLessonToActivity passLessonToActivity;


        public ViewHolder(@NonNull View sectionView, PassLessonToActivity passCourseIdAdapterListView) {
            super(sectionView);
            mSectionTItle = sectionView.findViewById(R.id.sectionTitle);
            mNumberOfCompletedLessons = sectionView.findViewById(R.id.numberOfCompletedLessons);
            mLessonRecyclerView = sectionView.findViewById(R.id.lessonRecyclerView);
            mNumberOfTotalLessons = sectionView.findViewById(R.id.numberOfTotalLessons);
            mSectionNumberTitle = sectionView.findViewById(R.id.sectionNumberTitle);
            // The section number header is hidden in every cell, although onBindViewHolder still
            // sets its text.
            mSectionNumberTitle.setVisibility(View.GONE);

            this.passLessonToActivity = passCourseIdAdapterListView;
        }
    }
}
