/*
 * Gives every RecyclerView item the same inset on all four sides, in raw pixels exactly as passed
 * to the constructor.
 */
package com.jalvomex.heartphotoeffects.Custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VideoThemeItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;
    public Context context;

    public VideoThemeItemDecoration(Context context, int space) {
        this.context = context;
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Insets of neighbours add up, so a space of 8 leaves 16 px between two adjacent items but
        // only 8 px at the outer edges of the list.
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
        outRect.top = mSpace;
    }
}
