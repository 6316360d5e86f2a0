/*
 * Supplies fixed-size, centre-cropped image cells for a grid of photos, either of a heritage site
 * or, when that list is null or empty, of its features. All bitmaps are decoded from drawable
 * resources up front in the constructor, in list order, so getView only assigns an already decoded
 * bitmap by position. Every view handed out is also recorded in a list that callers can read
 * through getImageViews.
 */
package net.elrifen.whmacau.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.elrifen.whmacau.classes.wh_construction_photo;
import net.elrifen.whmacau.classes.wh_heritage_photo;
import net.elrifen.whmacau.util.Tools;

public class HeritagePhotoAdapter extends BaseAdapter {
	private Context mContext;
	private List<wh_heritage_photo> heritagePhotoList;
	private List<wh_construction_photo> featurePhotoList;
	private List<ImageView> imageViews;
    private List<Bitmap> bitMapList;
	private int wPixels;
	private int hPixels;

	public HeritagePhotoAdapter(Context c, int w, int h,
			List<wh_heritage_photo> herPhotoList,
			List<wh_construction_photo> featurePhotoList) {
		this.mContext = c;
		this.wPixels = w;
		this.hPixels = h;
		heritagePhotoList = herPhotoList;
		this.featurePhotoList = featurePhotoList;
		imageViews = new ArrayList<ImageView>();
        bitMapList = new ArrayList<Bitmap>();

		if (heritagePhotoList != null && heritagePhotoList.size() > 0) {
			for (wh_heritage_photo herPhoto : heritagePhotoList) {
				// A heritage photo named "abc.jpg" maps to the drawable "smlabc"; getIdentifier
				// yields 0 when no such drawable exists.
				String photoUrl = herPhoto.photo_url.replace(".jpg", "");
				photoUrl = "sml" + photoUrl;

				int resId = mContext.getResources().getIdentifier(photoUrl,
						"drawable", mContext.getPackageName());
                Bitmap bMap = Tools.decodeFile(mContext, resId, 100);
                bitMapList.add(bMap);
			}
		} else if (featurePhotoList != null && featurePhotoList.size() > 0) {
			for (wh_construction_photo conPhoto : featurePhotoList) {
				// Feature photos drop ".jpg" and lower-case every "M", so "M12.jpg" maps to the
				// drawable "m12", with no "sml" prefix.
				String photoUrl = conPhoto.photo_url.replace(".jpg", "")
						.replace("M", "m");
				int resId = mContext.getResources().getIdentifier(photoUrl,
						"drawable", mContext.getPackageName());
                Bitmap bMap = Tools.decodeFile(mContext, resId, 100);
                bitMapList.add(bMap);
            }
		}
	}

	public List<ImageView> getImageViews() {
		return imageViews;
	}

	@Override
	public int getCount() {
		// Makes the same choice of list as the constructor so the count matches bitMapList;
		// featurePhotoList must be non-null when the heritage list is null or empty.
		return heritagePhotoList != null && heritagePhotoList.size() > 0 ? heritagePhotoList
				.size() : featurePhotoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
           ImageView imageView;
            if (convertView == null) {  // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new AbsListView.LayoutParams(wPixels,hPixels));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            } else {
                imageView = (ImageView) convertView;
            }

			// bitMapList is filled in the same order as the chosen photo list, so the position
			// maps straight to its bitmap.
			imageView.setImageBitmap(bitMapList.get(position));

		// Recycled views are added again on each call, so the list can hold the same ImageView
		// more than once.
		imageViews.add(imageView);
		return imageView;
	}

}
