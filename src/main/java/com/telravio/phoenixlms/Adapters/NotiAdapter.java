/*
 * Binds a list of Noti items to rows of the noti_list_cell layout, showing each item's id, title
 * and description. The adapter keeps a reference to the list it was given and reads from it on
 * every bind, so changes to that list appear once the adapter is notified. Tapping a row opens
 * NotiDetailsActivity and passes that row's item under the "currentNotification" extra.
 */
package com.telravio.phoenixlms.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telravio.phoenixlms.Activities.NotiDetailsActivity;
import com.telravio.phoenixlms.Models.Noti;
import com.telravio.phoenixlms.R;

import java.io.Serializable;
import java.util.ArrayList;

public class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.ViewHolder> implements Serializable {

    /*
        * * * * *  DECLARATIONS * * * * *
    */

    private final ArrayList<Noti> mNoti;
    private final Context mContext;

    /*
        * * * * *  CONSTRUCTOR * * * * *
    */

    public NotiAdapter(Context context, ArrayList<Noti> notiModelArraylist) {
        this.mNoti = notiModelArraylist;
        this.mContext = context;
    }

    /*
     * * * * *  METHODS * * * * *
     */

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.noti_list_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item captured here is the one sent on click, so the listener always refers to the
        // item bound most recently into this holder.
        final Noti currentNotiItems = mNoti.get(position);

        holder.id.setText(currentNotiItems.getId());
        holder.title.setText(currentNotiItems.getTitle());
        holder.description.setText(currentNotiItems.getDescription());

        // A new listener replaces the previous one each time the holder is rebound, so a recycled
        // row never opens an older item.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, NotiDetailsActivity.class);
            intent.putExtra("currentNotification", currentNotiItems);
            // NEW_TASK lets startActivity succeed even when mContext is not an Activity, such as
            // the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mNoti.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The three views are looked up once per holder and reused for every row bound into it.
         */
        TextView id, title, description;

        public ViewHolder(View notiView) {
            super(notiView);
            id = notiView.findViewById(R.id.id);
            title = notiView.findViewById(R.id.title);
            description = notiView.findViewById(R.id.description);
        }
    }
}
