/*
 * Shows a list of apps, each row with a name and an icon that Glide loads from the Item list, and
 * opens that app's store page when the icon is tapped. The adapter reads the list it was given
 * directly, so rows follow that list's contents and order.
 */
package com.jalvomex.heartphotoeffects.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.modalclass.Item;

import java.util.ArrayList;
import java.util.List;

public class AppList_Adapter extends RecyclerView.Adapter<AppList_Adapter.ViewHolder> {
    private Activity activity;
    List<Item> exitList = new ArrayList<>();

    public AppList_Adapter(Activity activity, List<Item> exitList) {
        this.activity = activity;
        // The caller's list itself is kept, not copied, and the empty ArrayList from the field
        // initializer is discarded.
        this.exitList = exitList;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.list_appstore, parent, false));
    }

    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.txtname.setText(this.exitList.get(position).getName());
        // Selecting the view lets the name scroll when the row layout gives it marquee
        // ellipsizing.
        viewHolder.txtname.setSelected(true);
        Glide.with(this.activity).load(this.exitList.get(position).getImg()).into(viewHolder.imgIcon);
        viewHolder.imgIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // The store URL is built by appending getApplink as the id parameter. If no
                    // app can handle the view intent, the exception is caught and the tap does
                    // nothing.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + exitList.get(position).getApplink())));
                } catch (ActivityNotFoundException unused) {
                }
            }
        });
    }

    public int getItemCount() {
        return this.exitList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtname;

        public ViewHolder(View view) {
            super(view);
            this.imgIcon = view.findViewById(R.id.imglogo);
            this.txtname = view.findViewById(R.id.txtname);
        }
    }
}
