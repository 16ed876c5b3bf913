/*
 * Lets the user pick a local audio track for a video. A background task reads the device's
 * MediaStore audio rows, keeps those whose length fits the required duration, and then shows them
 * in a list. Tapping a row plays, pauses or resumes a preview through the single mediaPlayer
 * field, and the adapter is told which row is playing or paused. Using a track opens
 * AudioCutBottomFragment; changedAudioStartTime seeks the preview, and audioSelected returns the
 * start time and the track as the activity result. clickedAudioUse and audioSelected read
 * selectedAudioClass, which only the new-track branch of clickedAudioPlay sets, so a track must
 * have been played first.
 */
package com.jalvomex.heartphotoeffects.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.heartphotoeffects.Custom.MyItemDecoration;
import com.jalvomex.heartphotoeffects.EffectVideoApplication;
import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.adapter.AudioListAdapter;
import com.jalvomex.heartphotoeffects.fragment.AudioCutBottomFragment;
import com.jalvomex.heartphotoeffects.modalclass.AudioClass;

import java.io.IOException;
import java.util.ArrayList;

import org.parceler.Parcels;

public class AudioListActivity extends AppCompatActivity {

    RecyclerView audioListRecyclerView;
    ContentResolver contentResolver;
    Uri uri;
    Cursor cursor;
    Context context;

    RelativeLayout audioErrorView;
    ImageButton backButton;
    AudioListAdapter audioListAdapter;

    Handler adHandler = new Handler();
    ArrayList<AudioClass> audioList = new ArrayList<AudioClass>();
    /**
     * Row indexes of the paused and the playing track, where -1 means no such row; after each tap
     * handled by clickedAudioPlay, at most one of them is not -1.
     */
    int audioPausePosition = -1;
    int audioPlayingPosition = -1;
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Minimum track length in whole seconds. onCreate overwrites it with the DURATION extra, which
     * falls back to 0, so without the extra every track shorter than 420 s is listed.
     */
    int requiredTimeDuration=22;
    AudioClass selectedAudioClass;

