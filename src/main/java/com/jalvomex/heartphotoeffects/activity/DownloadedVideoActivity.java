/*
 * Shows the app's saved videos in a two-column staggered grid. onCreate builds the grid and
 * adapter first. It then scans the directory given by Utils for video files larger than 1 KB and
 * hands their paths to the adapter, or shows the empty view when it finds none. The scan runs
 * again when an activity started with request code DELETED_VIDEO returns RESULT_OK.
 */
package com.jalvomex.heartphotoeffects.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalvomex.heartphotoeffects.Custom.VideoThemeItemDecoration;
import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.adapter.HomeVideoListAdapter;
import com.jalvomex.heartphotoeffects.utils.BaseActivity;
import com.jalvomex.heartphotoeffects.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class DownloadedVideoActivity extends BaseActivity
{
    RecyclerView downloadedVideoRecyclerView;
    HomeVideoListAdapter downloadVideoAdapter;
    ImageButton iv_back;
    RelativeLayout videoErrorView;
    Handler adHandler = new Handler();
    ArrayList<String> downloadedVideos = new ArrayList<>();

    /**
     * Request code that makes onActivityResult rescan the directory when it comes back with
     * RESULT_OK.
     */
    public static int DELETED_VIDEO=12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_video);

        downloadedVideoRecyclerView = findViewById(R.id.rv_video_list);
        videoErrorView = findViewById(R.id.rv_no_video_view);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // setDownloadedVideoList has to run first because fetchDownloadedVideosList passes the
        // paths to downloadVideoAdapter, which only the former creates.
        setDownloadedVideoList();
        fetchDownloadedVideosList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adHandler.removeCallbacksAndMessages(null);
    }

    public void setDownloadedVideoList() {
        downloadedVideoRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        downloadVideoAdapter = new HomeVideoListAdapter(this,true);

        // 8 is a raw pixel inset on each side, which gives 16 px between neighbouring tiles.
        downloadedVideoRecyclerView.addItemDecoration(new VideoThemeItemDecoration(DownloadedVideoActivity.this, 8));
        downloadedVideoRecyclerView.setAdapter(downloadVideoAdapter);
    }

    public void fetchDownloadedVideosList() {
        try {
            // Clearing first keeps a rescan from adding the same paths twice.
            downloadedVideos.clear();
            File download_dir = new File(Utils.getExternalDirectoryPath(this));
            // listFiles returns null when the directory is missing or unreadable; the loop then
            // throws, and the catch below logs it and leaves the views as they were.
            File[] files = download_dir.listFiles();
            for (File file : files) {
                // Files of 1024 bytes or less are skipped, so empty or near-empty files are not
                // listed.
                if (Utils.isVideoFile(file.getPath()) && file.length() > 1024) {
                    downloadedVideos.add(file.getPath());
                }
            }
            if(downloadedVideos.size()==0){
                videoErrorView.setVisibility(View.VISIBLE);
                downloadedVideoRecyclerView.setVisibility(View.GONE);
            }else{
                downloadVideoAdapter.replaceDownloadedVideoList(downloadedVideos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode==DELETED_VIDEO){
            fetchDownloadedVideosList();
        }
    }
}
