/*
 * Copies the made video from the intent's path to a new external output file and announces that
 * file. It then reports the creation to the API with the effect's id and a device id, plays the
 * copy and offers sharing. The copy must succeed first: on failure the screen closes with a toast,
 * so no report goes out for an unsaved video.
 */
package com.jalvomex.heartphotoeffects.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import com.jalvomex.heartphotoeffects.EffectVideoApplication;
import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.modalclass.EffectClass;
import com.jalvomex.heartphotoeffects.utils.BaseActivity;
import com.jalvomex.heartphotoeffects.utils.StringUtils;
import com.jalvomex.heartphotoeffects.utils.Utils;

import org.parceler.Parcels;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the made video in the saved directory, tells the server, plays it and shares it.
 */
public class SaveVideoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        EffectClass effectClass = Parcels.unwrap(getIntent().getParcelableExtra(StringUtils.EFFECT));
        String savedFilePath = Utils.getExternalOutputFileName(this);
        try {
            Utils.copyFile(getIntent().getStringExtra(StringUtils.SAVED_FILE_PATH), savedFilePath);
        } catch (IOException e) {
            Toast.makeText(this, "Video not saved", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Utils.broadcastForFileSave(this, new File(savedFilePath));
        // The reply is ignored and a failure only logged; playback does not wait for this call.
        EffectVideoApplication.getInstance().getVideoStatusService()
                .videoCreated(effectClass.getId(), accountProvider.getOneSignalDeviceId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("msg", "Video not reported: " + t);
                    }
                });

        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(savedFilePath);
        videoView.start();
        // Reuses the play layout with create and delete hidden, leaving play and share.
        findViewById(R.id.bt_create).setVisibility(View.GONE);
        findViewById(R.id.bt_delete).setVisibility(View.GONE);
        // Shares the saved copy rather than the file the intent named.
        findViewById(R.id.bt_share).setOnClickListener(view -> shareVideoWIthShareIntent(savedFilePath));
    }
}
