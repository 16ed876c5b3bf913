/*
 * Adds a bottom gap of 10 dp, converted to pixels for the current screen, under each RecyclerView
 * row that is bound to an adapter item.
 */
package com.jalvomex.heartphotoeffects.Custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    public MyItemDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);
        // applyDimension multiplies 10 by the display density and the int cast truncates, so a
        // density of 2.0 gives 20 px and 2.625 gives 26 px.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

        // The position is NO_POSITION (-1) when a view has no adapter item, so such views get no
        // bottom gap.
        if (itemPosition > RecyclerView.NO_POSITION) {
            outRect.bottom = pixels;
        }
    }
}
