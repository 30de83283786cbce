package com.example.eltie;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: hands out the one context the preferences are read from, and sets up
 * the image loader every screen displays its pictures with.
 */
public class EltieApplication extends Application {
	private static EltieApplication instance;

	public static EltieApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
