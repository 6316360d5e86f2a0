// Stand-in for PanoramaGL (com.android.panoramagl.PLTexture): the panorama image handed to a PLView.
package com.android.panoramagl;

import android.graphics.Bitmap;

public class PLTexture {
	private final Bitmap image;

	protected PLTexture(Bitmap image) {
		this.image = image;
	}

	public static PLTexture textureWithImage(Bitmap image) {
		if (image == null)
			throw new IllegalArgumentException("image is null");
		return new PLTexture(image);
	}

	public Bitmap getImage() {
		return image;
	}
}
