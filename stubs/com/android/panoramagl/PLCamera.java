// Stand-in for PanoramaGL (com.android.panoramagl.PLCamera): the panorama camera's limits. The view is
// shown plainly, without a camera to turn, so the limits are not kept.
package com.android.panoramagl;

import com.android.panoramagl.structs.PLRange;

public class PLCamera {

	public void setFovRange(PLRange range) {
	}

	public void setPitchRange(PLRange range) {
	}

	public void setRotateSensitivity(float sensitivity) {
	}
}
