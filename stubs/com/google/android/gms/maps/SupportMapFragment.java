// Stand-in for Google Maps Android API (com.google.android.gms.maps.SupportMapFragment): a support-v4
// Fragment (inflatable from a layout's <fragment class=...>) whose view is a plain frame standing for
// the map; getMap() gives the GoogleMap stand-in once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        // A plain land colour where the tiles would be.
        frame.setBackgroundColor(0xffe8e4d8);
        if (map == null)
            map = new GoogleMap(frame);
        else
            map.attachTo(frame);
        MapsInitializer.initialize(getActivity());
        return frame;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (map != null)
            map.attachTo(null);
    }

    public GoogleMap getMap() {
        return map;
    }
}
