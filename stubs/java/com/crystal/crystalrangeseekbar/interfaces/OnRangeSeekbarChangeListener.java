/* Stand-in for the Crystal range seek bar, which is not served: only the members the app calls. */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
