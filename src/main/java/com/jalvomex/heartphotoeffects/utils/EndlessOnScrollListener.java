/*
 * Calls onScrolledToEnd after any scroll event that leaves the list unable to move further down,
 * so it may fire repeatedly while the list is at the bottom.
 */
package com.jalvomex.heartphotoeffects.utils;

import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (!recyclerView.canScrollVertically(1)) {
            onScrolledToEnd();
        }
    }

    public abstract void onScrolledToEnd();
}
