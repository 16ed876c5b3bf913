/*
 * Builds a vertical drawer menu of three icon-and-label entries and runs the action for the tapped
 * entry. setRecyclerViewAdapter hands this fragment to the adapter along with two parallel lists,
 * and adapterTapped receives the chosen DrawerSelection. The actions open the downloaded videos
 * screen, show a share chooser with the store link, or post typed feedback to the video status
 * service asynchronously and report the outcome with a toast.
 */
package com.jalvomex.heartphotoeffects.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.heartphotoeffects.EffectVideoApplication;
import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.activity.DownloadedVideoActivity;
import com.jalvomex.heartphotoeffects.activity.MainActivity;
import com.jalvomex.heartphotoeffects.adapter.DrawerAdapter;
import com.jalvomex.heartphotoeffects.utils.StringUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrawerFragment extends Fragment {

    DrawerAdapter drawerAdapter;
    RecyclerView drawerList;

    public DrawerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);
        drawerList = view.findViewById(R.id.rv_drawer_list);
        setRecyclerViewAdapter();
        return view;
    }

    public void setRecyclerViewAdapter() {
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(getContext());
        linearlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        drawerList.setLayoutManager(linearlayoutManager);
        // The adapter is given this fragment so that a tap can come back through adapterTapped.
        drawerAdapter = new DrawerAdapter(getContext(), this);
        drawerList.setAdapter(drawerAdapter);
        // Icons and labels are parallel lists: entry i pairs image i with label i, so both lists
        // must keep the same order and length.
        ArrayList<Integer> imageIdArray = new ArrayList<>();
        imageIdArray.add(R.drawable.ic_download);
        imageIdArray.add(R.drawable.ic_action_share);
        imageIdArray.add(R.drawable.ic_action_star);
        ArrayList<String> tabList = new ArrayList<>();
        tabList.add("My Videos");
        tabList.add("Share");
        tabList.add("Rate us");
        drawerAdapter.setTabList(tabList, imageIdArray);
    }

    /**
     * Every selection closes the drawer, then opens the downloaded videos screen, shares the app or
     * asks for feedback. The cast assumes a MainActivity host, and the null check covers a detached
     * fragment.
     */
    public void adapterTapped(DrawerSelection selection) {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.closeDrawer();
            if (selection == DrawerSelection.DOWNLOADED_VIDEOS) {
                startActivity(new Intent(getContext(), DownloadedVideoActivity.class));
            } else if (selection == DrawerSelection.SHARE) {
                shareApp();
            } else if (selection == DrawerSelection.FEEDBACK) {
                // The host activity is passed so that the dialog and its toasts use it and the
                // request can read its stored device id.
                askFeedback(mainActivity);
            }
        }
    }

    /**
     * Takes one line of feedback and posts it with the device id; an empty line is not sent.
     */
    private void askFeedback(MainActivity mainActivity) {
        EditText feedbackEditText = new EditText(mainActivity);
        new AlertDialog.Builder(mainActivity)
                .setTitle("Rate us")
                .setView(feedbackEditText)
                .setPositiveButton("Send", (dialog, which) -> {
                    // Trimming makes whitespace-only input count as empty.
                    String feedback = feedbackEditText.getText().toString().trim();
                    if (feedback.isEmpty()) {
                        Toast.makeText(mainActivity, "Please write your feedback", Toast.LENGTH_SHORT).show();
                        // The dialog still closes on this button, so the user must reopen it to
                        // try again.
                        return;
                    }
                    // enqueue runs the request off the main thread and delivers the callbacks on
                    // it, so the toasts can be shown directly.
                    EffectVideoApplication.getInstance().getVideoStatusService()
                            .sendFeedback(mainActivity.accountProvider.getOneSignalDeviceId(), feedback)
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    Toast.makeText(mainActivity, "Thank you for your feedback", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    Toast.makeText(mainActivity, "Feedback not sent", Toast.LENGTH_SHORT).show();
                                }
                            });
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void shareApp() {
        // A plain-text send intent with the share text as subject and the store link as body; the
        // chooser lets the user pick the app each time.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareSub = StringUtils.SHARE_TEXT;
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, StringUtils.PLAY_STORE_URL);
        startActivity(Intent.createChooser(sharingIntent, "Share link!"));
    }

    /**
     * NONE matches no branch in adapterTapped, so choosing it only closes the drawer.
     */
    public enum DrawerSelection {
        NONE, DOWNLOADED_VIDEOS, SHARE, FEEDBACK
    }
}
