/*
 * Stand-in for the wheel indicator library's item (com.dlazaro66.wheelindicatorview), which no
 * registry serves. Not the library: one part of the wheel, its share given by its weight.
 */
package com.dlazaro66.wheelindicatorview;

public class WheelIndicatorItem {

	final float weight;
	final int color;

	public WheelIndicatorItem(float weight, int color) {
		this.weight = weight;
		this.color = color;
	}
}
