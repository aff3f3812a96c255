/*
 * Sets up process-wide state when the app starts: it keeps the application context, builds the
 * relative path Android/data/<package>/ from the package name, prepares an image cache directory
 * at that path plus Cache, and initialises the shared ImageLoader with it. The static getters hand
 * these values out and return null until onCreate has run.
 */
package com.calvitec.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.calvitec.app.config.Configs;
import com.calvitec.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class AppInit extends Application {
	private static Context applicationContext;
	private static ImageLoader imageLoader;
	private static String saveDir;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		super.onCreate();
		// 获取Context
		applicationContext = this.getApplicationContext();
		saveDir = "Android" + File.separator + "data"
				+ File.separator + Utils.getAppPackageName()+File.separator;

		File cacheDir = StorageUtils
				.getOwnCacheDirectory(getApplicationContext(), saveDir
						+ "Cache");
		Configs.initImageLoader(getApplicationContext(), cacheDir);

		imageLoader = ImageLoader.getInstance();
	}

	public static Context getContext() {
		return applicationContext;
	}

	// 获取ImageLoader对象
	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static String getSaveDir() {
		return saveDir;
	}
}
