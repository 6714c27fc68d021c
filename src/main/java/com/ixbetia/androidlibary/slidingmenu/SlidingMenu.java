package com.ixbetia.androidlibary.slidingmenu;

/**
 * The sliding menu an activity of SlidingActivityBase hands out; nothing uses it yet.
 */
public class SlidingMenu {
}
