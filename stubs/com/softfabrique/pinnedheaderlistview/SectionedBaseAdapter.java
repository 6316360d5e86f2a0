// Stand-in for PinnedHeaderListView (com.softfabrique.pinnedheaderlistview.SectionedBaseAdapter): an
// adapter of sections, flattened into one list where each section gives its header row and then its
// item rows. Header rows are view type 0 and not clickable; item rows are view type 1.
package com.softfabrique.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int HEADER_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++)
			count += 1 + getCountForSection(section);
		return count;
	}

	/** The section the list position falls in. */
	public final int getSectionForPosition(int position) {
		return locate(position)[0];
	}

	public final boolean isSectionHeader(int position) {
		return locate(position)[1] == -1;
	}

	@Override
	public final Object getItem(int position) {
		int[] at = locate(position);
		return at[1] == -1 ? null : getItem(at[0], at[1]);
	}

	@Override
	public final long getItemId(int position) {
		int[] at = locate(position);
		return at[1] == -1 ? AdapterView.INVALID_ROW_ID : getItemId(at[0], at[1]);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		if (at[1] == -1)
			return getSectionHeaderView(at[0], convertView, parent);
		return getItemView(at[0], at[1], convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}

	// {section, row in section or -1 for the header}
	private int[] locate(int position) {
		if (position < 0)
			throw new IndexOutOfBoundsException("position " + position);
		int start = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			int size = 1 + getCountForSection(section);
			if (position < start + size)
				return new int[] { section, position - start - 1 };
			start += size;
		}
		throw new IndexOutOfBoundsException("position " + position + " of " + start);
	}
}
