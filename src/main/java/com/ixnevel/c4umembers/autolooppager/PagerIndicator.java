package com.ixnevel.c4umembers.autolooppager;

/**
 * Receives the pager's scroll, selection and item-count events so the indicator can track the
 * visible page.
 */
public interface PagerIndicator {
    /**
     * animate pager indicator when pager onPageScrolled
     *
     * @param offset   same as pager onPageScrolled
     * @param dstIndex same as pager onPageScrolled
     */
    void onPageScroll(int position, float offset, int dstIndex);

    /**
     * switch to new position
     *
     * @param position that just change to
     */
    void setCurrentPosition(int position);

    /**
     * set the total count
     *
     * @param count items count
     */
    void setCount(int count, int tabPosition);

    /**
     * @param animated switch indicator animation on/off
     */
    void setAnimated(boolean animated);

}
