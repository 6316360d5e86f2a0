/*
 * Paging is ViewPager's own. Only the Context constructor exists, so the view can be built in code
 * but cannot be inflated from a layout file.
 */
package net.elrifen.whmacau.view;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The outer pager of the site pages, built in code by MainActivity and added as the second page of
 * MyScrollViewOutside. Horizontal drags page it; vertical drags stay with the page's own
 * MyScrollViewInside, and a page's inner pager keeps its drags through
 * requestDisallowInterceptTouchEvent (see CustomizedScrollView).
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}
}
