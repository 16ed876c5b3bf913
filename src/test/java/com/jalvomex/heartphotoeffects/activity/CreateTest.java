/*
 * End-to-end Robolectric tests of video creation against a local API stub started before each
 * test; the stub's first effect is used. The main test picks photos, replaces one and chooses
 * music. It renders with the real FFmpeg, checks the output with ffprobe, then follows the video
 * through saving, the server report, the saved-videos list and sharing. The second test checks the
 * validation toasts and that nothing is rendered.
 */
package com.jalvomex.heartphotoeffects.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.heartphotoeffects.EffectVideoApplication;
import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.modalclass.AudioClass;
import com.jalvomex.heartphotoeffects.modalclass.EffectClass;
import com.jalvomex.heartphotoeffects.utils.StringUtils;

import org.bytedeco.javacpp.Loader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import apistub.ApiServer;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class CreateTest {
    ApiServer server;
    EffectClass effect;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        // execute runs synchronously on the test thread, asking for a page of one effect.
        effect = EffectVideoApplication.getInstance().getVideoStatusService().getEffectsList(0, 1, null, null)
                .execute().body().getData().get(0);
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next setUp can start the stub again.
        server.stop();
    }

    private VideoCreatingActivity creating() {
        Intent intent = new Intent().putExtra(StringUtils.EFFECT, Parcels.wrap(effect));
        return Robolectric.buildActivity(VideoCreatingActivity.class, intent).setup().get();
    }

    /**
     * Taps the view, checks it launched a GET_CONTENT picker, and returns the photo as that
     * picker's result, which drives onActivityResult.
     */
    private void pickPhoto(VideoCreatingActivity activity, View tapped, Uri photo) {
        tapped.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void photosAndMusicBecomeAVideoThatIsSavedAndShared() throws Exception {
        VideoCreatingActivity activity = creating();
        pickPhoto(activity, activity.findViewById(R.id.bt_add_photo), Host.photo("red", Color.RED));
        pickPhoto(activity, activity.findViewById(R.id.bt_add_photo), Host.photo("blue", Color.BLUE));
        RecyclerView photos = activity.findViewById(R.id.rv_images);
        // Waits until the grid has laid out both photos, so its first child exists to tap.
        Host.waitFor(() -> photos.getChildCount() == 2);
        Uri green = Host.photo("green", Color.GREEN);
        // Tapping the first photo replaces it: the count stays 2 and the file at position 0 now
        // holds green's bytes.
        pickPhoto(activity, photos.getChildAt(0).findViewById(R.id.iv_selected), green);
        assertEquals(2, activity.selectedImages.size());
        assertArrayEquals(Files.readAllBytes(Paths.get(green.getPath())), Files.readAllBytes(Paths.get(activity.selectedImages.get(0))));
        String track = Host.registerMedia().addAudio("tone", 10);

        activity.findViewById(R.id.bt_music).performClick();
        Intent music = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioListActivity.class.getName(), music.getComponent().getClassName());
        // DURATION 3 says the stub's first effect lasts 3 seconds, which the duration check below
        // relies on.
        assertEquals(3, music.getIntExtra("DURATION", 0));
        AudioClass audio = new AudioClass("tone", track, 10000, null, "Album");
        // Start second "2" on a 10-second track gives music from second 2 to 5, covering the
        // 3-second effect.
        shadowOf(activity).receiveResult(music, Activity.RESULT_OK, new Intent()
                .putExtra(VideoCreatingActivity.START_TIME, "2")
                .putExtra(VideoCreatingActivity.AUDIO_PATH, Parcels.wrap(audio)));

        activity.findViewById(R.id.bt_create).performClick();
        // Rendering runs on a background task, so the test polls until the save screen has been
        // started.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent saveIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), saveIntent.getComponent().getClassName());
        String made = saveIntent.getStringExtra(StringUtils.SAVED_FILE_PATH);
        String probe = probe(made);
        // The stub effect is tall, so the output must be 540x960 with AAC audio. The probe text
        // serves as the failure message.
        assertTrue(probe, probe.contains("width=540") && probe.contains("height=960") && probe.contains("codec_name=aac"));
        // Pulls the container duration out of ffprobe's key=value lines; 0.3 seconds of slack
        // allows for frame and packet rounding.
        double seconds = Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
        assertEquals(3.0, seconds, 0.3);

        SaveVideoActivity save = Robolectric.buildActivity(SaveVideoActivity.class, saveIntent).setup().get();
        // One file in HeartPhotoEffects with the rendered size shows the save copied it.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "HeartPhotoEffects").listFiles();
        assertEquals(1, saved.length);
        assertEquals(new File(made).length(), saved[0].length());
        // The report is asynchronous; a count of exactly 1 shows it was sent once.
        Host.waitFor(() -> Integer.valueOf(1).equals(server.createdCounts.get(effect.getId())));
        Host.knowVideo(saved[0].getPath(), 540);
        DownloadedVideoActivity myVideos = Robolectric.buildActivity(DownloadedVideoActivity.class).setup().get();
        assertEquals(1, myVideos.downloadVideoAdapter.getItemCount());

        save.findViewById(R.id.bt_share).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        Uri shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The shared stream is a content URI for the saved file, not a file path.
        assertEquals("content://com.jalvomex.heartphotoeffects/saved/" + saved[0].getName(), shared.toString());
    }

    @Test
    public void createWithoutPhotoOrMusicSaysSoAndRendersNothing() throws Exception {
        VideoCreatingActivity activity = creating();
        activity.findViewById(R.id.bt_create).performClick();
        assertEquals("Please add a photo", ShadowToast.getTextOfLatestToast());
        pickPhoto(activity, activity.findViewById(R.id.bt_add_photo), Host.photo("red", Color.RED));
        activity.findViewById(R.id.bt_create).performClick();
        // The photo check comes first; with one photo added, music is what's missing.
        assertEquals("Please select music", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Runs the bundled ffprobe, printing codec name, width and height per stream and the container
     * duration as plain key=value lines.
     */
    private static String probe(String video) throws Exception {
        Process process = new ProcessBuilder(Loader.load(org.bytedeco.ffmpeg.ffprobe.class), "-v", "error",
                "-show_entries", "stream=codec_name,width,height:format=duration", "-of", "default=nw=1", video)
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Output is read to the end before waiting, so the process can't block on a full pipe.
        process.waitFor();
        return output;
    }
}
