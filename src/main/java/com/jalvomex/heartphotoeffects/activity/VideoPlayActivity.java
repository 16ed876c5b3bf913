/*
 * Two modes set by the intent. With an EFFECT extra it streams the effect's clip from its URL and
 * offers creation. Without one it plays the file at SAVED_FILE_PATH and offers share and delete.
 * Each mode hides the buttons of the other.
 */
package com.jalvomex.heartphotoeffects.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.modalclass.EffectClass;
import com.jalvomex.heartphotoeffects.utils.BaseActivity;
import com.jalvomex.heartphotoeffects.utils.StringUtils;

import org.parceler.Parcels;

import java.io.File;

/**
 * Plays an effect's clip, with a button to create a video from it, or a saved video, which can be
 * shared or deleted. A delete answers RESULT_OK so the list of saved videos is scanned again.
 */
public class VideoPlayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        EffectClass effectClass = Parcels.unwrap(getIntent().getParcelableExtra(StringUtils.EFFECT));
        String savedFilePath = getIntent().getStringExtra(StringUtils.SAVED_FILE_PATH);
        VideoView videoView = findViewById(R.id.video_view);
        if (effectClass != null) {
            videoView.setVideoURI(Uri.parse(effectClass.getVideo_url()));
            findViewById(R.id.bt_create).setOnClickListener(view -> checkAndOpenCreateVideoActivity(effectClass));
            findViewById(R.id.bt_share).setVisibility(View.GONE);
            findViewById(R.id.bt_delete).setVisibility(View.GONE);
        } else {
            videoView.setVideoPath(savedFilePath);
            findViewById(R.id.bt_create).setVisibility(View.GONE);
            findViewById(R.id.bt_share).setOnClickListener(view -> shareVideoWIthShareIntent(savedFilePath));
            findViewById(R.id.bt_delete).setOnClickListener(view -> {
                new File(savedFilePath).delete();
                // RESULT_OK is set whatever delete returns, so the caller rescans in every case.
                setResult(RESULT_OK);
                finish();
            });
        }
        // Looping is turned on once the player is prepared, so the video repeats until the screen
        // is left. Calling start before preparation queues playback.
        videoView.setOnPreparedListener(mediaPlayer -> mediaPlayer.setLooping(true));
        videoView.start();
    }
}
