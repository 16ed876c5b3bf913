/*
 * Gathers photos and a music choice, then renders a video of an effect in the background. Picked
 * photos are copied into the cache directory under their grid position, and their paths are kept
 * in selectedImages. The music result sets selectedAudioClass and audioStartTime, and createVideo
 * won't start until photos and music are both present. CreateVideoTask downloads the effect clip
 * if needed, runs an FFmpeg command and hands the output path to checkAndOpenSavedVideoActivity.
 */
package com.jalvomex.heartphotoeffects.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.adapter.ImageSelectionAdapter;
import com.jalvomex.heartphotoeffects.modalclass.AudioClass;
import com.jalvomex.heartphotoeffects.modalclass.EffectClass;
import com.jalvomex.heartphotoeffects.utils.BaseActivity;
import com.jalvomex.heartphotoeffects.utils.StringUtils;
import com.jalvomex.heartphotoeffects.utils.Utils;

import org.bytedeco.javacpp.Loader;
import org.parceler.Parcels;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Makes a video of an effect: the chosen photos as a slideshow under the effect's clip, with music
 * from the device, rendered by FFmpeg.
 */
public class VideoCreatingActivity extends BaseActivity {
    /**
     * Extra keys the music result must use. START_TIME holds whole seconds as a string.
     */
    public static final String START_TIME = "START_TIME";
    public static final String AUDIO_PATH = "AUDIO_PATH";
    static final int PICK_IMAGE = 1;
    static final int PICK_AUDIO = 2;