    AudioCutBottomFragment audioCutBottomFragment;
    /**
     * Base URI for album art; withAppendedId adds a track's album id as the last path segment.
     */
    Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);

        context = getApplicationContext();
        audioErrorView = findViewById(R.id.no_audio_view);
        backButton = findViewById(R.id.ib_icon_back_audio);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        audioListRecyclerView = findViewById(R.id.rv_audio_list);

        requiredTimeDuration = getIntent().getIntExtra("DURATION",0);
        audioListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        audioListRecyclerView.addItemDecoration(new MyItemDecoration(EffectVideoApplication.getContext()));

        // This one fragment instance is reused by every clickedAudioUse call, which sets fresh
        // arguments before each show.
        audioCutBottomFragment= new AudioCutBottomFragment();
        new GetAudioAsyc().execute();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The preview stops when the activity leaves the foreground and is not resumed
        // automatically on return.
        mediaPlayer.pause();
    }

    private class GetAudioAsyc extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {

            contentResolver = context.getContentResolver();
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            // A null projection and selection return every column of every external audio row, so
            // the filtering happens in the loop below rather than in the query.
            cursor = contentResolver.query(uri, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int audioDuration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    // DURATION is in milliseconds and integer division truncates. With
                    // requiredTimeDuration 22, a 21999 ms track gives 21 and is skipped, 22000 ms
                    // gives 22 and is kept, and 420000 ms gives 420 and is skipped by the
                    // exclusive upper bound.
                    if ((audioDuration / 1000) >= requiredTimeDuration && (audioDuration / 1000) < 420) {
                        String audioPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        String audioName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                        String album=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));

                        long albumId=cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,  albumId);
                        // audioList is filled on the background thread and is only handed to the
                        // adapter afterwards, in onPostExecute.
                        audioList.add(new AudioClass(audioName, audioPath,audioDuration,albumArtUri,album));
                    }
                }
                cursor.close();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Views are touched here, on the main thread. The empty view is shown only when the
            // query returned a cursor. A null cursor leaves an empty list visible.
            if (cursor != null) {
                checkAudioList();
            }

            audioListAdapter = new AudioListAdapter(AudioListActivity.this, audioList);
            audioListRecyclerView.setAdapter(audioListAdapter);
        }
    }

    public void checkAudioList() {
        // Only the empty case changes visibility; a non-empty list keeps the layout's default
        // visibility.
        if (audioList.size() == 0) {
            audioListRecyclerView.setVisibility(View.GONE);
            audioErrorView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Works as a three-way toggle on the tapped row: it resumes the paused row, pauses the playing
     * row, and otherwise loads and starts a new track. For example, tapping row 3 starts it
     * (playing 3, paused -1), tapping it again pauses it (playing -1, paused 3), and a third tap
     * resumes it without reloading.
     */
    public void clickedAudioPlay(int position) {

        if (audioPausePosition == position) {
            audioPausePosition = -1;
            audioPlayingPosition = position;

            // Pausing keeps the prepared player, so resuming here continues from the same point.
            audioListAdapter.setAudioPlayingPausePosition(position, audioPausePosition);
            mediaPlayer.start();

        } else if (audioPlayingPosition == position) {
            audioPlayingPosition = -1;
            audioPausePosition = position;

            audioListAdapter.setAudioPlayingPausePosition(audioPlayingPosition, audioPausePosition);
            mediaPlayer.pause();
        } else {
            // A new track leaves no row paused.
            audioPausePosition = -1;
            audioPlayingPosition = position;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }

        try {
            // The old player is released and the new one replaces the field, so onPause and
            // seeking act on the most recently tapped track. If setDataSource or prepare throws,
            // no row is left playing and the user is told.
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            // selectedAudioClass is set before prepare, so it names the last tapped track even
            // when loading that track fails.
            selectedAudioClass=audioList.get(position);
            mediaPlayer.setDataSource(selectedAudioClass.getAudioPath());
            // prepare is synchronous, so the file is ready by the time start runs; an unreadable
            // file makes it throw IOException.
            mediaPlayer.prepare();
            mediaPlayer.start();
            Log.d("Tag: ", " " + mediaPlayer.getDuration());

            audioListAdapter.setAudioPlayingPausePosition(audioPlayingPosition, audioPausePosition);

            } catch (IOException e) {
                e.printStackTrace();
                audioPlayingPosition = -1;
                audioListAdapter.setAudioPlayingPausePosition(audioPlayingPosition, audioPausePosition);
                Toast.makeText(this, "This track can't be played", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the trim sheet for selectedAudioClass, the track last started for preview. It passes
     * that track's duration in milliseconds as duration and requiredTimeDuration in seconds as
     * fixGap.
     */
    public void clickedAudioUse(int position) {

        Bundle args = new Bundle();
        args.putInt("duration", selectedAudioClass.getDuration());
        args.putInt("fixGap", requiredTimeDuration);

        // With cancelable off, the sheet is not dismissed by back press or by a tap outside it.
        audioCutBottomFragment.setCancelable(false);
        audioCutBottomFragment.setArguments(args);
        audioCutBottomFragment.show(getSupportFragmentManager(), audioCutBottomFragment.getTag());

    }

    public void changedAudioStartTime(int newStartTime) {
        // newStartTime is in seconds and seekTo takes milliseconds, so 12 seeks the preview to
        // 12000 ms.
        mediaPlayer.seekTo(newStartTime * 1000);
    }

    /**
     * Returns to the caller with RESULT_OK, under VideoCreatingActivity's keys: the start time in
     * seconds as a String, and the selected track wrapped by Parceler.
     */
    public void audioSelected(int startTime) {

        Intent in=new Intent();
        in.putExtra(VideoCreatingActivity.START_TIME,String.valueOf(startTime));
        in.putExtra(VideoCreatingActivity.AUDIO_PATH, Parcels.wrap(selectedAudioClass));
        setResult(RESULT_OK,in);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending posts on adHandler, then releases whichever player the field holds now,
        // which is the last one created by clickedAudioPlay.
        adHandler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }
}
