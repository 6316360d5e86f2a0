/*
 * Displays one bundled image as a spherical panorama using PanoramaGL's PLView. When the GL
 * context is ready, it sets the camera's interaction options and looks up the drawable named by
 * the VR_PHOTO_URL extra. It then scales that image and hands it to the view as a texture.
 * onDestroy recycles the scaled bitmap.
 */
package net.elrifen.whmacau.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;

import com.android.panoramagl.PLTexture;
import com.android.panoramagl.PLView;
import com.android.panoramagl.enumeration.PLViewType;
import com.android.panoramagl.structs.PLRange;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings("deprecation")
public class VRActivity extends PLView {

	/**
	 * Kept so onDestroy can recycle it; the unscaled source is recycled right after scaling.
	 */
	private Bitmap bMapScaled = null;

	@Override
	protected void onGLContextCreated(GL10 gl) {
		super.onGLContextCreated(gl);

		try {
			setDeviceOrientationEnabled(false);
			setAccelerometerEnabled(false);

			setAccelerometerLeftRightEnabled(true);
			setAccelerometerUpDownEnabled(false);
			setScrollingEnabled(true);
			setInertiaEnabled(true);
			getCamera().setFovRange(PLRange.PLRangeMake(0.0f, 1.0f));
			// Pitch is clamped to 60 degrees up or down.
			getCamera().setPitchRange(PLRange.PLRangeMake(-60.0f, 60.0f));
			getCamera().setRotateSensitivity(90.0f);

			Bundle bundle = this.getIntent().getExtras();
			String photoUrl = bundle.getString("net.elrifen.whmacau.VR_PHOTO_URL");

			// Set type of view as spherical
			setType(PLViewType.PLViewTypeSpherical);

			// The photo name refers to a drawable resource
			int resID = getResources().getIdentifier(photoUrl, "drawable", this.getPackageName());

			InputStream inputStream = getResources().openRawResource(resID);
			BitmapDrawable photo = new BitmapDrawable(getResources(), inputStream);
			inputStream.close();

			Bitmap bMap = photo.getBitmap();
			// Resamples to a fixed 1024 by 512 bitmap, a 2:1 ratio, whatever the source size.
			bMapScaled = Bitmap.createScaledBitmap(bMap, 1024, 512, true);

			// createScaledBitmap can return the source itself when no resize is needed, so the
			// source is recycled only when it is a different object.
			if (!bMap.isRecycled() && bMap != bMapScaled) {
				bMap.recycle();
				System.out.println("Recycle bitmap in vr");
				System.gc();
				Runtime.getRuntime().gc();
			}

			addTextureAndRelease(PLTexture.textureWithImage(bMapScaled));

		} catch (Throwable e) {
			// Any failure is only logged, and no texture is added. Examples are a missing extra,
			// or a name with no matching drawable, where getIdentifier returns 0 and
			// openRawResource then throws.
			Log.e("PanoramaGL::onGLContextCreated", "Error:" + e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Skips when loading failed before scaling (still null) or the bitmap was already
		// recycled.
		if (bMapScaled != null && !bMapScaled.isRecycled()) {
			bMapScaled.recycle();
			System.out.println("Recycle bitmap in vr by onDestroy");
			System.gc();
			Runtime.getRuntime().gc();
			bMapScaled = null;
		}
	}
}
