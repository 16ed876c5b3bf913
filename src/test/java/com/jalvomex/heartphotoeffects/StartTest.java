/*
 * Robolectric tests of the start path: the launcher's splash, its delayed hand-off to the
 * more-apps screen, and that screen's grid and buttons. Time moves by idling the main looper, so
 * the splash delay is checked without real waiting.
 */
package com.jalvomex.heartphotoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.heartphotoeffects.MoreApp.MoreAppActivity;
import com.jalvomex.heartphotoeffects.activity.MainActivity;
import com.jalvomex.heartphotoeffects.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherSplashOpensMoreAppsAfterFourSecondsWithNoAdLoaded() {
        Application application = RuntimeEnvironment.getApplication();
        // The application's onCreate must have run under Robolectric, since screens reach the API
        // client through getInstance.
        assertSame(application, EffectVideoApplication.getInstance());
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Three seconds pass with nothing started and one more opens MoreAppActivity, which places
        // the delay between 3 and 4 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MoreAppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftWithBackBeforeFourSecondsOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Back and a full teardown before the delay, then five idle seconds: the pending hand-off
        // must start nothing.
        splash.onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void moreAppsListsTheDataFileAndOpensStorePageAndMain() {
        MoreAppActivity moreApps = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        RecyclerView appList = moreApps.findViewById(R.id.rv_app_list);
        // The bundled asset is expected to list three apps.
        assertEquals(3, appList.getAdapter().getItemCount());

        // The second app's logo opens its store page through a VIEW intent carrying its applink
        // id.
        appList.getChildAt(1).findViewById(R.id.imglogo).performClick();
        Intent store = shadowOf(moreApps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.birthdayvideomaker", store.getDataString());

        moreApps.findViewById(R.id.bt_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(moreApps).getNextStartedActivity().getComponent().getClassName());
    }
}
