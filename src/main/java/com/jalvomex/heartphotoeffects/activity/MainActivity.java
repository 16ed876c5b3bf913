/*
 * Shows the server's effects page by page in a two-column staggered grid, with a drawer fragment
 * and a once-a-day release check. fetchEffects runs from onCreate and again whenever the scroll
 * listener reports the end. isLoading and isLastPage stop overlapping or useless requests. They
 * change only on the main thread, because the Retrofit client posts callbacks there. The page
 * offset is the adapter's current list size, so that list must grow only through these responses.
 */
package com.jalvomex.heartphotoeffects.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalvomex.heartphotoeffects.Custom.VideoThemeItemDecoration;
import com.jalvomex.heartphotoeffects.EffectVideoApplication;
import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.Service.ResponseData;
import com.jalvomex.heartphotoeffects.adapter.HomeVideoListAdapter;
import com.jalvomex.heartphotoeffects.fragment.DrawerFragment;
import com.jalvomex.heartphotoeffects.modalclass.EffectClass;
import com.jalvomex.heartphotoeffects.modalclass.WhatsNewObject;
import com.jalvomex.heartphotoeffects.utils.BaseActivity;
import com.jalvomex.heartphotoeffects.utils.EndlessOnScrollListener;
import com.jalvomex.heartphotoeffects.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The server's effects in a two-column grid, a page at a time, with the drawer beside them.
 */
public class MainActivity extends BaseActivity {
    /**
     * Page size. Example: after two full pages skip is 16, and the next request asks for items 16
     * to 23.
     */
    static final int PAGE_LIMIT = 8;

    DrawerLayout drawerLayout;
    RecyclerView effectRecyclerView;
    TextView noInternetTextView;
    HomeVideoListAdapter homeVideoListAdapter;
    /**
     * True while a request is in flight, so scroll events during it don't ask for the same skip
     * twice.
     */
    boolean isLoading;
    /**
     * Set by a short page and never cleared, so paging stops for the life of this activity.
     */
    boolean isLastPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        effectRecyclerView = findViewById(R.id.rv_effect_list);
        noInternetTextView = findViewById(R.id.tv_no_internet);
        findViewById(R.id.ib_menu).setOnClickListener(view -> drawerLayout.openDrawer(GravityCompat.START));
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_drawer, new DrawerFragment()).commit();

        effectRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        effectRecyclerView.addItemDecoration(new VideoThemeItemDecoration(this, 8));
        homeVideoListAdapter = new HomeVideoListAdapter(this, false);
        effectRecyclerView.setAdapter(homeVideoListAdapter);
        effectRecyclerView.addOnScrollListener(new EndlessOnScrollListener() {
            @Override
            public void onScrolledToEnd() {
                fetchEffects();
            }
        });
        // Loads the first page now; later pages wait for the scroll listener.
        fetchEffects();
        checkLatestRelease();
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Asks for the page after the effects shown; a page shorter than PAGE_LIMIT is the last.
     */
    void fetchEffects() {
        if (isLoading || isLastPage) {
            return;
        }
        // With no connection, isLoading stays false, so the next scroll to the end tries again.
        if (!Utils.isConnectingToInternet(this)) {
            noInternetTextView.setVisibility(View.VISIBLE);
            return;
        }
        noInternetTextView.setVisibility(View.GONE);
        isLoading = true;
        // Captured before the call so the callback can tell the first page (skip 0) from later
        // ones, even if the list changes meanwhile.
        final int skip = homeVideoListAdapter.effectList.size();
        EffectVideoApplication.getInstance().getVideoStatusService().getEffectsList(skip, PAGE_LIMIT, null, null)
                .enqueue(new Callback<ResponseData<List<EffectClass>>>() {
                    @Override
                    public void onResponse(Call<ResponseData<List<EffectClass>>> call, Response<ResponseData<List<EffectClass>>> response) {
                        // Cleared before the body check, so a reply without a body still lets the
                        // next scroll retry.
                        isLoading = false;
                        if (response.body() == null) {
                            return;
                        }
                        List<EffectClass> page = response.body().getData();
                        // Example: a page of 5 against a limit of 8 ends paging. A full page of 8
                        // keeps it going, and an empty page after it then ends it.
                        isLastPage = page.size() < PAGE_LIMIT;
                        // skip 0 means the adapter was empty when asked, so its list is replaced
                        // rather than appended to.
                        if (skip == 0) {
                            homeVideoListAdapter.replaceVideoList(page);
                        } else {
                            homeVideoListAdapter.addToVideoList(page);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<List<EffectClass>>> call, Throwable t) {
                        // No retry here; the next scroll to the end asks again with the same skip.
                        isLoading = false;
                        Log.e("msg", "Effects not loaded: " + t);
                    }
                });
    }

    /**
     * Asks for the latest release at most once a day, and shows what is new when its version is
     * above the app's.
     */
    void checkLatestRelease() {
        // Day stamp in yyyyMMdd form with the US locale, so the stored value has ASCII digits and
        // compares the same whatever the device language.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(accountProvider.getCheckAppVersionTime())) {
            return;
        }
        // Stored before the request, so a failed or unanswered request still counts as today's
        // check and waits for the next day.
        accountProvider.setCheckAppVersionTime(today);
        EffectVideoApplication.getInstance().getVideoStatusService().getLatestRelease()
                .enqueue(new Callback<ResponseData<WhatsNewObject>>() {
                    @Override
                    public void onResponse(Call<ResponseData<WhatsNewObject>> call, Response<ResponseData<WhatsNewObject>> response) {
                        WhatsNewObject release = response.body() == null ? null : response.body().getData();
                        // Example: release version 12 against an installed versionCode 11 shows
                        // the dialog; 11 or lower shows nothing. isFinishing stops a dialog on a
                        // closing activity.
                        if (release != null && release.getVersion() > appVersionCode() && !isFinishing()) {
                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle(release.getVersion_name())
                                    .setMessage(release.getWhats_new())
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<WhatsNewObject>> call, Throwable t) {
                        Log.e("msg", "Latest release not loaded: " + t);
                    }
                });
    }

    private int appVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // MAX_VALUE makes every release compare as not newer, so no dialog shows when the
            // package can't be looked up.
            return Integer.MAX_VALUE;
        }
    }
}
