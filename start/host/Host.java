/*
 * The host's part, for the start and the tests alike. Robolectric stands in for the device here,
 * so what a device would hold is put into it from real files made here: audio rows in MediaStore,
 * what MediaPlayer and MediaMetadataRetriever report of a file, photos for the picker.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import apistub.ApiServer;

public class Host {

    public static ApiServer startServer() throws IOException {
        return new ApiServer(Paths.get("stubs/server/data"));
    }

    /** Runs the main looper, as a user waits, until the condition holds; fails after a minute. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in time");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Device audio: MediaStore's rows, to which addAudio adds real files. */
    public static Media registerMedia() {
        return Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** A photo file of one colour, as the picker hands it on. */
    public static Uri photo(String name, Color color) throws IOException {
        BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 300, 400);
        File file = new File(Environment.getExternalStorageDirectory(), name + ".png");
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** A saved video as the app keeps it: a copy of a server clip, whose width the host reports. */
    public static File savedVideo(String name, int width) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "HeartPhotoEffects");
        folder.mkdirs();
        File file = new File(folder, name);
        Files.copy(Paths.get("stubs/server/data/files/heart_" + width + ".mp4"), file.toPath());
        knowVideo(file.getPath(), width);
        return file;
    }

    public static void knowVideo(String path, int width) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
    }

    public static class Media extends ContentProvider {
        private final List<Object[]> rows = new ArrayList<>();

        /** A real WAV file, a tone of the given seconds, listed in MediaStore and known to MediaPlayer. */
        public String addAudio(String name, int seconds) throws IOException {
            File file = new File(Environment.getExternalStorageDirectory(), name + ".wav");
            byte[] samples = new byte[8000 * seconds];
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (byte) (60 * Math.sin(i * 2 * Math.PI * 440 / 8000));
            }
            AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length),
                    AudioFileFormat.Type.WAVE, file);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
            rows.add(new Object[]{file.getPath(), name + ".wav", seconds * 1000, "Album", 1});
            return file.getPath();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID});
            rows.forEach(cursor::addRow);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
