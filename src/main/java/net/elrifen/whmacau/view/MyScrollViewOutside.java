/*
 * All its behaviour comes from MyScrollViewInside. Only the Context constructor exists, so the
 * view is created in code and not inflated from a layout.
 */
package net.elrifen.whmacau.view;

import android.content.Context;

/**
 * The outermost vertical two-page view of MainActivity: the menu is child 0 (page 0) and the site
 * pager child 1 (page 1). Paging, dragging, setHeightAndMove and moveToDest are those of
 * MyScrollViewInside: with setHeightAndMove(h) the pager page is h high, moveToDest(1) scrolls it
 * into view and moveToDest(0) brings the menu back.
 */
public class MyScrollViewOutside extends MyScrollViewInside {

	public MyScrollViewOutside(Context context) {
		super(context);
	}
}
