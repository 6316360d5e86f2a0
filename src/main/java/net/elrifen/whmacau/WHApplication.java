/*
 * Initialises the ImageLoader singleton with its default configuration when the process starts,
 * before any component uses the loader.
 */
package net.elrifen.whmacau;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's start: the image loader is set up once, before any screen asks for it.
 */
public class WHApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
