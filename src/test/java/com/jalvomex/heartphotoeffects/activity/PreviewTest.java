/*
 * Tests the path from the effect grid to the preview player and on to video creation, and the path
 * from saved videos into the player and its delete. Robolectric only records started activities,
 * so each next screen is built from the intent the previous screen's shadow recorded. The third
 * test sets the process importance through ShadowActivityManager. It checks that a create request
 * made while the app is in the background waits for the next resume and then fires exactly once.
 */
package com.jalvomex.heartphotoeffects.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.modalclass.EffectClass;
import com.jalvomex.heartphotoeffects.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

import apistub.ApiServer;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @Test
    public void tappedEffectPlaysInPreviewWhoseCreateOpensCreating() throws Exception {
        ApiServer server = Host.startServer();
        // This class has no @After, so finally stops the server even when an assertion fails.
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView grid = main.findViewById(R.id.rv_effect_list);
            Host.waitFor(() -> grid.getChildCount() > 0);
            // Tapping the item at position 1 opens the preview and finishes MainActivity.
            grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_theme_image).performClick();
            Intent preview = shadowOf(main).getNextStartedActivity();
            assertEquals(VideoPlayActivity.class.getName(), preview.getComponent().getClassName());
            assertTrue(main.isFinishing());

            VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, preview).setup().get();
            // The preview streams the stub's clip by URL, and the effect passed on has id "2".
            assertEquals("http://127.0.0.1:8089/files/heart_540.mp4", shadowOf(player.<android.widget.VideoView>findViewById(R.id.video_view)).getVideoURIString());
            player.findViewById(R.id.bt_create).performClick();
            Intent creating = shadowOf(player).getNextStartedActivity();
            assertEquals(VideoCreatingActivity.class.getName(), creating.getComponent().getClassName());
            assertEquals("2", Parcels.<EffectClass>unwrap(creating.getParcelableExtra(StringUtils.EFFECT)).getId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void savedVideoOpensForResultAndItsDeleteEmptiesMyVideos() throws Exception {
        // Copies a stub clip into the HeartPhotoEffects folder and reports its width of 540 to the
        // metadata retriever.
        File video = Host.savedVideo("mine.mp4", 540);
        DownloadedVideoActivity myVideos = Robolectric.buildActivity(DownloadedVideoActivity.class).setup().get();
        RecyclerView grid = myVideos.findViewById(R.id.rv_video_list);
        assertEquals(1, grid.getAdapter().getItemCount());
        Host.waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.iv_theme_image).performClick();
        ShadowActivity.IntentForResult played = shadowOf(myVideos).getNextStartedActivityForResult();
        // The list starts the player for result with DELETED_VIDEO and stays open to receive the
        // answer.
        assertEquals(DownloadedVideoActivity.DELETED_VIDEO, played.requestCode);
        assertFalse(myVideos.isFinishing());

        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, played.intent).setup().get();
        assertEquals(video.getPath(), shadowOf(player.<android.widget.VideoView>findViewById(R.id.video_view)).getVideoPath());
        // A saved video has no create button; delete removes the file and finishes with RESULT_OK.
        assertEquals(View.GONE, player.findViewById(R.id.bt_create).getVisibility());
        player.findViewById(R.id.bt_delete).performClick();
        assertFalse(video.exists());
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());

        // Replays the result to the list; with its only video deleted, the list shows the no-video
        // view.
        shadowOf(myVideos).receiveResult(played.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, myVideos.findViewById(R.id.rv_no_video_view).getVisibility());
    }

    @Test
    public void screenAskedForInBackgroundOpensOnResumeOnce() throws Exception {
        // A minimal effect parsed from JSON with only an id and a video URL.
        EffectClass effect = new com.google.gson.Gson().fromJson("{\"id\": \"7\", \"video_url\": \"http://127.0.0.1:8089/files/heart_540.mp4\"}", EffectClass.class);
        Intent preview = new Intent().putExtra(StringUtils.EFFECT, Parcels.wrap(effect));
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, preview).setup();
        VideoPlayActivity player = controller.get();
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);

        // While the process is in the background and the activity is paused, the create click
        // starts nothing.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
        controller.pause();
        player.findViewById(R.id.bt_create).performClick();
        assertNull(shadowOf(player).getNextStartedActivity());

        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Back in the foreground, resume starts the deferred screen, and the pause and resume
        // after it start nothing more.
        controller.resume();
        assertEquals(VideoCreatingActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        assertNull(shadowOf(player).getNextStartedActivity());

        // A click in the foreground starts the screen at once and leaves nothing pending for the
        // next resume.
        player.findViewById(R.id.bt_create).performClick();
        assertEquals(VideoCreatingActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
