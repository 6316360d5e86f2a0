// Stand-in for PanoramaGL (com.android.panoramagl.enumeration.PLViewType): the kind of panorama shown.
package com.android.panoramagl.enumeration;

public enum PLViewType {
	PLViewTypeSpherical
}
