/*
 * Exercises the main screen under Robolectric against the local API stub: the paged effect grid,
 * the offline notice, the what's-new dialog and the drawer rows. Each test that needs the network
 * starts the stub in the shared server field, and tearDown stops it. openMain builds MainActivity
 * and pumps the main looper until the first page has loaded. Tests then drive views directly and
 * read shadows for started activities, dialogs and toasts.
 */
package com.jalvomex.heartphotoeffects.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.utils.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import apistub.ApiServer;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set only by tests that talk to the stub; it stays null in the offline test.
     */
    ApiServer server;

    @After
    public void tearDown() {
        // Null when the test never started a server, as in withoutConnectionItSaysSo.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * setup() runs create, start and resume. Host.waitFor then idles the looper in 20 ms steps
     * until the adapter holds items, and fails after a minute.
     */
    private MainActivity openMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> main.homeVideoListAdapter.getItemCount() > 0);
        return main;
    }

    @Test
    public void gridShowsFirstPageAndAppendsTheNextAtTheEnd() throws Exception {
        server = Host.startServer();
        MainActivity main = openMain();
        RecyclerView grid = main.findViewById(R.id.rv_effect_list);
        // The first page fills exactly PAGE_LIMIT rows.
        assertEquals(MainActivity.PAGE_LIMIT, grid.getAdapter().getItemCount());
        int tall = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_theme_image).getLayoutParams().height;
        int wide = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_theme_image).getLayoutParams().height;
        // The item at position 2 must be a fixed fraction of the height of the item at position 0,
        // with a delta of 1 for integer rounding; for example, tall 512 gives 512 * 81 / 256 =
        // 162.
        assertEquals(tall * 81 / 256, wide, 1);

        // Scrolling far past the end reaches the last row, which loads the next page; the test
        // waits until 12 rows exist.
        grid.scrollBy(0, 100000);
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 12);
        assertEquals("Forever", main.homeVideoListAdapter.effectList.get(11).getName());
    }

    @Test
    public void withoutConnectionItSaysSo() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info, the app's connectivity check sees no connection, so no
        // server is started in this test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_internet).getVisibility());
    }

    @Test
    public void whatsNewShowsForNewerVersionOnceADay() throws Exception {
        server = Host.startServer();
        openMain();
        // The dialog appears only after the release data arrives, so the test waits for it rather
        // than asserting at once.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("New heart effects and faster video making.", message.getText().toString());

        // reset forgets recorded dialogs, so the null check below sees only what the second launch
        // shows.
        ShadowDialog.reset();
        openMain();
        // Absence cannot be awaited as a condition, so the looper runs for a second to give a
        // dialog its chance to appear.
        idleAWhile();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void whatsNewDoesNotShowForTheSameVersion() throws Exception {
        // Builds a stub data folder with the usual effects file but a release record of version 1;
        // ApiServer serves from this folder instead of the default one.
        Path data = Files.createTempDirectory("api");
        Files.copy(Paths.get("stubs/server/data/effects.json"), data.resolve("effects.json"));
        Files.writeString(data.resolve("release.json"), "{\"version\": 1, \"version_name\": \"1.0\", \"whats_new\": \"-\"}");
        server = new ApiServer(data);
        openMain();
        idleAWhile();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Spins for one second of wall time while Host.waitFor keeps idling the main looper.
     */
    private static void idleAWhile() throws Exception {
        long end = System.currentTimeMillis() + 1000;
        Host.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void drawerRowsOpenMyVideosShareAndSendFeedback() throws Exception {
        server = Host.startServer();
        MainActivity main = openMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        RecyclerView rows = main.findViewById(R.id.rv_drawer_list);

        // false skips the animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        rows.getChildAt(0).performClick();
        Host.waitFor(() -> {
            // Closing is animated, and computeScroll advances it because Robolectric draws no
            // frames.
            drawer.computeScroll(); // a frame, which Robolectric does not draw
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // getNextStartedActivity removes the intent it returns, so later calls see only later
        // starts.
        assertEquals(DownloadedVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        rows.getChildAt(1).performClick();
        // The share row starts a chooser, and the actual share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(StringUtils.SHARE_TEXT, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(StringUtils.PLAY_STORE_URL, share.getStringExtra(Intent.EXTRA_TEXT));

        // Text of only spaces counts as empty: it gets a toast, and nothing reaches the server.
        sendFeedback(rows, "  ");
        assertEquals("Please write your feedback", ShadowToast.getTextOfLatestToast());
        sendFeedback(rows, "Lovely hearts");
        Host.waitFor(() -> server.feedback.size() == 1);
        // Each recorded feedback is an array; index 1 holds the message, and index 0 must be
        // empty.
        assertEquals("Lovely hearts", server.feedback.get(0)[1]);
        assertTrue(server.feedback.get(0)[0].isEmpty());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /**
     * Row 2 opens an AlertDialog whose custom frame holds the EditText as its first child.
     * Pressing the positive button and then idling lets the toast or the request run.
     */
    private static void sendFeedback(RecyclerView rows, String text) {
        rows.getChildAt(2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText line = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        line.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
