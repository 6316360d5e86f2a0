/*
 * Static helpers that keep no state of their own: screen size and dip/pixel conversion, network
 * and GPS checks, a debug log call, a spinning loading dialog, and decoding and releasing bitmaps.
 * Each method is given the Context, Activity or view it works on, so any component can call it.
 */
package net.elrifen.whmacau.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.elrifen.whmacau.R;

public class Tools {

	/**
	 * Uses the deprecated Display.getWidth, which gives the default display's current width in
	 * pixels.
	 */
	public static int getScreenWidth(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * Adding 0.5 before the int cast rounds to nearest for positive values: 3 dip at density 1.5
	 * is 4.5 + 0.5 = 5.0, which gives 5 px.
	 */
	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The same rounding in the other direction: 5 px at density 1.5 is 3.33 + 0.5 = 3.83, which is
	 * cut to 3 dip.
	 */
	public static int pxToDip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void loglong(String msg) {
		Log.d("whmacau", msg);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both end in false, and so does a
		// network that exists but is not yet connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isGPSopen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * A dialog with a turning image and msg, in the loading_dialog style.
	 */
	public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
		// Inflated with no parent. Only the inner dialog_view layout becomes the dialog's content,
		// and it fills the dialog through MATCH_PARENT in both directions.
		View v = LayoutInflater.from(context).inflate(R.layout.loading_tips, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) v.findViewById(R.id.loading_img);
		TextView text = (TextView) v.findViewById(R.id.loading_text);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		// The animation is set on the image before the dialog exists, so it is already in place
		// when the caller shows the dialog.
		img.startAnimation(animation);
		text.setText(msg);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		// With cancelable false, the back key does not dismiss the dialog, and the caller must
		// close it.
		dialog.setCancelable(cancelable);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return dialog;
	}

	/**
	 * Decodes the drawable resId scaled down by a power of two until neither side exceeds size.
	 */
	public static Bitmap decodeFile(Context context, int resId, int size) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, o);
		// Doubles scale while both sides would still be at least size after one more halving. For
		// an 800x600 image with size 100: scale 1 → 2 (400, 300), then 2 → 4 (200, 150), then the
		// test fails because 600/4/2 = 75 < 100. The image is decoded at scale 4, as 200x150.
		int scale = 1;
		while (o.outWidth / scale / 2 >= size && o.outHeight / scale / 2 >= size) {
			scale *= 2;
		}
		// The first pass only filled in outWidth and outHeight. A fresh Options object then
		// decodes the pixels, so inJustDecodeBounds is not carried over.
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeResource(context.getResources(), resId, o2);
	}

	/**
	 * Takes the bitmap out of the view and recycles it.
	 */
	public static void recycleImage(ImageView img) {
		if (img == null) return;
		Drawable drawable = img.getDrawable();
		// The view is emptied before the recycle, so it never draws a freed bitmap. Drawables that
		// are not BitmapDrawables are only detached.
		img.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
