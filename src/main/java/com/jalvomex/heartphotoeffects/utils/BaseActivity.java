/*
 * Base activity that starts the next screen of the video flow only while the app is in the
 * foreground. Each checkAndOpen method records the target in nextOpenActivityType, plus the effect
 * and file path it needs, and then runs a blocking foreground check. If the app is in the
 * background, onResume opens the recorded screen later. The open methods read that shared state,
 * reset the target and start the screen, wrapping the effect with Parceler. The class also shares
 * a video file through FileProvider and routes the player screen through an interstitial ad.
 */
package com.jalvomex.heartphotoeffects.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.jalvomex.heartphotoeffects.AdsClass.FBPreLoadAds;
import com.jalvomex.heartphotoeffects.activity.DownloadedVideoActivity;
import com.jalvomex.heartphotoeffects.activity.SaveVideoActivity;
import com.jalvomex.heartphotoeffects.activity.VideoCreatingActivity;
import com.jalvomex.heartphotoeffects.activity.VideoPlayActivity;
import com.jalvomex.heartphotoeffects.modalclass.EffectClass;
import com.jalvomex.heartphotoeffects.provider.AccountProvider;

import java.io.File;
import java.util.List;

import org.parceler.Parcels;

public class BaseActivity extends AppCompatActivity {
    public AccountProvider accountProvider;
    /**
     * Pending posts are dropped in onStop so that none run while the screen is hidden.
     */
    Handler fullScreenHandler = new Handler();
    protected NextOpenActivityType nextOpenActivityType = NextOpenActivityType.NONE;
    String savedVideoPath;
    EffectClass selectedEffectClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before using accountProvider.
        accountProvider = AccountProvider.sharedClass(BaseActivity.this);
    }

    /**
     * A screen recorded while the app was in the background opens now, once: each open method
     * clears the record.
     */
    @Override
    public void onResume() {
        super.onResume();
        switch (nextOpenActivityType) {
            case CREATE_VIDEO:
                openCreateVideoActivity();
                break;
            case VIDEO_PLAYER:
                openVideoPlayerActivity();
                break;
            case SAVED_VIDEO:
                openSavedVideoActivity();
                break;
            // This branch re-runs the foreground check, and the target stays MUSIC_LIST
            // afterwards.
            case MUSIC_LIST:
                openMusicListActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        fullScreenHandler.removeCallbacksAndMessages(null);
    }

    public void checkAndOpenCreateVideoActivity(EffectClass mEffectClass) {
        // The target is recorded first, so if the check reports background, onResume can still
        // open the screen later.
        nextOpenActivityType = NextOpenActivityType.CREATE_VIDEO;
        selectedEffectClass = mEffectClass;
        try {
            // get() blocks the calling thread until the background check returns. A false result
            // leaves the target for onResume, and an interrupted or failed check opens the screen
            // at once.
            if (new ForegroundCheckTask().execute(this).get()) {
                openCreateVideoActivity();
            }
        } catch (Exception e) {
            openCreateVideoActivity();
        }
    }

    public void openCreateVideoActivity() {
        // Cleared before starting, so returning to this activity does not open the screen again.
        nextOpenActivityType = NextOpenActivityType.NONE;
        Intent effectIntent = new Intent(BaseActivity.this, VideoCreatingActivity.class);
        // Parcels.wrap turns the effect into a Parcelable so it can travel as an extra.
        effectIntent.putExtra(StringUtils.EFFECT, Parcels.wrap(selectedEffectClass));
        startActivity(effectIntent);
    }

    public void checkAndOpenSavedVideoActivity(EffectClass mEffectClass, String savedVideoFilePath) {
        savedVideoPath = savedVideoFilePath;
        selectedEffectClass = mEffectClass;
        nextOpenActivityType = NextOpenActivityType.SAVED_VIDEO;
        try {
            if (new ForegroundCheckTask().execute(this).get()) {
                openSavedVideoActivity();
            }
        } catch (Exception e) {
            openSavedVideoActivity();
        }
    }

    public void openSavedVideoActivity() {
        nextOpenActivityType = NextOpenActivityType.NONE;
        Intent saveVideoIntent = new Intent(BaseActivity.this, SaveVideoActivity.class);
        saveVideoIntent.putExtra(StringUtils.SAVED_FILE_PATH, savedVideoPath);
        saveVideoIntent.putExtra(StringUtils.EFFECT, Parcels.wrap(selectedEffectClass));
        startActivity(saveVideoIntent);
        // This activity closes, so pressing Back on the saved video screen skips it.
        finish();
    }

    public void checkAndOpenVideoPlayerActivity(EffectClass mEffectClass, String savedVideoFilePath) {
        nextOpenActivityType = NextOpenActivityType.VIDEO_PLAYER;
        selectedEffectClass = mEffectClass;
        savedVideoPath = savedVideoFilePath;
        try {
            if (new ForegroundCheckTask().execute(this).get()) {
                openVideoPlayerActivity();
            }
        } catch (Exception e) {
            openVideoPlayerActivity();
        }
    }

    public void openVideoPlayerActivity() {
        nextOpenActivityType = NextOpenActivityType.NONE;
        Intent playedIntent = new Intent(BaseActivity.this, VideoPlayActivity.class);
        playedIntent.putExtra(StringUtils.EFFECT, Parcels.wrap(selectedEffectClass));
        playedIntent.putExtra(StringUtils.SAVED_FILE_PATH, savedVideoPath);
        // The downloaded list waits for a result under DELETED_VIDEO and stays open. Any other
        // screen hands the intent to the ad helper and finishes.
        if (this instanceof DownloadedVideoActivity) {
            startActivityForResult(playedIntent, DownloadedVideoActivity.DELETED_VIDEO);
        } else {
            LoadAd(playedIntent);
            finish();
        }
    }





    public void openMusicListActivity() {
        // Unlike the other flows, this target is not reset here. Only a VideoCreatingActivity acts
        // on it; other subclasses do nothing.
        nextOpenActivityType = NextOpenActivityType.MUSIC_LIST;
        try {
            if (new ForegroundCheckTask().execute(this).get()) {
                if (this instanceof VideoCreatingActivity)
                    ((VideoCreatingActivity) this).openAudioListActivity();
            }
        } catch (Exception e) {
            if (this instanceof VideoCreatingActivity)
                ((VideoCreatingActivity) this).openAudioListActivity();
        }
    }

    public void shareVideoWIthShareIntent(String outputFilePath) {
        Context context = getApplicationContext();
        // The authority string must match a FileProvider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(context, "com.jalvomex.heartphotoeffects",
                new File(outputFilePath));

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        intent.setType("video/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, "share an Video");
        intent.putExtra(Intent.EXTRA_TEXT, StringUtils.SHARE_TEXT + " " + StringUtils.PLAY_STORE_URL);
        this.startActivity(Intent.createChooser(intent, "Share File Using!"));
    }

    /**
     * Static so that it holds no reference to the activity; the context arrives as the execute
     * argument.
     */
    private static class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        public Boolean doInBackground(Context... params) {
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        private boolean isAppOnForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            // A null process list is treated as background.
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only a process named exactly like the package counts, so other processes of the
                // app with a suffixed name never make it foreground.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The ad callbacks only log, except dismissal and the case where no ad is available, which
     * also finish this activity.
     */
    private void LoadAd(final Intent intent) {
        FBPreLoadAds fbPreLoadAds = new FBPreLoadAds();
        fbPreLoadAds.ShowIntertistialWithIntentAds(BaseActivity.this, intent, new FBPreLoadAds.OnIntertistialAdsListner() {
            @Override
            public void onAdsLoaded() {
                Log.w("msg", "Interstitial ad displayed.");
            }

            @Override
            public void onAdsFailedToLoad(int i) {
                Log.e("msg", "Interstitial ad failed to load: " + i);
            }

            @Override
            public void onAdsDismissed() {
                Log.w("msg", "Interstitial ad dismissed.");
                finish();
            }

            @Override
            public void onAdClicked() {
                Log.w("msg", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression() {

                Log.w("msg", "Interstitial ad impression logged!");
            }

            @Override
            public void onAllEmpty() {
                Log.e("msg", "Interstitial ad failed to load!");
                finish();
            }
        });
    }

    /**
     * NONE means no screen is waiting to open.
     */
    public enum NextOpenActivityType {CREATE_VIDEO, VIDEO_PLAYER, SAVED_VIDEO, MUSIC_LIST, NONE}
}
