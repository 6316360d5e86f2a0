/*
 * Pages through a list of construction photos, one page per photo, loading each image from the
 * app's assets with Universal Image Loader and a fade-in. instantiateItem inflates a page, sizes
 * its image to the given width and height, starts the asynchronous load and adds the page to the
 * container. destroyItem undoes this by cancelling any pending load, passing the image to
 * Tools.recycleImage and removing the views. The object handed back to the pager for each page is
 * the inflated layout itself, and load failures are reported with a short toast.
 */
package net.elrifen.whmacau.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.classes.wh_construction_photo;
import net.elrifen.whmacau.ui.PhotoBrowserActivity;
import net.elrifen.whmacau.util.Tools;

/**
 * Heritage construction photos detail adapter
 * <p>
 * Pager adapter showing one construction photo per page. Tapping a page opens the photo
 * browser at that position.
 */
public class InfoDeatilAdapter extends PagerAdapter {
	/**
	 * Shared singleton; the library requires it to be initialised with a configuration before
	 * displayImage is called.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<wh_construction_photo> photos;
	private Context mContext;
	private int wPixels;
	private int hPixels;
	BitmapFactory.Options resizeOptions;
	DisplayImageOptions options;

	public InfoDeatilAdapter(Context mContext,
			List<wh_construction_photo> photos, int wPixels, int hPixels) {
		this.photos = photos;
		this.mContext = mContext;
		this.wPixels = wPixels;
		this.hPixels = hPixels;
		this.resizeOptions = new BitmapFactory.Options();

		// RGB_565 uses two bytes per pixel instead of four, EXACTLY scales the decoded image down
		// to the target view size, loaded images are also cached on disk, and the fade-in lasts
		// 300 ms.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.decodingOptions(resizeOptions).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		return this.photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are identified by their root view, which is what instantiateItem returns.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		View view = (View) object;
		ImageView imgview = (ImageView) view
				.findViewById(R.id.infodetail_image_show);
		// Cancel before recycling so a load still in flight cannot deliver a bitmap to the view
		// being torn down.
		imageLoader.cancelDisplayTask(imgview);
		Tools.recycleImage(imgview);
		((ViewGroup) view).removeView(imgview);

		container.removeView(view);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.photo_showimage_info, null);

		final ImageView iv = (ImageView) view
				.findViewById(R.id.infodetail_image_show);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wPixels, hPixels);
		iv.setLayoutParams(params);
		String url = "assets://" + photos.get(position).photo_url.replace("M", "m");
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHeritageConstructionPhotos(position);
			}
		});
		imageLoader.displayImage(url, iv, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

						String message = null;
						// Maps the loader's failure type to a short message for the toast.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						}
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
								.show();
					}
				});

		container.addView(view);
		return view;
	}
	
	private void showHeritageConstructionPhotos(int position) {
		if (photos != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("photoType", 2);
			bundle.putInt("currPosition", position);
			// The heritage id is taken from the first photo, so photos must not be empty;
			// photoType 2 and the tapped position travel with it as extras.
			bundle.putInt("heritageId", photos.get(0).heritage_id);
			Intent myIntent = new Intent(mContext, PhotoBrowserActivity.class);
			myIntent.putExtras(bundle);
			mContext.startActivity(myIntent);
		}
	}
}
