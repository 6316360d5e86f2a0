// Stand-in for PanoramaGL (com.android.panoramagl.PLView): the Activity that shows a panorama. There is
// no OpenGL renderer: once the screen is up it calls onGLContextCreated once (without a GL context, so
// gl is null) and shows the texture it is given plainly in an ImageView; the panorama's type and the
// sensor and gesture switches are not kept, as nothing turns the view.
package com.android.panoramagl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.android.panoramagl.enumeration.PLViewType;

import javax.microedition.khronos.opengles.GL10;

public class PLView extends Activity {

	private ImageView imageView;
	private final PLCamera camera = new PLCamera();
	private PLTexture texture;
	private boolean glContextCreated = false;
	private boolean glContextRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(0xff000000);
		setContentView(imageView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The surface comes after the window is shown, so the call waits for the next turn of the loop.
		if (!glContextRequested) {
			glContextRequested = true;
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing() && !isDestroyed())
						onGLContextCreated(null);
				}
			});
		}
	}

	protected void onGLContextCreated(GL10 gl) {
		glContextCreated = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageView != null)
			imageView.setImageDrawable(null);
		texture = null;
	}

	public PLCamera getCamera() {
		return camera;
	}

	public void setType(PLViewType type) {
	}

	public void addTextureAndRelease(PLTexture texture) {
		if (!glContextCreated)
			throw new IllegalStateException("no GL context yet");
		this.texture = texture;
		imageView.setImageBitmap(texture.getImage());
	}

	public void setDeviceOrientationEnabled(boolean enabled) {
	}

	public void setAccelerometerEnabled(boolean enabled) {
	}

	public void setAccelerometerLeftRightEnabled(boolean enabled) {
	}

	public void setAccelerometerUpDownEnabled(boolean enabled) {
	}

	public void setScrollingEnabled(boolean enabled) {
	}

	public void setInertiaEnabled(boolean enabled) {
	}

	// For tests: the image the view shows.

	public Bitmap getTextureBitmap() {
		return texture == null ? null : texture.getImage();
	}
}
