// Stand-in for PanoramaGL (com.android.panoramagl.PLCamera): the panorama camera's limits, kept as given.
package com.android.panoramagl;

import com.android.panoramagl.structs.PLRange;

public class PLCamera {
	private PLRange fovRange = PLRange.PLRangeMake(0.0f, 1.0f);
	private PLRange pitchRange = PLRange.PLRangeMake(-90.0f, 90.0f);
	private float rotateSensitivity = 1.0f;

	public void setFovRange(PLRange range) {
		fovRange = range;
	}

	public void setPitchRange(PLRange range) {
		pitchRange = range;
	}

	public void setRotateSensitivity(float sensitivity) {
		rotateSensitivity = sensitivity;
	}

	public PLRange getFovRange() {
		return fovRange;
	}

	public PLRange getPitchRange() {
		return pitchRange;
	}

	public float getRotateSensitivity() {
		return rotateSensitivity;
	}
}
