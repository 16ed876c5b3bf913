/*
 * Stand-in for the Crystal range seek bar, which is not served: only the members the app calls.
 * Two thumbs a fixed gap apart over a range of whole values; dragging moves both, reporting
 * valueChanged while the finger moves and finalValue when it is lifted.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

/**
 * Draws in fixed colours with a thumb radius of 12 dp, unlike the library, which lets the bar and
 * thumb colours be set through attributes or setters.
 */
public class CrystalRangeSeekbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius = 12 * getResources().getDisplayMetrics().density;
    private float minValue = 0;
    private float maxValue = 100;
    private float fixGap;
    private float selectedMin;
    private float dragOffset;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        // The custom attributes in attrs go only to View and are never read here, unlike the
        // library, which takes its minimum, maximum, gap and colours from them.
        super(context, attrs);
    }

    public void setFixGap(float fixGap) {
        this.fixGap = fixGap;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    /** Takes the settings made before it: the selection starts at the minimum. */
    public void apply() {
        selectedMin = minValue;
        invalidate();
    }

    public Number getSelectedMinValue() {
        return Math.round(selectedMin);
    }

    /**
     * This is private here, while the library offers getSelectedMaxValue publicly.
     */
    private Number getSelectedMaxValue() {
        return Math.round(Math.min(selectedMin + fixGap, maxValue));
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener finalValueListener) {
        this.finalValueListener = finalValueListener;
    }

    private float valueAt(float x) {
        float fraction = (x - thumbRadius) / Math.max(1, getWidth() - 2 * thumbRadius);
        return minValue + fraction * (maxValue - minValue);
    }

    private float xOf(float value) {
        float fraction = maxValue > minValue ? (value - minValue) / (maxValue - minValue) : 0;
        return thumbRadius + fraction * (getWidth() - 2 * thumbRadius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragOffset = valueAt(event.getX()) - selectedMin;
                return true;
            case MotionEvent.ACTION_MOVE:
                float highestStart = Math.max(minValue, maxValue - fixGap);
                selectedMin = Math.max(minValue, Math.min(highestStart, valueAt(event.getX()) - dragOffset));
                invalidate();
                if (changeListener != null) {
                    changeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (finalValueListener != null) {
                    finalValueListener.finalValue(getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        float start = xOf(selectedMin);
        float end = xOf(getSelectedMaxValue().floatValue());
        paint.setColor(Color.rgb(194, 24, 91));
        canvas.drawLine(start, y, end, y, paint);
        canvas.drawCircle(start, y, thumbRadius, paint);
        canvas.drawCircle(end, y, thumbRadius, paint);
    }
}
