/*
 * The README's start: runs the app under Robolectric, its host here, from the launcher intent,
 * with the API server stand-in, and prints what each screen reached shows. It is no test.
 * mvn test -Dtest=StartApp
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import apistub.ApiServer;

/**
 * Runs as a JUnit test only so that Robolectric boots the app. It walks from the splash screen to
 * the app list and then to the main screen, printing the visible texts of each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = Host.startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The launcher intent comes from the package manager, as a device would start the app.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity splash = show(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
            // Advances the main looper four seconds, by which time the splash screen has started
            // its next screen for next(splash) to read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Activity moreApps = show(next(splash));
            RecyclerView apps = moreApps.findViewById(R.id.rv_app_list);
            // Tapping the first listed app's logo starts a VIEW intent, and its data string is
            // printed.
            apps.getChildAt(0).findViewById(R.id.imglogo).performClick();
            System.out.println("  icon tapped: VIEW " + shadowOf(moreApps).getNextStartedActivity().getDataString());
            moreApps.findViewById(R.id.bt_start).performClick();
            Activity main = next(moreApps);
            RecyclerView effects = main.findViewById(R.id.rv_effect_list);
            // The main screen is printed only once both the grid rows and the what's-new dialog
            // exist.
            Host.waitFor(() -> effects.getChildCount() > 0 && ShadowDialog.getLatestDialog() != null);
            show(main);
            Dialog whatsNew = ShadowDialog.getLatestDialog();
            System.out.println("  dialog:" + texts(whatsNew.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }

    /**
     * Builds the activity named by the intent that the source screen last started, passing that
     * intent on.
     */
    private static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Idles first so that pending layout and posted work are reflected in the printed texts.
     */
    private static Activity show(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.println(" " + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    /**
     * Walks depth-first and skips any view that is not visible, along with its subtree. Non-empty
     * TextView text goes in brackets, which includes buttons. For example, a visible layout
     * holding TextView "A" and a hidden TextView "B" yields " [A]".
     */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
