/*
 * Shows the image paths given to setImages as center-cropped thumbnails, and reports a tapped
 * position back to VideoCreatingActivity through clickedOnImageSelectionAdapter. No rows exist
 * until setImages is called.
 */
package com.jalvomex.heartphotoeffects.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.activity.VideoCreatingActivity;

import java.util.ArrayList;

public class ImageSelectionAdapter extends RecyclerView.Adapter<ImageSelectionAdapter.MyViewHolder> {

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedImageView;
        FrameLayout selectImageLayout;

        MyViewHolder(View view) {
            super(view);
            this.selectedImageView = view.findViewById(R.id.iv_selected);
            this.selectImageLayout = view.findViewById(R.id.fl_image_select);
        }
    }

    private ArrayList<String> imageArray = new ArrayList<>();
    public Context context;

    public ImageSelectionAdapter(Context context) {
        this.context = context;
    }

    public void setImages(ArrayList<String> imageArray) {
        // Stores the given list by reference and rebinds all rows. Passing null makes getItemCount
        // return zero.
        this.imageArray = imageArray;
        notifyDataSetChanged();
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_selection_adapter_layout, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The signature is the current time in milliseconds, so each bind uses a new cache key.
        // Glide then reads the image again instead of reusing a cached copy, and a file changed at
        // the same path shows its new contents.
        Glide.with(this.context).load(this.imageArray.get(position)).apply(RequestOptions.centerCropTransform()).signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).into(holder.selectedImageView);
        holder.selectedImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((VideoCreatingActivity) context).clickedOnImageSelectionAdapter(position);
            }
        });
    }

    public int getItemCount() {
        if (this.imageArray != null) {
            return this.imageArray.size();
        }
        return 0;
    }
}
