package com.mibenia.itally.swipback;

/**
 * Contract for activities that can be closed by swiping. Implementers expose the layout, toggle
 * the gesture and finish by scrolling out.
 */
public interface SwipeBackActivityBase {
	/**
	 * @return the SwipeBackLayout associated with this activity.
	 */
	public abstract SwipeBackLayout getSwipeBackLayout();

    /**
     * Set the gesture for swipe activity
     *
     * @param enable
     */
    public abstract void setSwipeBackEnable(boolean enable);

    /**
     * Scroll out contentView and finish the activity
     */
    public abstract void scrollToFinishActivity();

}
