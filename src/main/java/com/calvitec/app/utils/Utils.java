/*
 * Static helpers shared across the app, each reading the application Context from AppInit: pixel,
 * dp and sp conversion using the current display density, resource lookups, image-loader cache
 * clearing, package info, a private preferences file named after the package, reusable toasts,
 * Handler messages, and Intents for activities, services and broadcasts. getDisplayMetrics must
 * run with an Activity before maxWidthDpi and maxHeightDpi hold anything but 0. The two Toast
 * fields are shared state: each show method reuses its own Toast until cancelToast clears both.
 */
package com.calvitec.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.config.Constants;

public class Utils {

	/**
	 * Screen width in dp, written only by getDisplayMetrics.
	 */
	public static float maxWidthDpi = 0;

	public static float maxHeightDpi = 0;

	/**
	 * Reads the Activity's default display and passes the pixel size through px2dip, so both
	 * fields hold whole dp; for example 1080 px at density 3.0 gives 360.
	 */
	public static void getDisplayMetrics(Activity mActivity) {
		DisplayMetrics dMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		maxWidthDpi = px2dip(dMetrics.widthPixels);
		maxHeightDpi = px2dip(dMetrics.heightPixels);
		System.out.println("分辨率宽度：" + dMetrics.widthPixels + "~ 分辨率高度："
				+ dMetrics.heightPixels + "~密度:" + dMetrics.density + "~密度Dpi:"
				+ dMetrics.densityDpi + "~Dip宽度：" + maxWidthDpi + "~Dip高度:"
				+ maxHeightDpi);
	}

	/**
	 * PX TO DiP
	 */
	public static int px2dip(float pxValue) {
		// density is pixels per dp, so 100 px at density 1.5 gives 66.67, which rounds to 67.
		final float scale = AppInit.getContext().getResources()
				.getDisplayMetrics().density;
		return Math.round(pxValue / scale);
	}

	/**
	 * PX TO sp
	 */
	public static int px2sp(float pxValue) {
		// scaledDensity also includes the user's font-size setting, so this result can differ from
		// px2dip for the same pixels.
		final float fontScale = AppInit.getContext().getResources()
				.getDisplayMetrics().scaledDensity;
		return Math.round(pxValue / fontScale);
	}

	/**
	 * DiP TO PX
	 */
	public static int dip2px(float dipValue) {
		final float scale = AppInit.getContext().getResources()
				.getDisplayMetrics().density;
		// For example, 48 dp at density 2.0 gives 96 px.
		return Math.round(dipValue * scale);
	}

	/**
	 * sp TO PX
	 */
	public static int sp2px(float spValue) {
		final float fontScale = AppInit.getContext().getResources()
				.getDisplayMetrics().scaledDensity;
		return Math.round(spValue * fontScale);
	}

	/**
	 * @param rid
	 *            目标ID
	 */
	public static int getPxDimensionPixelSize(int rid) {
		// getDimensionPixelSize converts the dimension to pixels and rounds, keeping any non-zero
		// size at least 1 px.
		return AppInit.getContext().getResources()
				.getDimensionPixelSize(rid);
	}

	public static String getString(int rid) {
		return AppInit.getContext().getResources().getString(rid);
	}

	public static String[] getStringArray(int rid) {
		return AppInit.getContext().getResources().getStringArray(rid);
	}

	public static Drawable getDrawable(int rid) {
		return AppInit.getContext().getResources().getDrawable(rid);
	}

	public static ColorStateList getColorStateList(int rid) {
		return AppInit.getContext().getResources().getColorStateList(rid);

	}

	public static int getColor(int rid) {
		return AppInit.getContext().getResources().getColor(rid);
	}

	public static boolean getBoolean(int rid) {
		return AppInit.getContext().getResources().getBoolean(rid);
	}

	public static int[] getIntArray(int rid) {
		return AppInit.getContext().getResources().getIntArray(rid);
	}

