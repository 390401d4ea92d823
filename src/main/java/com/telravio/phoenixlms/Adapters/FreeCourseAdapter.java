/*
 * Shows courses as cards with a Glide-loaded thumbnail, title, price and rating. The click
 * listener is attached once per holder in onCreateViewHolder. At tap time it reads the holder's
 * current adapter position, so a recycled holder opens the course it is showing now, not the one
 * it was created for. A tap starts FreeCourseSubListActivity with the course id under the key
 * "freeCourseID".
 */
package com.telravio.phoenixlms.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telravio.phoenixlms.Activities.FreeCourseSubListActivity;
import com.telravio.phoenixlms.Models.Course;
import com.telravio.phoenixlms.R;

import java.util.ArrayList;

public class FreeCourseAdapter extends RecyclerView.Adapter<FreeCourseAdapter.ViewHolder>{

    private ArrayList<Course> mTopCourses;
    private Context mContext;

    /**
     * Only the click handler writes this field, so it holds the id of the most recently tapped
     * course.
     */
    int courseID;

    public FreeCourseAdapter(Context mContext, ArrayList<Course> mTopCourses) {
        this.mContext = mContext;
        this.mTopCourses = mTopCourses;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.free_course_cell, parent, false);
        final FreeCourseAdapter.ViewHolder holder = new FreeCourseAdapter.ViewHolder(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns NO_POSITION (-1) during a pending layout change, so
                // such a tap is ignored.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The position is read again here rather than from onBindViewHolder, so it
                // reflects the list at the moment of the tap.
                Course course = mTopCourses.get(holder.getAdapterPosition());
                Log.e("getId-->", course.getId() +"@");
                courseID = course.getId();
                Intent intent = new Intent(mContext, FreeCourseSubListActivity.class);
                intent.putExtra("freeCourseID", courseID);
                mContext.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FreeCourseAdapter.ViewHolder holder, int position) {
        Course course = mTopCourses.get(position);
        // Glide decodes the thumbnail as a bitmap into the row's image view, and the request is
        // tied to mContext's lifecycle.
        Glide.with(mContext).asBitmap().load(course.getThumbnail()).into(holder.image);
        holder.name.setText(course.getTitle());
        holder.coursePrice.setText(course.getPrice());
        holder.topCourseRating.setRating(course.getRating());
    }

    @Override
    public int getItemCount() {
        return mTopCourses.size();
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name;
        TextView coursePrice;
        RatingBar topCourseRating;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_view);
            name = itemView.findViewById(R.id.name);
            // Selecting the title is what lets it scroll when the layout sets marquee ellipsizing.
            name.setSelected(true);
            coursePrice = itemView.findViewById(R.id.topCoursePrice);
            topCourseRating = itemView.findViewById(R.id.topCourseRating);
        }
    }
}
