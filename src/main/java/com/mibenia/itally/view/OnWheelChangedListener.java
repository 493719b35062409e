/*
 * Listener told when a WheelView value changes, given the old and new values.
 */
package com.mibenia.itally.view;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
