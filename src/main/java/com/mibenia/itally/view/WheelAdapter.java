/*
 * Supplies a wheel's items by index, along with their count and maximum length.
 */
package com.mibenia.itally.view;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
