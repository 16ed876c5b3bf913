/* Stand-in for the Crystal range seek bar, which is not served: only the members the app calls. */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
