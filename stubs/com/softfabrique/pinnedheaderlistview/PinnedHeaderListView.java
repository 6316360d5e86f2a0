// Stand-in for PinnedHeaderListView (com.softfabrique.pinnedheaderlistview.PinnedHeaderListView): a
// ListView for a SectionedBaseAdapter that draws the header of the topmost section pinned at its top.
package com.softfabrique.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

	private View pinnedHeader;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		pinnedHeader = null;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (!(adapter instanceof SectionedBaseAdapter) || getChildCount() == 0 || first < 0
				|| first >= adapter.getCount())
			return;
		SectionedBaseAdapter sections = (SectionedBaseAdapter) adapter;
		// While the section's own header row is fully in view there is nothing to pin.
		if (sections.isSectionHeader(first) && getChildAt(0).getTop() >= 0)
			return;
		pinnedHeader = sections.getSectionHeaderView(sections.getSectionForPosition(first), pinnedHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		pinnedHeader.draw(canvas);
		canvas.restore();
	}
}
