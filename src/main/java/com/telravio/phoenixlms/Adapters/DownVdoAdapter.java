/*
 * Lists downloaded videos, showing each one's id and file name in a row. Tapping a row opens the
 * full-screen lesson player on the video's stored path. Tapping the row's delete icon opens a
 * Yes/No dialog, and Yes removes the file, shows a toast and calls the refresh_list callback
 * supplied by the fragment. The adapter never edits its list or notifies RecyclerView itself, so
 * any change to the shown rows depends on that callback.
 */
package com.telravio.phoenixlms.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telravio.phoenixlms.Activities.FullScreenLessonPlayerActivity_sample;
import com.telravio.phoenixlms.Fragments.MyDownloadsFragment;
import com.telravio.phoenixlms.Models.DownLoadedVideo;
import com.telravio.phoenixlms.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class DownVdoAdapter extends RecyclerView.Adapter<DownVdoAdapter.ViewHolder>  implements Serializable{
    private static final String TAG = "DownVdoAdapter";

    /**
     * Held by reference as passed in, so getItemCount and each bind read the caller's current
     * list.
     */
    private ArrayList<DownLoadedVideo> mVideos;
    private final Context mContext;
    /**
     * Called after each confirmed delete whose steps don't throw, whether or not the file was
     * removed.
     */
    MyDownloadsFragment.refresh_list refresh_list_items;

    public DownVdoAdapter(Context context, ArrayList<DownLoadedVideo> videos, MyDownloadsFragment.refresh_list refresh_list_items) {
        mVideos = videos;
        mContext = context;
        this.refresh_list_items = refresh_list_items;
    }

    @NonNull
    @Override
    public DownVdoAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.down_vdo_list_cell, parent, false);
        return new DownVdoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DownVdoAdapter.ViewHolder viewHolder, final int position) {

        // video is captured by both listeners, so clicks act on the video bound to this row, even
        // if the list changes before the next rebind.
        final DownLoadedVideo video = mVideos.get(position);

        viewHolder.vdo_id.setText(video.getVdo_id());
        viewHolder.vdo_name.setText(video.getVdo_file_name());

        viewHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, FullScreenLessonPlayerActivity_sample.class);
            // The player gets a type, the display name and the local file path under the key
            // videoUrl.
            intent.putExtra("videoType", "h");
            intent.putExtra("file_name", video.getVdo_file_name());
            intent.putExtra("videoUrl", video.getVdo_path());
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // and mContext may be such a context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

        });
        viewHolder.iv_delete.setOnClickListener(v -> {


            try {
                // The File is built once here so the Yes handler deletes and re-checks exactly
                // this path.
                final File fdelete = new File(video.getVdo_path());
                // The dialog is built from the tapped view's context rather than mContext.
                final AlertDialog dialog2 = new AlertDialog.Builder(v.getContext()).create();

                dialog2.setTitle("ALERT !!");
                // A null file name throws here, and the outer catch then only prints the trace, so
                // no dialog appears.
                dialog2.setMessage("Are you sure to delete the video :\n\n" + video.getVdo_file_name().trim() + "  ?");
                // No only closes the dialog; nothing is touched on disk.
                dialog2.setButton(DialogInterface.BUTTON_NEGATIVE, "No", (dialog, which) -> dialog2.dismiss());

                dialog2.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", (dialog, which) -> {
                    try {
                        // Deletes the canonical form of the path, with symlinks and ".." resolved,
                        // and ignores the boolean result because exists() is checked afterwards.
                        fdelete.getCanonicalFile().delete();
                        // Fall back to app-private storage if the file is still there
                        if (fdelete.exists()) {
                            // deleteFile takes a bare name, so only the last path part is used:
                            // for "/a/b/v.mp4" it tries "v.mp4" in the app's private files
                            // directory.
                            mContext.deleteFile(fdelete.getName());
                        }
                        // The toast tells whether the file is gone; the list is refreshed either way.
                        Toast.makeText(mContext, fdelete.exists() ? "Video could not be deleted.." : "Video deleted successfully..", Toast.LENGTH_SHORT).show();
                        refresh_list_items.refresh();
                    } catch (Exception e1) {
                        // On an exception nothing is shown to the user and the list is not
                        // refreshed.
                        Log.e("Exce-->",e1+"");
                    }
                });
                dialog2.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    /**
     * Looks up the three row views once per inflated row so rebinding avoids repeated findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView vdo_id, vdo_name;
        ImageView iv_delete;


        public ViewHolder(View itemView) {
            super(itemView);

            vdo_id = itemView.findViewById(R.id.vdo_id);
            vdo_name = itemView.findViewById(R.id.vdo_name);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
