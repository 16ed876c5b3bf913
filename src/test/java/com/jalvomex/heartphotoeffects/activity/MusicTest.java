/*
 * Tests the audio picker against a fake MediaStore that Host.registerMedia installs. Each test
 * adds real WAV files through media.addAudio, which also registers their durations with
 * ShadowMediaPlayer. openList starts AudioListActivity with a DURATION extra of 20. The tests
 * check which tracks are listed, how play and pause toggle per row, what the trim sheet returns,
 * how a recycled row's image is cleared and that the empty view is set after a background load.
 */
package com.jalvomex.heartphotoeffects.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.adapter.AudioListAdapter;
import com.jalvomex.heartphotoeffects.modalclass.AudioClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * JUnit builds a new instance for each test, so every test registers its own provider with no
     * rows yet.
     */
    final Host.Media media = Host.registerMedia();

    private AudioListActivity openList() {
        // With tracks of 10, 30, 60 and 500 seconds, only two rows appear under this value, so the
        // activity filters tracks by it.
        Intent intent = new Intent().putExtra("DURATION", 20);
        return Robolectric.buildActivity(AudioListActivity.class, intent).setup().get();
    }

    private static View row(AudioListActivity activity, int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv_audio_list);
        // Waits until the row is bound and laid out; a holder may not exist right after the
        // adapter is set.
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Sends synthetic down, move and up events at y = 10 within 100 ms, which the seekbar takes as
     * a thumb drag.
     */
    private static void drag(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void tracksInRangePlayPauseResumeAndTheSheetReturnsStartAndTrack() throws Exception {
        media.addAudio("short", 10);
        String song = media.addAudio("song", 30);
        media.addAudio("long", 60);
        media.addAudio("huge", 500);
        AudioListActivity activity = openList();
        // The adapter is created only after the background query finishes.
        Host.waitFor(() -> activity.audioListAdapter != null);
        assertEquals(2, activity.audioListAdapter.getItemCount());

        // Three clicks on one row play, pause and resume the same player.
        row(activity, 0).performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        row(activity, 0).performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        row(activity, 0).performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        // Row 0 plays the 30-second file.
        assertEquals(DataSource.toDataSource(song), shadowOf(activity.mediaPlayer).getDataSource());

        row(activity, 0).findViewById(R.id.cv_use).performClick();
        // Idling commits the fragment transaction that shows the trim sheet.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ((Fragment) activity.audioCutBottomFragment).getView();
        CrystalRangeSeekbar seekbar = sheet.findViewById(R.id.rangeSeekbar);
        // Drag positions mean nothing until the seekbar has laid out to a real width.
        Host.waitFor(() -> seekbar.getWidth() > 100);
        // Drags from the left edge to 90% of the width; the labels then read 00:10 as the start
        // and 00:30 as the end.
        drag(seekbar, 1, seekbar.getWidth() * 0.9f);
        assertEquals("00:10", ((TextView) sheet.findViewById(R.id.tv_cut_start)).getText().toString());
        assertEquals("00:30", ((TextView) sheet.findViewById(R.id.tv_cut_end)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the player has sought to the cut start: 10 s is 10000 ms.
        assertEquals(10000, activity.mediaPlayer.getCurrentPosition());

        sheet.findViewById(R.id.bt_trim).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The start is returned in seconds as a string, and the track is returned Parcels-wrapped
        // under AUDIO_PATH.
        assertEquals("10", result.getStringExtra(VideoCreatingActivity.START_TIME));
        AudioClass chosen = Parcels.unwrap(result.getParcelableExtra(VideoCreatingActivity.AUDIO_PATH));
        assertEquals(song, chosen.getAudioPath());
    }

    @Test
    public void aNewTrackClearsThePausedRow() throws Exception {
        String song = media.addAudio("song", 30);
        media.addAudio("long", 60);
        AudioListActivity activity = openList();
        Host.waitFor(() -> activity.audioListAdapter != null);
        row(activity, 0).performClick();
        // The second click pauses row 0 before another track is chosen.
        row(activity, 0).performClick();
        MediaPlayer first = activity.mediaPlayer;
        row(activity, 1).performClick();
        // Choosing row 1 moves the first player to END, and a new player replaces it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Row 0 must now start playing again on the new player instead of remaining marked as
        // paused.
        row(activity, 0).performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(song), shadowOf(activity.mediaPlayer).getDataSource());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Test
    public void aRowBoundToATrackWithoutImageDropsTheRecycledImage() {
        AudioListActivity activity = openList();
        ArrayList<AudioClass> tracks = new ArrayList<>();
        // The fourth constructor argument is null here, and binding the row must then leave the
        // image view empty.
        tracks.add(new AudioClass("song", "/song.wav", 30000, null, "album"));
        RecyclerView.Adapter adapter = new AudioListAdapter(activity, tracks);
        // The holder is created and bound directly, without layout; the red drawable stands for an
        // image left in a recycled row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(activity.findViewById(R.id.rv_audio_list), 0);
        ImageView image = holder.itemView.findViewById(R.id.ic_background_image);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        adapter.bindViewHolder(holder, 0);
        assertNull(image.getDrawable());
    }

    @Test
    public void noTrackInRangeShowsTheEmptyViewFromTheMainThread() throws Exception {
        media.addAudio("short", 10);
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the test can run the load on a real
        // separate thread.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        AudioListActivity activity = openList();
        // Only the 10-second track exists, so the load finds nothing in range.
        Thread worker = new Thread(background.get(0));
        worker.start();
        worker.join();
        // Idling runs anything the worker posted back, and the assertions show that the view
        // changes arrive through the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_audio_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_audio_list).getVisibility());
    }
}
