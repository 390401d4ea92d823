/*
 * Lists a free course's lessons. Each row shows a 1-based number, the title, a duration or type
 * label, and a completion checkbox. Row taps and checkbox clicks go to the OnLessonClickListener
 * given at construction, and the adapter itself never changes a lesson. An instance built with
 * isFirstLesson true shows a "Choose a video" toast on its first bind.
 */
package com.telravio.phoenixlms.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telravio.phoenixlms.JSONSchemas.LessonSchema;
import com.telravio.phoenixlms.R;

import java.util.List;

public class LessonAdapterFree extends RecyclerView.Adapter<LessonAdapterFree.ViewHolder> {

    private static final String TAG = "LessonAdapter";

    private List<LessonSchema> mLesson;
    private Context mContext;
    private OnLessonClickListener mOnLessonClickListener;
    /**
     * Cleared after the first bind, so the prompt runs at most once per adapter instance.
     */
    boolean isFirstLesson;
    private int lessonCounter = 0;
    /**
     * Counts binds made while isFirstLesson is still true.
     */
    private int flag = 0;

    public LessonAdapterFree(Context context, List<LessonSchema> mLesson, OnLessonClickListener mOnLessonClickListener, boolean isFirstLesson, int lessonCount) {
        this.mLesson = mLesson;
        mContext = context;
        this.mOnLessonClickListener = mOnLessonClickListener;
        this.isFirstLesson = isFirstLesson;
        lessonCounter=lessonCount;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lesson_cell_free, parent, false);
        // The holder gets the listener too, but the click handler below calls the adapter's own
        // field.
        final ViewHolder holder = new ViewHolder(view, mOnLessonClickListener);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION (-1) while the list has a pending change: the tap is ignored.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The holder is passed along with the lesson so the listener can act on the tapped
                // row's views.
                mOnLessonClickListener.onLessonClick(mLesson.get(holder.getAdapterPosition()), holder);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The number comes from the position, not from lesson data: position 0 shows "1" and
        // position 4 shows "5".
        holder.mLessonSerialNumber.setText(Integer.toString(position+1));
        lessonCounter++;

        final LessonSchema currentLesson = mLesson.get(position);
        // Prompt the user on the first bind only
        if (isFirstLesson == true) {
            flag++;
            if (flag == 1) {
                Toast.makeText(mContext, "Choose a video", Toast.LENGTH_LONG).show();
            } else {
                mOnLessonClickListener.onLessonClick(mLesson.get(holder.getAdapterPosition()), holder);
            }
            isFirstLesson = false;
        }
        holder.mLessonTItle.setText(currentLesson.getTitle());
        // "other" shows an attachment label and "quiz" a quiz label. Any other type shows its
        // duration text. A null type throws here.
        if (currentLesson.getLessonType().equals("other")){
            holder.mLessonDuration.setText("\uD83D\uDCCE Attachment");
        }else if(currentLesson.getLessonType().equals("quiz")){
            holder.mLessonDuration.setText("\uD83D\uDCDD Quiz");
        }else {
            holder.mLessonDuration.setText(currentLesson.getDuration());
        }

        // Only a value of 1 counts as complete. Both branches set the box explicitly because a
        // recycled row keeps its previous checked state.
        if (currentLesson.getIsCompleted() == 1) {
            holder.mLessonCompletionCheckbox.setChecked(true);
        } else {
            holder.mLessonCompletionCheckbox.setChecked(false);
        }

        // The listener is re-attached on each bind so it captures this row's current lesson.
        holder.mLessonCompletionCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so isChecked reports the new state the
                // user chose.
                mOnLessonClickListener.onLessonCompletionListener(currentLesson, holder.mLessonCompletionCheckbox.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLesson.size();
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnLessonClickListener {
        void onLessonClick(LessonSchema lessonSchema, ViewHolder viewHolder);
        void onLessonCompletionListener(LessonSchema lessonSchema, boolean isCompleted);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mLessonTItle;
        private TextView mLessonDuration;
        private TextView mLessonSerialNumber;
        private OnLessonClickListener onLessonClickListener;
        private CheckBox mLessonCompletionCheckbox;

        public ViewHolder(@NonNull View itemView, OnLessonClickListener onLessonClickListener) {
            super(itemView);
            mLessonTItle = itemView.findViewById(R.id.lessonTitle);
            mLessonDuration = itemView.findViewById(R.id.lessonDuration);
            mLessonSerialNumber = itemView.findViewById(R.id.serialNumber);
            this.onLessonClickListener = onLessonClickListener;
            mLessonCompletionCheckbox = itemView.findViewById(R.id.lessonCompletionCheckbox);
            // Logs once per created holder, not per bind.
            Log.d("Coldplay", "ViewHolder Method");
        }
    }
}
