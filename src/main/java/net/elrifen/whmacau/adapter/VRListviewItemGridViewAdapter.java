/*
 * BaseAdapter over a list the caller owns. Counts and items come straight from that list and ids
 * are positions. Each cell decodes its bitmap again on every bind.
 */
package net.elrifen.whmacau.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.classes.wh_heritage_vr_photo;
import net.elrifen.whmacau.ui.VRActivity;
import net.elrifen.whmacau.util.Tools;

/**
 * The VR photos of one heritage as a grid of thumbnails. The drawable of a photo is "vrb" plus its
 * photo_url without ".jpg"; a tap opens it in VRActivity.
 */
public class VRListviewItemGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<wh_heritage_vr_photo> list;

	public VRListviewItemGridViewAdapter(Context mContext, List<wh_heritage_vr_photo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// list must not be null.
		return list.size();
	}

	@Override
	public wh_heritage_vr_photo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflating with a null root ignores the layout's root layout params; converted views
			// are reused as they are.
			view = LayoutInflater.from(mContext).inflate(R.layout.vr_listview_item, null);
		}
		ImageView iv = (ImageView) view.findViewById(R.id.vr_listview_item);
		// Example: "abc.jpg" becomes "vrbabc". replace removes every ".jpg" in the name, not only
		// a trailing one.
		final String photoName = "vrb" + list.get(position).photo_url.replace(".jpg", "");
		// getIdentifier returns 0 when no drawable has that name.
		int resId = mContext.getResources().getIdentifier(photoName, "drawable", mContext.getPackageName());
		// A bitmap of its own, not the resource cache's, because VRAdapter and VRListviewActivity
		// recycle the thumbnails.
		iv.setImageBitmap(Tools.decodeFile(mContext, resId, 200));
		// Each bind sets a new listener, so a recycled cell opens the photo at its current
		// position.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The extra carries the drawable name with its "vrb" prefix, not the original
				// photo_url.
				bundle.putString("net.elrifen.whmacau.VR_PHOTO_URL", photoName);
				Intent myIntent = new Intent(mContext, VRActivity.class);
				myIntent.putExtras(bundle);
				// No new-task flag is set, so mContext must be an Activity for this start to work.
				mContext.startActivity(myIntent);
			}
		});
		return view;
	}
}
