/*
 * Feeds a sectioned list with pinned headers, one section per heritage site and one row per
 * section, where that row is a grid of the site's VR photos. Section headers show the heritage
 * name in the saved language. Each row rebuilds its grid with a fresh
 * VRListviewItemGridViewAdapter over the section's photo list, after handing any images still
 * shown by the recycled grid to Tools.recycleImage.
 */
package net.elrifen.whmacau.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.softfabrique.pinnedheaderlistview.SectionedBaseAdapter;

import java.util.HashMap;
import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.classes.wh_heritage;
import net.elrifen.whmacau.classes.wh_heritage_vr_photo;
import net.elrifen.whmacau.util.Tools;

public class VRAdapter extends SectionedBaseAdapter {
	private Context mContext;
	/**
	 * Every section holds exactly one row, the grid.
	 */
	private int SectionSize = 1;
	/**
	 * Indexed by section; the map at index i holds that section's photos under the key i+1.
	 */
	private List<HashMap<Integer, List<wh_heritage_vr_photo>>> Items;
	private List<wh_heritage> heads;
	private String language = "";

	public VRAdapter(Context mContext,List<HashMap<Integer, List<wh_heritage_vr_photo>>> Items,List<wh_heritage> heads) {
		this.Items = Items;
		this.heads = heads;
		this.mContext = mContext;
		language = PreferenceManager.getDefaultSharedPreferences(mContext).getString("language", "");
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// The section count follows heads, so Items must have at least as many entries as heads.
		return heads.size();
	}

	@Override
	public int getCountForSection(int section) {
		return SectionSize;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		holder h;
		View view = convertView;
		if (convertView == null) {
			h = new holder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.vr_listview_gridview, null);
			h.gv = (GridView) view.findViewById(R.id.vr_listview_item_gridview);
			view.setTag(h);
		} else {
			h = (holder) view.getTag();
		}	
		// Runs over the grid's current children before the adapter is replaced, so images from the
		// previous binding are released; children without a drawable are skipped.
		for(int i=0;i<h.gv.getChildCount();i++){
				LinearLayout gridItem = (LinearLayout) h.gv.getChildAt(i);
				ImageView iv = (ImageView) gridItem.findViewById(R.id.vr_listview_item);
				if (iv != null) {
					if (iv.getDrawable() != null) {
						Tools.recycleImage(iv);
					}
				}
			}
		HashMap<Integer, List<wh_heritage_vr_photo>> hashmap = this.Items.get(section);
		// e.g. section 0 reads key 1 from Items.get(0); the key must be present because the list's
		// size is read next.
		List<wh_heritage_vr_photo> list = hashmap.get(Integer.valueOf(section+1));
		h.gv.setAdapter(null);
		h.gv.setColumnWidth(list.size());
		VRListviewItemGridViewAdapter mVRListviewItemGridViewAdapter = new VRListviewItemGridViewAdapter(mContext, list);	
		h.gv.setAdapter(mVRListviewItemGridViewAdapter);
		return view;
	}
	

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		HeaderHolder head;
		View view = convertView;
		if (view == null) {
			head = new HeaderHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.vr_listview_section, null);
			head.head = (TextView) view.findViewById(R.id.vr_listview_headed);
			view.setTag(head);
		} else {
			head = (HeaderHolder) view.getTag();
		}
		// Cleared first so a recycled header does not keep another site's name when the language
		// is none of the four codes below.
		head.head.setText("");
		wh_heritage heritage = heads.get(section);
		if(language.equals("zhHant")){
		  head.head.setText(heritage.name_zhHant);
		}else if(language.equals("zhHans")){
		  head.head.setText(heritage.name_zhHans);  
		}else if(language.equals("en")){
		  head.head.setText(heritage.name_eng);
		}else if(language.equals("pt")){
		   head.head.setText(heritage.name_prt);	
		}
		return view;
	}
	
	/**
	 * Caches the header TextView in the view tag so findViewById runs only when the header is
	 * inflated.
	 */
	private class HeaderHolder {
		public TextView head = null;
	}
	
	private class holder {
		public GridView gv = null;
	}
}
