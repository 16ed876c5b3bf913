/*
 * Fills drawer menu rows, forwards each tap to the owning DrawerFragment as a DrawerSelection,
 * then rebinds all rows. Rows exist only after setTabList is called. With the two-argument
 * constructor the actions by index are downloaded videos, share, then feedback, so the first three
 * names and icons given to setTabList must follow that order.
 */
package com.jalvomex.heartphotoeffects.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.fragment.DrawerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer menu rows. Text and icons come from setTabList. The tap action for row position
 * is adapterTypeArray at the same index.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.MyViewHolder> {
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView actionImageView;
        TextView actionNameTextView;
        RelativeLayout drawerAdapter;

        MyViewHolder(View view) {
            super(view);
            this.drawerAdapter = view.findViewById(R.id.rv_drawer_adapter);
            this.actionImageView = view.findViewById(R.id.iv_drawer_action);
            this.actionNameTextView = view.findViewById(R.id.tv_drawer_action_name);
        }
    }

    public List<DrawerFragment.DrawerSelection> adapterTypeArray = new ArrayList<>();
    private Context context;
    public DrawerFragment drawerFragment;
    private List<Integer> imageIdArray = new ArrayList<>();
    private List<String> tabList = new ArrayList<>();

    /**
     * Only sets the context: adapterTypeArray stays empty and drawerFragment stays null, and both
     * are public fields.
     */
    public DrawerAdapter(Context context) {

        this.context = context;
    }

    public DrawerAdapter(Context context, DrawerFragment drawerFragment) {
        this.context = context;

        this.adapterTypeArray.add(DrawerFragment.DrawerSelection.DOWNLOADED_VIDEOS);
        this.adapterTypeArray.add(DrawerFragment.DrawerSelection.SHARE);
        this.adapterTypeArray.add(DrawerFragment.DrawerSelection.FEEDBACK);

        this.drawerFragment = drawerFragment;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_adapter, parent, false));
    }

    /**
     * Both lists are kept by reference and read by the same index, so they must have equal length.
     * getItemCount counts only tabList, and each row also needs an adapterTypeArray entry at its
     * index for its tap.
     */
    public void setTabList(List<String> tabList, List<Integer> imageIdArray) {
        this.tabList = tabList;
        this.imageIdArray = imageIdArray;
        notifyDataSetChanged();
    }

    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        // imageIdArray holds drawable resource ids, and each one becomes the row icon.
        myViewHolder.actionImageView.setImageResource(this.imageIdArray.get(position));
        myViewHolder.actionNameTextView.setText(this.tabList.get(position));
        // The white background is reset on every bind so a recycled row does not keep another
        // background.
        myViewHolder.drawerAdapter.setBackgroundColor(Color.WHITE);
        myViewHolder.drawerAdapter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                drawerFragment.adapterTapped(adapterTypeArray.get(position));
                // After the tap all rows are rebound, which also resets every background to white.
                notifyDataSetChanged();
            }
        });
    }

    public int getItemCount() {
        return this.tabList.size();
    }
}
