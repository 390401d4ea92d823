/*
 * Backs the meetings list in T_Meetings. Each ModelRecycler becomes one liveclass_list_item row
 * with eight text fields. Tapping a row checks connectivity first, then starts ZoomMeetingStart
 * with four values read back from that row's text views. Without a network it only shows a toast.
 */
package com.telravio.phoenixlms.initsdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telravio.phoenixlms.R;

import java.util.ArrayList;

public class RetrofitAdapterStarter extends RecyclerView.Adapter<RetrofitAdapterStarter.MyViewHolder> {
    /*Adapter Variables*/
    private LayoutInflater inflater;
    private ArrayList<ModelRecycler> dataModelArrayList;
    Context cntx;
    /*Constructor*/
    public RetrofitAdapterStarter(Context ctx, ArrayList<ModelRecycler> dataModelArrayList){
        // A single inflater, created from the constructor's context, serves every row.
        inflater          = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.cntx=ctx;

    }

    @Override
    public RetrofitAdapterStarter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view          = inflater.inflate(R.layout.liveclass_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RetrofitAdapterStarter.MyViewHolder holder, final int position) {
        // Every field comes from the item at the bound position. Recycled holders are overwritten
        // in full, so no stale text stays on screen.
        holder.liveMeetingID.setText(dataModelArrayList.get(position).getMeeting_id());
        holder.liveZoomID.setText(dataModelArrayList.get(position).getZoom_id());
        holder.livePassoword.setText(dataModelArrayList.get(position).getPassword());
        holder.liveTitle.setText(dataModelArrayList.get(position).getTitle());
        // Only subject is concatenated with "", so a null there shows as "null" while the other
        // fields are passed unchanged.
        holder.liveSubject.setText(dataModelArrayList.get(position).getSubject()+ "");
        holder.liveFrom.setText(dataModelArrayList.get(position).getFromTime());
        holder.liveTo.setText(dataModelArrayList.get(position).getToTime());
        holder.liveStatus.setText(dataModelArrayList.get(position).getStatus());
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /* inner class to initialize the views of rows*/
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView liveMeetingID,liveZoomID,livePassoword,liveTitle,liveSubject,liveFrom,liveTo,liveStatus;
        public MyViewHolder(View itemView) {
            super(itemView);
            /*Item Views Recycler*/
            liveMeetingID = itemView.findViewById(R.id.liveMeetingID);
            liveZoomID = itemView.findViewById(R.id.liveZoomID);
            livePassoword = itemView.findViewById(R.id.livePassoword);
            liveTitle = itemView.findViewById(R.id.liveTitle);
            liveSubject = itemView.findViewById(R.id.liveSubject);
            liveFrom = itemView.findViewById(R.id.liveFrom);
            liveTo = itemView.findViewById(R.id.liveTo);
            liveStatus = itemView.findViewById(R.id.liveStatus);
            /*Click Event for each time we click a Row*/
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ConnectivityManager conMgr = (ConnectivityManager) cntx.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                        // A null NetworkInfo means there is no active network. Both that case and
                        // a network that is neither connected nor connecting lead to the toast.
                        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
                            Toast.makeText(cntx, "Please connect to Network", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(v.getContext(), ZoomMeetingStart.class);
                            // The extras are the displayed strings. Zoom id, password and subject
                            // are not forwarded.
                            intent.putExtra("liveMeetingID", liveMeetingID.getText().toString());
                            intent.putExtra("liveTitle", liveTitle.getText().toString());
                            intent.putExtra("liveFrom", liveFrom.getText().toString());
                            intent.putExtra("liveTo", liveTo.getText().toString());
                            // NEW_TASK lets the start succeed even when the context is not an
                            // activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            v.getContext().startActivity(intent);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
    }

}
