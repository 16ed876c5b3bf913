/*
 * Static helpers for connectivity, app folders, file copying, media scanning, output file names,
 * dp conversion and video metadata. Each of the four directory getters builds a folder from a
 * string resource under external storage, the internal files folder or the cache folder. It
 * creates the folder if absent and returns its path ending in a separator, so the output-name
 * methods simply append a timestamped name.
 */
package com.jalvomex.heartphotoeffects.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.jalvomex.heartphotoeffects.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lombok.SneakyThrows;

public class Utils {

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        // No active network yields null, which counts as offline.
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    public static String getExternalDirectoryPath(Activity activity) {
        String path = Environment.getExternalStorageDirectory().toString();

        Resources res = activity.getResources();
        String rootName = res.getString(R.string.saved_directory);

        File f = new File(path + File.separator + rootName);
        if (!f.exists()) {
            // mkdir creates only this last level and its result is ignored, so the path is
            // returned even if the folder could not be made.
            f.mkdir();
        }
        return f.getAbsolutePath() + File.separator;
    }

    public static String getDownloadDirectoryPath(Activity activity) {
        String path = Environment.getExternalStorageDirectory().toString();

        Resources res = activity.getResources();
        String rootName = res.getString(R.string.download_directory);

        File f = new File(path + File.separator + rootName);
        if (!f.exists()) {
            f.mkdir();
        }
        return f.getAbsolutePath() + File.separator;
    }

    public static String getDataDirectoryPath(Activity activity) {
        String path = activity.getFilesDir().getAbsolutePath();
        Resources res = activity.getResources();
        String rootName = res.getString(R.string.root_directory);

        File f = new File(path + File.separator + rootName);
        if (!f.exists()) {
            f.mkdir();
        }
        return f.getAbsolutePath() + File.separator;
    }

    public static String getCacheDirectoryPath(Activity activity) {
        // The system may clear files under the cache folder when storage runs low.
        String path = activity.getCacheDir().getAbsolutePath();
        Resources res = activity.getResources();
        String rootName = res.getString(R.string.root_directory);

        File f = new File(path + File.separator + rootName);
        if (!f.exists()) {
            f.mkdir();
        }
        return f.getAbsolutePath() + File.separator;
    }

    public static void copyFile(String src, String dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            // The channels copy from position 0 for the whole source size. The destination is
            // overwritten, and try-with-resources closes both streams even when copying throws.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }


    public static void broadcastForFileSave(Activity activity, File file) {
        // Asks the media scanner to index the file so that gallery apps can list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        activity.sendBroadcast(intent);
    }

    public static String getOutputFileName(Activity activity) {
        // hh is the 12-hour clock and a is the AM/PM marker, so in an English locale 2:30:45 in
        // the afternoon ends the stamp with 023045PM. Two calls in the same second give the same
        // name.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddhhmmssa", Locale.getDefault());
        Date currentMachineTime = Calendar.getInstance().getTime();
        String timeStamp = timeStampFormat.format(currentMachineTime);
        return getCacheDirectoryPath(activity) + timeStamp + ".mp4";
    }

    public static String getExternalOutputFileName(Activity activity) {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddhhmmssa", Locale.getDefault());
        Date currentMachineTime = Calendar.getInstance().getTime();
        String timeStamp = timeStampFormat.format(currentMachineTime);
        return getExternalDirectoryPath(activity) + timeStamp + ".mp4";
    }

    public static int dpToPx(Activity context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static String getFileNameFromPath(String filePath) {
        // Cuts from the last dot, so /videos/clip.mp4 gives /videos/clip and the folders are kept.
        // A path with no dot, or whose first dot is at index 0, comes back unchanged.
        if (filePath.indexOf(".") > 0) {
            return filePath.substring(0, filePath.lastIndexOf("."));
        } else {
            return filePath;
        }
    }

    /**
     * SneakyThrows lets checked exceptions escape without a throws clause. A file with no width
     * metadata makes valueOf throw NumberFormatException.
     */
    @SneakyThrows
    public static int getVideoWidth(String videoFilePath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoFilePath);
            return Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } finally {
            // Released in finally so that native resources are freed even when reading fails.
            mediaMetadataRetriever.release();
        }
    }

    public static boolean isVideoFile(String path) {
        // Only the extension is examined; an unknown extension gives null and so false.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }
}
