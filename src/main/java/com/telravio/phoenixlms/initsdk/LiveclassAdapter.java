/*
 * Binds a list of Liveclass items to liveclass_cell cards. Each card gets the same remote image
 * through Glide, a background colour that cycles by position, and its title, subject, times and
 * status. One click listener is set per holder when it is created. At tap time it looks up the
 * row's current item and starts ZoomActivity with that item's zoom id and password as extras.
 */
package com.telravio.phoenixlms.initsdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.telravio.phoenixlms.R;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveclassAdapter extends RecyclerView.Adapter<LiveclassAdapter.ViewHolder> implements Serializable {

    private static final String TAG = "LiveAdapter";
    /**
     * Holds the card that applyLiveCardViewBackgroundColor paints. Both onCreateViewHolder and
     * onBindViewHolder reassign it, so the colour call must come right after the assignment in
     * onBindViewHolder.
     */
    private MaterialCardView liveCardViewList;
    private ArrayList<Liveclass> mLiveclass = new ArrayList<>();
    private Context mContext;

    public LiveclassAdapter(Context mContext, ArrayList<Liveclass> mLiveclass) {
        // Keeps the caller's list itself rather than a copy, so getItemCount follows that list's
        // size.
        this.mLiveclass = mLiveclass;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the row takes its layout params from the parent while
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.liveclass_cell, parent, false);
        liveCardViewList = view.findViewById(R.id.liveCardView);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time, so the item matches the row's current
                // position rather than the position it had when the holder was created. It is
                // NO_POSITION (-1) while the list has a pending change; such a tap is ignored.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                Liveclass mLiveclassCollection = mLiveclass.get(holder.getAdapterPosition());
               // NEW_TASK is required because mContext can be a non-activity context, as it is
               // when LiveclassActivity passes its application context.
               mContext.startActivity(new Intent(mContext, ZoomActivity.class).putExtra("meetingNo", mLiveclassCollection.getZoom_id()).putExtra("meetingPassword", mLiveclassCollection.getPassword()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Liveclass mLiveclassCollection = mLiveclass.get(position);
        // Every row loads the same fixed URL. Calling into() on a recycled ImageView makes Glide
        // cancel the load previously aimed at that view.
        Glide.with(mContext)
                .asBitmap()
                .load("https://bizbehindsports.com/wp-content/uploads/2020/04/Live-Video-Beats-VOD-Hands-Down-in-Per-Play-Viewing-Time.jpg")
                .into(holder.image);
        // The bound row's own card takes the colour, not the last created holder's.
        liveCardViewList = holder.itemView.findViewById(R.id.liveCardView);
        applyLiveCardViewBackgroundColor(position);
        // String concatenation turns a null getter result into the text "null" rather than
        // throwing.
        holder.liveTitle.setText(mLiveclassCollection.getTitle()+"");
        holder.liveSubject.setText(mLiveclassCollection.getSubject()+"");
        holder.liveFrom.setText(mLiveclassCollection.getFromTime()+"");
        holder.liveTo.setText(mLiveclassCollection.getToTime()+"");
        holder.liveStatus.setText(mLiveclassCollection.getStatus()+"");

    }

    // Cycles the card colour through three colours by position
    private void applyLiveCardViewBackgroundColor(int position) {
        // Java's % keeps the dividend's sign, so position 0 gives (0-1)%3 = -1 and falls to the
        // last branch. Positions 0, 3, 6 take the last colour, positions 1, 4, 7 the middle one
        // and positions 2, 5, 8 the first.
        if ((position + 1) % 3 == 0)
            liveCardViewList.setCardBackgroundColor(Color.parseColor("#29D0A8"));
        else if ((position - 1) % 3 == 0)
            liveCardViewList.setCardBackgroundColor(Color.parseColor("#F65053"));
        else
            liveCardViewList.setCardBackgroundColor(Color.parseColor("#594CF5"));

    }

    @Override
    public int getItemCount() {
        return mLiveclass.size();
    }

    /**
     * Looks up the row's views once so that binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView liveTitle, liveSubject,liveFrom, liveTo, liveStatus;
        ImageView goToLiveWiseCourseList;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.liveImageView);
            liveTitle = itemView.findViewById(R.id.liveTitle);
            goToLiveWiseCourseList = itemView.findViewById(R.id.goToLiveclass);
            liveSubject = itemView.findViewById(R.id.liveSubject);
            liveFrom = itemView.findViewById(R.id.liveFrom);
            liveTo = itemView.findViewById(R.id.liveTo);
            liveStatus = itemView.findViewById(R.id.liveStatus);
        }
    }

}