	public static int getInteger(int rid) {
		return AppInit.getContext().getResources().getInteger(rid);
	}

	/**
	 * 删除内存缓存
	 */
	public static void clearMemoryCache() {
		AppInit.getImageLoader().clearMemoryCache();
	}

	/**
	 * 删除sd缓存
	 */
	public static void clearDiskCache() {
		AppInit.getImageLoader().clearDiskCache();
	}

	/**
	 * 来自SDcard图片
	 */
	public static String fromSDcardImg(String path) {
		return "file:///mnt/sdcard/image.png";
	}

	/**
	 * 来自ContentProvider图片
	 */
	public static String fromContentProviderImg(String path) {
		return "content://media/external/audio/albumart/13";
	}

	/**
	 * 来自Assets图片
	 */
	public static String fromAssetsImg(String path) {
		return "assets://image.png";
	}

	/**
	 * 来自Drawables图片
	 */
	public static String fromDrawablesImg(int resid) {
		return "drawable://" + resid;
	}

	/**
	 * 获取APP版本号
	 */
	public static String getAppVersion() {
		// 获取packagemanager的实例
		String versionName = null;
		// If the package lookup throws NameNotFoundException, the trace is printed and null is
		// returned.
		try {
			PackageManager pManager = AppInit.getContext()
					.getPackageManager();
			PackageInfo packageInfo = pManager.getPackageInfo(AppInit
					.getContext().getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * APP包名
	 */
	public static String getAppPackageName() {
		String packageName = null;
		try {
			PackageManager pManager = AppInit.getContext()
					.getPackageManager();
			PackageInfo packageInfo = pManager.getPackageInfo(AppInit
					.getContext().getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * 获取Perferences
	 */
	public static String getPreferences(String key) {
		// The four preference helpers open the same private file named after the package, so
		// values written by setPreferences are read back here; a missing key yields "".
		SharedPreferences sharedata = AppInit.getContext()
				.getSharedPreferences(Utils.getAppPackageName(),
						android.content.Context.MODE_PRIVATE);
		return sharedata.getString(key, "");
	}

	/**
	 * 获取Perferences
	 */
	public static int getPreferencesInt(String key) {
		SharedPreferences sharedata = AppInit.getContext()
				.getSharedPreferences(Utils.getAppPackageName(),
						android.content.Context.MODE_PRIVATE);
		// A missing key yields Constants.DEFAULT_MINUS_ONE. A key stored as a String makes getInt
		// throw ClassCastException.
		return sharedata.getInt(key, Constants.DEFAULT_MINUS_ONE);
	}

	/**
	 * 设置Perferences
	 */
	public static void setPreferences(String key, String values) {
		SharedPreferences sharedata = AppInit.getContext()
				.getSharedPreferences(Utils.getAppPackageName(),
						android.content.Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread, and its success flag is ignored.
		sharedata.edit().putString(key, values).commit();
	}

	/**
	 * 设置Perferences
	 */
	public static void setPreferences(String key, int values) {
		SharedPreferences sharedata = AppInit.getContext()
				.getSharedPreferences(Utils.getAppPackageName(),
						android.content.Context.MODE_PRIVATE);
		sharedata.edit().putInt(key, values).commit();
	}

	// 用于短时间内连接提示
	private static Toast toastSHORT = null;

	// 用于连接时间的提示
	private static Toast toastLONG = null;

	/**
	 * 提示类型（短）
	 */
	public static void showToastSHORT(String msg) {
		// Reusing one Toast swaps the text of the toast already shown instead of queueing a new
		// one per call. msg + "" turns a null message into "null".
		if (toastSHORT != null) {
			toastSHORT.setText(msg + "");
			toastSHORT.setDuration(Toast.LENGTH_SHORT);
		} else {
			toastSHORT = Toast.makeText(AppInit.getContext(), msg + "",
					Toast.LENGTH_SHORT);
			// Gravity is set only when the Toast is created, so it carries over on reuse. The
			// toast sits at the top, lowered by activity_title_height pixels.
			toastSHORT.setGravity(Gravity.TOP, 0,
					getPxDimensionPixelSize(R.dimen.activity_title_height));
		}
		toastSHORT.show();
	}

	/**
	 * 提示类型（长）
	 */
	public static void showToastLONG(String msg) {
		if (toastLONG != null) {
			toastLONG.setText(msg + "");
			toastLONG.setDuration(Toast.LENGTH_LONG);
		} else {
			toastLONG = Toast.makeText(AppInit.getContext(), msg + "",
					Toast.LENGTH_LONG);
			toastLONG.setGravity(Gravity.TOP, 0,
					getPxDimensionPixelSize(R.dimen.activity_title_height));
		}
		toastLONG.show();
	}

	/**
	 * 取消全部Toast
	 */
	public static void cancelToast() {
		// Setting the fields to null makes the next show call build a fresh Toast.
		if (toastSHORT != null) {
			toastSHORT.cancel();
			toastSHORT = null;
		}
		if (toastLONG != null) {
			toastLONG.cancel();
			toastLONG = null;
		}
	}

	public static void HandData(Handler mHandler, Object obj, int what) {
		// obtainMessage takes a pooled Message whose target is already this handler.
		Message messaged = mHandler.obtainMessage();
		messaged.obj = obj;
		messaged.what = what;
		mHandler.sendMessage(messaged);
	}

	/**
	 * 跳转Activity公用方法
	 */
	public static void startActivity(Context mContext, Class<?> mclass,
			int FLAG_ACTIVITY, Bundle mBundle) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, mclass);
		// A null bundle adds no extras. -1 keeps the default flags, and any other value replaces
		// all flags through setFlags.
		if (mBundle != null) {
			mIntent.putExtras(mBundle);
		}
		if (FLAG_ACTIVITY != -1) {
			mIntent.setFlags(FLAG_ACTIVITY);
		}
		mContext.startActivity(mIntent);
	}

	/**
	 * 跳转Activity公用方法
	 */
	public static void startActivity(Context mContext, String mAction,
			int FLAG_ACTIVITY, Bundle mBundle) {
		Intent mIntent = new Intent();
		// The activity is resolved by action alone; if nothing matches, startActivity throws
		// ActivityNotFoundException.
		mIntent.setAction(mAction);
		if (mBundle != null) {
			mIntent.putExtras(mBundle);
		}
		if (FLAG_ACTIVITY != -1) {
			mIntent.setFlags(FLAG_ACTIVITY);
		}
		mContext.startActivity(mIntent);
	}

	/**
	 * 开启服务
	 */
	public static void startService(Context mContext, Class<?> mclass,
			Bundle mBundle) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, mclass);
		if (mBundle != null) {
			mIntent.putExtras(mBundle);
		}
		mContext.startService(mIntent);
	}

	/**
	 * 开启服务
	 */
	public static void startService(Context mContext, String mAction,
			Bundle mBundle) {
		Intent mIntent = new Intent();
		mIntent.setAction(mAction);
		if (mBundle != null) {
			mIntent.putExtras(mBundle);
		}
		mContext.startService(mIntent);
	}

	/**
	 * 停止服务
	 */
	public static void stopService(Context mContext, String mAction) {
		// The stop Intent carries only the action, with no extras or class.
		mContext.stopService(new Intent(mAction));
	}

	/**
	 * 发送广播
	 */
	public static void startBroadcast(Context mContext, String mAction,
			Bundle mBundle) {
		Intent mIntent = new Intent();
		mIntent.setAction(mAction);
		if (mBundle != null) {
			mIntent.putExtras(mBundle);
		}
		mContext.sendBroadcast(mIntent);
	}

	/**
	 * 符串判断URL格式
	 */
	public static boolean URLVerify(String url) {
		return url
				.matches("^[a-zA-Z]+://[^\\s]*$");
	}
}