    EffectClass effectClass;
    ImageSelectionAdapter imageSelectionAdapter;
    ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * -1 means the next picked photo is appended; a grid position means it replaces that photo.
     */
    int replacePosition = -1;
    AudioClass selectedAudioClass;
    /**
     * Second of the track where the music starts, passed to FFmpeg as -ss on the audio input.
     */
    int audioStartTime;
    Button musicButton;
    Button createButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_creating);
        effectClass = Parcels.unwrap(getIntent().getParcelableExtra(StringUtils.EFFECT));

        RecyclerView imagesRecyclerView = findViewById(R.id.rv_images);
        imagesRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        imageSelectionAdapter = new ImageSelectionAdapter(this);
        imageSelectionAdapter.setImages(selectedImages);
        imagesRecyclerView.setAdapter(imageSelectionAdapter);

        musicButton = findViewById(R.id.bt_music);
        createButton = findViewById(R.id.bt_create);
        findViewById(R.id.bt_add_photo).setOnClickListener(view -> pickImage(-1));
        musicButton.setOnClickListener(view -> openMusicListActivity());
        createButton.setOnClickListener(view -> createVideo());
    }

    /**
     * A tapped photo is replaced by a new pick.
     */
    public void clickedOnImageSelectionAdapter(int position) {
        pickImage(position);
    }

    private void pickImage(int position) {
        // Kept across the picker round trip, so onActivityResult knows whether to append or
        // replace.
        replacePosition = position;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    public void openAudioListActivity() {
        nextOpenActivityType = NextOpenActivityType.NONE;
        Intent audioIntent = new Intent(this, AudioListActivity.class);
        audioIntent.putExtra("DURATION", effectClass.getLength());
        startActivityForResult(audioIntent, PICK_AUDIO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_AUDIO) {
            // Example: "2" becomes 2, so the music starts two seconds into the track.
            audioStartTime = Integer.parseInt(data.getStringExtra(START_TIME));
            selectedAudioClass = Parcels.unwrap(data.getParcelableExtra(AUDIO_PATH));
            musicButton.setText(selectedAudioClass.getAudioName());
        } else if (requestCode == PICK_IMAGE && data.getData() != null) {
            // Example: with two photos chosen, an add gives position 2 and a tap on the first
            // photo gives 0.
            int position = replacePosition < 0 ? selectedImages.size() : replacePosition;
            // The photo is kept under its position, so a replaced one keeps the same path.
            String imagePath = Utils.getCacheDirectoryPath(this) + "image" + position + ".jpg";
            try (InputStream inputStream = getContentResolver().openInputStream(data.getData())) {
                Files.copy(inputStream, Paths.get(imagePath), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                Toast.makeText(this, "Photo not readable", Toast.LENGTH_SHORT).show();
                return;
            }
            // A replacement leaves the list alone, since its entry already names the overwritten
            // file; the notify below still redraws it.
            if (position == selectedImages.size()) {
                selectedImages.add(imagePath);
            }
            imageSelectionAdapter.notifyDataSetChanged();
        }
    }

    private void createVideo() {
        // Photos are checked first, so with neither chosen the toast asks for a photo.
        if (selectedImages.isEmpty()) {
            Toast.makeText(this, "Please add a photo", Toast.LENGTH_SHORT).show();
        } else if (selectedAudioClass == null) {
            Toast.makeText(this, "Please select music", Toast.LENGTH_SHORT).show();
        } else {
            // Download and render run off the main thread. onPreExecute disables the button, so a
            // second tap can't start another task meanwhile.
            new CreateVideoTask().execute();
        }
    }

    private class CreateVideoTask extends AsyncTask<Void, Void, String> {

        @Override
        public void onPreExecute() {
            createButton.setEnabled(false);
            createButton.setText("Creating…");
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                String outputPath = Utils.getOutputFileName(VideoCreatingActivity.this);
                render(downloadEffect(), outputPath);
                return outputPath;
            } catch (Exception e) {
                Log.e("msg", "Video not created: " + e);
                return null;
            }
        }

        @Override
        public void onPostExecute(String outputPath) {
            createButton.setEnabled(true);
            createButton.setText("Create video");
            if (outputPath == null) {
                Toast.makeText(VideoCreatingActivity.this, "Video not created", Toast.LENGTH_SHORT).show();
            } else {
                checkAndOpenSavedVideoActivity(effectClass, outputPath);
            }
        }
    }

    /**
     * The effect's clip is downloaded once and kept in the download directory.
     */
    private String downloadEffect() throws IOException {
        File effectFile = new File(Utils.getDownloadDirectoryPath(this) + effectClass.getId() + ".mp4");
        if (!effectFile.exists()) {
            // Downloads to a .part file and renames it only after the copy completes. An
            // interrupted download never sits under the final name that the exists check would
            // accept.
            File partFile = new File(effectFile.getPath() + ".part");
            try (InputStream inputStream = new URL(effectClass.getVideo_url()).openStream()) {
                Files.copy(inputStream, partFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            partFile.renameTo(effectFile);
        }
        return effectFile.getPath();
    }

    /**
     * The photos, each shown for an equal share of the effect's length, are fitted to the effect's
     * size and screen-blended under its clip; the music runs from the chosen start second.
     */
    private void render(String effectPath, String outputPath) throws IOException, InterruptedException {
        // Any width but 540 counts as wide. Example: 540 gives 540:960, and 960 gives 960:540.
        String size = effectClass.getWidth() == 540 ? "540:960" : "960:540";
        String length = String.valueOf(effectClass.getLength());
        // Example: a 3-second effect with 2 photos gives 1.500 seconds each. The US locale keeps a
        // dot as the decimal separator.
        String photoLength = String.format(Locale.US, "%.3f", (double) effectClass.getLength() / selectedImages.size());
        List<String> command = new ArrayList<>();
        // JavaCPP extracts the bundled ffmpeg executable and returns its path, which heads the
        // command line.
        command.add(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class));
        // Lets FFmpeg overwrite outputPath without prompting.
        command.add("-y");
        StringBuilder filter = new StringBuilder();
        StringBuilder slides = new StringBuilder();
        for (int i = 0; i < selectedImages.size(); i++) {
            // Each photo is one looped still input lasting photoLength, so its input index equals
            // its position i.
            Collections.addAll(command, "-loop", "1", "-t", photoLength, "-i", selectedImages.get(i));
            // Each photo is scaled to fit the frame with its aspect kept and padded centred to
            // full size. It also gets the same pixel aspect, frame rate and pixel format, so
            // concat and blend accept the streams together.
            filter.append(String.format(Locale.US, "[%d:v]scale=%s:force_original_aspect_ratio=decrease,pad=%s:-1:-1,setsar=1,fps=25,format=gbrp[p%d];", i, size, size, i));
            slides.append("[p").append(i).append("]");
        }
        // After the photos, input effectInput is the clip and effectInput + 1 the music. Example:
        // with 2 photos, input 2 is the clip and 3 the audio.
        int effectInput = selectedImages.size();
        // -stream_loop -1 repeats the clip without end. The -ss and -t before the music input trim
        // it to the chosen start and the effect's length.
        Collections.addAll(command, "-stream_loop", "-1", "-i", effectPath,
                "-ss", String.valueOf(audioStartTime), "-t", length, "-i", selectedAudioClass.getAudioPath());
        // Slides are joined in order, and the clip is scaled to the same size. Screen blending
        // keeps the brighter of the two at each pixel. yuv420p at the end suits the H.264 encoder.
        filter.append(slides).append("concat=n=").append(effectInput).append(":v=1:a=0[slides];")
                .append(String.format(Locale.US, "[%d:v]scale=%s,setsar=1,fps=25,format=gbrp[effect];", effectInput, size))
                .append("[slides][effect]blend=all_mode=screen,format=yuv420p[video]");
        // Only the blended video and the music's audio are mapped. -t and -shortest cap the output
        // at the effect's length, though the clip loops forever.
        Collections.addAll(command, "-filter_complex", filter.toString(), "-map", "[video]", "-map", (effectInput + 1) + ":a",
                "-c:v", "libopenh264", "-c:a", "aac", "-t", length, "-shortest", outputPath);
        // FFmpeg's output goes to a file rather than a pipe, so the process never stalls on an
        // unread buffer.
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File(outputPath + ".log")).start();
        if (process.waitFor() != 0) {
            throw new IOException("FFmpeg exited with " + process.exitValue());
        }
    }
}
