/*
 * Lays out a two-column gallery of either effect previews or downloaded video files, chosen once
 * at construction by isDownloadedActivity. That flag picks which list getItemCount counts, what
 * onBindViewHolder draws and which activity a tap reaches. Downloaded mode reads path strings from
 * videosList; the other mode reads EffectClass entries from effectList. Each bind recomputes the
 * item width as half the screen width less a margin. It then sets the image view's height from the
 * source width through getVideoHeight.
 */
package com.jalvomex.heartphotoeffects.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.activity.DownloadedVideoActivity;
import com.jalvomex.heartphotoeffects.activity.MainActivity;
import com.jalvomex.heartphotoeffects.modalclass.EffectClass;
import com.jalvomex.heartphotoeffects.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoListAdapter extends RecyclerView.Adapter<HomeVideoListAdapter.MyViewHolder> {

    class MyViewHolder extends RecyclerView.ViewHolder {


        ImageView effectImageView;
        TextView effectNameTextView;
        View effectGradientView;

        MyViewHolder(View view) {
            super(view);
            this.effectImageView = view.findViewById(R.id.iv_theme_image);
            this.effectNameTextView = view.findViewById(R.id.tv_theme_name);
            this.effectGradientView = view.findViewById(R.id.gradient_view);
        }
    }

    public List<EffectClass> effectList = new ArrayList<>();
    public List<String> videosList = new ArrayList<>();
    boolean isDownloadedActivity = false;
    Activity context;

    public HomeVideoListAdapter(Activity context, boolean isDownloadedActivity) {
        this.context = context;
        this.isDownloadedActivity = isDownloadedActivity;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_video_list, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder, int position) {

        int itemWidthPixels;
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Each item is half the screen width less 16dp. On a 1080-pixel-wide screen where 16dp
        // converts to 48 pixels, this gives 540 - 48 = 492.
        itemWidthPixels = (metrics.widthPixels / 2) - Utils.dpToPx(context, 16.f);
        ViewGroup.LayoutParams layoutParams = holder.effectImageView.getLayoutParams();
        if (isDownloadedActivity) {
            String videoFullPath = videosList.get(position);
            // The file's frame width, read through Utils.getVideoWidth, picks a tall or short
            // height by the same rule as an effect's width.
            int videoWidth = Utils.getVideoWidth(videoFullPath);
            layoutParams.height = getVideoHeight(videoWidth, itemWidthPixels);
            holder.effectImageView.setLayoutParams(layoutParams);
            // Glide is given the video path and draws its frame as the thumbnail. Only the
            // thumbnail is shown in this mode, so the name and gradient are hidden.
            Glide.with(context).load(videosList.get(position)).centerCrop().into(holder.effectImageView);
            holder.effectNameTextView.setVisibility(View.GONE);
            holder.effectGradientView.setVisibility(View.GONE);
        } else {
            EffectClass effectClass = this.effectList.get(position);
            layoutParams.height = getVideoHeight(effectClass.getWidth(), itemWidthPixels);
            holder.effectImageView.setLayoutParams(layoutParams);
            // Width 960 gets the horizontal placeholder, and every other width, including 540,
            // gets the vertical one. The placeholder shows until the image arrives.
            if (effectClass.getWidth() == 960) {
                Glide.with(this.context).load(effectClass.getImage_url()).placeholder(R.drawable.horizontal_placeholder).into(holder.effectImageView);
            } else {
                Glide.with(this.context).load(effectClass.getImage_url()).placeholder(R.drawable.vertical_placeholder).into(holder.effectImageView);
            }
            holder.effectNameTextView.setText(effectClass.getName());
        }
        holder.effectImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // context is cast to DownloadedVideoActivity or to MainActivity according to the
                // mode, so the adapter must be built with the matching activity. The downloaded
                // branch passes null for the effect, and the other branch passes an empty path.
                if (isDownloadedActivity) {
                    ((DownloadedVideoActivity) context).checkAndOpenVideoPlayerActivity(null, videosList.get(position));
                } else {
                    ((MainActivity) context).checkAndOpenVideoPlayerActivity(effectList.get(position), "");
                }
            }
        });
    }


    public void replaceVideoList(List<EffectClass> newList) {
        // Keeps the given list itself, so a later addToVideoList appends into that same list
        // object.
        this.effectList = newList;
        notifyDataSetChanged();
    }

    public void addToVideoList(List<EffectClass> newList) {
        // Appends to the current effectList and refreshes every row, not only the new range.
        this.effectList.addAll(newList);
        notifyDataSetChanged();
    }

    public void replaceDownloadedVideoList(List<String> newList) {
        this.videosList = newList;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        if (isDownloadedActivity) {
            return this.videosList.size();
        }
        return this.effectList.size();
    }

    /**
     * Width 540 gets a 16:9 tall height, and any other width gets a 9:16 short height. Integer
     * division truncates: itemWidthPixels 492 gives 7872 / 9 = 874, or 4428 / 16 = 276.
     */
    private int getVideoHeight(int width, int itemWidthPixels) {
        if (width == 540) {
            return (itemWidthPixels * 16) / 9;
        }
        return (itemWidthPixels * 9) / 16;
    }
}
