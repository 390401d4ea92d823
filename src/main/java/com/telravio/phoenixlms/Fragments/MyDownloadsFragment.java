/*
 * Lists the files stored under the app's download root directory for a signed-in user, or shows a
 * sign-in prompt otherwise. onAttach must run before onCreateView, because init and isLoggedIn
 * both read the stored context. On the signed-in path, findVideos walks the directory tree through
 * collectFiles, turns each file path into a DownLoadedVideo, and then either fills the
 * RecyclerView or shows the empty placeholder. The refresh_list instance is handed to the adapter,
 * and its refresh reruns the same scan with fresh lists, so the list fields are shared between
 * that scan and the adapter.
 */
package com.telravio.phoenixlms.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.telravio.phoenixlms.Activities.SignInActivity;
import com.telravio.phoenixlms.Adapters.DownVdoAdapter;
import com.telravio.phoenixlms.Models.DownLoadedVideo;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;
import com.telravio.phoenixlms.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class MyDownloadsFragment extends Fragment {
    private static final String TAG = "MyDownloadsFragment";
    RelativeLayout nodataPlaceHolder;
    RelativeLayout signInPlaceHolder;
    Button signInButton;
    View view;
    private Context mContext;

    private ProgressBar progressBar;  //spinKit

    /**
     * Absolute paths found by the last scan; it is replaced with a new list, not cleared, before
     * each scan.
     */
    ArrayList<String> paths;

    String dirPath = "";

    /**
     * Passed to every adapter built in initDownloadsRecyclerView; calling refresh on it rescans
     * dirPath.
     */
    refresh_list refresh_list = new refresh_list();

    //RecyclerView for downloads
    private RecyclerView recyclerViewForDownloads = null;

    //downloaded videos shown in the list
    private ArrayList<DownLoadedVideo> mDownLoadedVideo = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_downloads_fragment, container, false);
        init(view);

        if (isLoggedIn()) {
            loggedInView();

        } else {
            loggedOutView();
        }
        return view;
    }

    private void init(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        nodataPlaceHolder = view.findViewById(R.id.nodataPlaceHolder);
        nodataPlaceHolder.setVisibility(View.GONE);

        signInPlaceHolder = view.findViewById(R.id.signInPlaceHolder);
        signInPlaceHolder.setVisibility(View.GONE);

        recyclerViewForDownloads = view.findViewById(R.id.recyclerViewForDownloads);
        recyclerViewForDownloads.setVisibility(View.GONE);

        // mContext is set in onAttach, which the fragment lifecycle runs before onCreateView, so
        // it is available here.
        dirPath = Utils.getRootDirPath(mContext);
        Log.e("dirPath-->", "" + dirPath);

        mDownLoadedVideo = new ArrayList<>();
        paths = new ArrayList<>();

        signInButton = view.findViewById(R.id.signInButton);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SignInActivity.class);
                startActivity(intent);
            }
        });
    }

    private boolean isLoggedIn() {
        SharedPreferences pref = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // A missing key reads as 0, so only a stored value of exactly 1 counts as signed in.
        int userValidity = pref.getInt("userValidity", 0);
        return userValidity == 1;
    }


    private void loggedInView() {
        // Fresh lists keep a repeat call from adding to entries left by an earlier scan, because
        // findVideos only appends.
        mDownLoadedVideo = new ArrayList<>();
        paths = new ArrayList<>();
        File root = new File(dirPath);
        findVideos(root, paths);
        signInPlaceHolder.setVisibility(View.GONE);
    }

    private void loggedOutView() {
        signInPlaceHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    public class refresh_list {
        /**
         * Repeats the signed-in scan but leaves the sign-in placeholder untouched; if the rescan
         * finds nothing, the list is hidden and the previous adapter stays attached, unseen.
         */
        public void refresh() {
            mDownLoadedVideo = new ArrayList<>();
            paths = new ArrayList<>();
            File root = new File(dirPath);
            findVideos(root, paths);
        }
    }

    /**
     * Appends to mDownLoadedVideo without clearing it, so callers reset it first, and it shows
     * either the list or the empty placeholder depending on whether any file was found.
     */
    public void findVideos(File file, ArrayList<String> list) {
        collectFiles(file, list);
        // The entries are built once, from the whole walk's result.
        if (list.size() >= 1) {
            for (String list_i : list) {
                Log.e("list_i------>", "-->" + list_i);
                File f = new File(list_i);
                Log.e("f.getName()------>", "-->" + f.getName());
                // Each entry gets id "0" and the file's name; for example,
                // /root/course/lesson1.mp4 gives the name lesson1.mp4 and keeps the full path.
                mDownLoadedVideo.add(new DownLoadedVideo("0", f.getName(), list_i));
            }
            if (mDownLoadedVideo.size() >= 1) {
                recyclerViewForDownloads.setVisibility(View.VISIBLE);
                nodataPlaceHolder.setVisibility(View.GONE);
                initDownloadsRecyclerView();

            } else {
                recyclerViewForDownloads.setVisibility(View.GONE);
                nodataPlaceHolder.setVisibility(View.VISIBLE);
            }

        } else {
            recyclerViewForDownloads.setVisibility(View.GONE);
            nodataPlaceHolder.setVisibility(View.VISIBLE);
        }


    }

    private void collectFiles(File file, ArrayList<String> list) {
        // The file must be a directory that can be listed; otherwise listFiles returns null and
        // requireNonNull throws NullPointerException, for the root and for each subdirectory
        // alike.
        for (File file_i : Objects.requireNonNull(file.listFiles())) {
            if (file_i.isDirectory()) {
                // Depth-first recursion; paths are added in the order listFiles returns them,
                // which is not guaranteed to be sorted.
                collectFiles(file_i, list);
            } else {

                if (file_i.isFile()) {
                    // Skips any path that contains .temp anywhere, including files under a
                    // directory whose name contains it; /root/a.mp4.temp is left out.
                    if (!file_i.getAbsolutePath().contains(".temp")) {
                        list.add(file_i.getAbsolutePath());
                    }

                }
            }
        }
    }

    private void initDownloadsRecyclerView() {
        //setting adapter to recycler view
        DownVdoAdapter adapter = new DownVdoAdapter(mContext, mDownLoadedVideo, refresh_list);
        // A span count of 1 gives a single-column list.
        recyclerViewForDownloads.setLayoutManager(new GridLayoutManager(mContext, 1));
        recyclerViewForDownloads.setAdapter(adapter);
        // The fade-in plays each time a new adapter is set, including after a refresh that finds
        // files.
        YoYo.with(Techniques.FadeInUp)
                .duration(1000)
                .playOn(recyclerViewForDownloads);
    }
}
