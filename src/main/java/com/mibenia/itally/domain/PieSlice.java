/*
 * Plain holder for one slice's geometry; every field starts at 0. Because the units differ,
 * comparing angleSize with the other two needs a conversion: for example, 90 degrees equals about
 * 1.5708 radians.
 */
package com.mibenia.itally.domain;

/**
 * 饼图的一块。angleSize is in degrees, startAngle and endAngle in radians.
 */
public class PieSlice {
	private float angleSize;
	private float startAngle;
	private float endAngle;

	public float getAngleSize() {
		return angleSize;
	}

	public void setAngleSize(float angleSize) {
		this.angleSize = angleSize;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public float getEndAngle() {
		return endAngle;
	}

	public void setEndAngle(float endAngle) {
		this.endAngle = endAngle;
	}
}
