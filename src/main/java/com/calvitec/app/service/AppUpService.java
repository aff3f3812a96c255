/*
 * Background service that asks the server whether a newer app version exists, downloads the APK
 * with a progress notification and hands it to the system installer. onStartCommand reads an
 * integer "step" extra: 1 or 2 starts the version check, 3 downloads the UpdataData passed in the
 * same extras, and 4 clears the notification and installs the file already on disk. The shared
 * step field doubles as a busy flag, so new commands are refused while a check or download runs,
 * and each HTTP callback sets it back to 0. Results leave the service as broadcasts (UpInfo and
 * the downFile Success, Failure and Progress actions) for other components to act on.
 */
package com.calvitec.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.UpdataData;
import com.calvitec.app.entity.UpdataStatus;
import com.calvitec.app.entity.biz.UpdateParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.utils.Utils;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.Header;

public class AppUpService extends Service{

	
	/**
	 * Sent as the "Activity" extra in download broadcasts and notification intents, so receivers
	 * can tell where they came from.
	 */
	public static final String Tag = AppUpService.class.getSimpleName();
	
	/** 通知栏ID*/
	private static final int NOTIFY_ID = 0;
	
	/**下载目录*/
	private static final String savePath = AppInit.getSaveDir()+"app";
	
	/**APK下载目录*/
	private static final String saveFile = Environment.getExternalStorageDirectory()+
			File.separator+savePath+File.separator+Utils.getString(R.string.app_name)+".apk";
	
	private NotificationManager mNotificationManager;
	/**
	 * Created by setUpNotification; the download callbacks dereference it, so downFile must build
	 * it before sending the request.
	 */
	private Notification mNotification;
	
	/** 1 正更新标志、2提示用户更新、3直接更新、4下载完成 、默认 0 不更新*/
	private int step;
	
	/**
	 * Last percentage shown, so progress is only pushed when the integer percent rises; reset to 0
	 * for each download.
	 */
	private int old = 0;
	
	
	/**
	 * BinaryHttpResponseHandler accepts only responses whose content type is in this list; any
	 * other type ends in onFailure.
	 */
	String[] allowedContentTypes = new String[] { "application/octet-stream",
			"application/vnd.android.package-archive","image/png;charset=utf-8",
			"image/jpeg;charset=utf-8" };
	

	@Override
	public void onCreate() {
		super.onCreate();
		// Starting at 0 lets the first start command through the guard in onStartCommand.
		step = 0;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding yields no binder; the service is driven only by start intents.
		return null;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A new command is accepted only when no check (1, 2) or download (3) is running;
		// otherwise the else branch just shows a toast.
		if(intent!=null && step!=1 && step!=2 && step!= 3){
			Bundle mBundle = intent.getExtras();
			if(mBundle!=null){
				// A missing "step" extra reads as 0, which matches no branch and does nothing.
				int temp = mBundle.getInt("step");
				if(temp == 1 || temp ==2){
					step = temp;
					// Step 1 checks silently, while step 2 also shows toasts for failure and for
					// "already up to date".
					getNetWork();
				}else if(temp == 3){
					step = temp;
					// Expects the UpdataData object that getNetWork broadcast under the same key.
					UpdataData data = (UpdataData)mBundle.getSerializable("UpdataData");
					downFile(data);
				}else if(temp == 4){
					// Step 4 leaves step unchanged and only installs what an earlier download
					// wrote to saveFile.
					mNotificationManager.cancel(NOTIFY_ID);
					installApk();
				}
			}
		}else{
			if(step == 1 || step == 2)
				Utils.showToastSHORT("正在检测是否存在新版本");
			else if(step == 3)
				Utils.showToastSHORT("正在下载新版本");
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 联网更新
	 */
	private synchronized void getNetWork() {
		
		RequestParams params = new RequestParams();
		// These app/act parameters are all that identify the update request; the null URL leaves
		// the target to HttpUtil.
		params.put("app", "service");
		params.put("act", "update");
		
		HttpUtil.get(null, params,new TextHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
				// Only a user-triggered check (step 2) reports the failure; step is reset either
				// way so the service accepts new commands.
				if(step > 0 && step == 2){
					Utils.showToastSHORT("检测更新失败！");
				}
				
				step = 0;
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// After onDestroy, step is -1, so a late response is ignored.
				if(step > 0){
					UpdataStatus mUpdataStatus = UpdateParse.parseJsonMulti(responseString);
					if(mUpdataStatus.getCode() == 0){
						String curVersion = Utils.getAppVersion();
						// Version names are compared part by part (see compareVersion); a greater
						// server value sends the update broadcast.
						if(compareVersion(mUpdataStatus.getData().getVersionName(), curVersion)>0){
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("UpdataData", mUpdataStatus.getData());
							// Force is true when the server's forceUpdate version is also above
							// the installed one. For example, forceUpdate "2.0" against current
							// "1.5" gives true, while "1.0" gives false; receivers decide how to
							// prompt.
							if(compareVersion(mUpdataStatus.getData().getForceUpdate(), curVersion)>0){
								mBundle.putBoolean("Force", true);
								Utils.startBroadcast(getApplicationContext(), "com.calvitec.app.UpInfo", mBundle);
							}else{
								mBundle.putBoolean("Force", false);
								Utils.startBroadcast(getApplicationContext(), "com.calvitec.app.UpInfo", mBundle);
							}
						}else{
							if(step == 2)
								Utils.showToastSHORT("当前是最新版本！");
						}
					}else{
						if(step == 2)
							Utils.showToastSHORT("检测更新失败！");
					}
				}
				
				step = 0;
			}
		});
	}
	
	/**
	 * 按"."分段比较版本名：两段都是数字时按数值比较（1.10大于1.9），否则按文本比较，忽略大小写；缺少的段按0算
	 */
	private static int compareVersion(String version1, String version2) {
		// Example: "1.10" against "1.9" splits to [1,10] and [1,9]; the first parts tie, and 10 >
		// 9 gives a positive result. "1.2" against "1.2.0" pads the missing part with "0" and
		// returns 0. "2a" against "2" is not all digits, so it is compared as text and is greater.
		// BigInteger keeps long digit runs from overflowing.
		String[] parts1 = version1.split("\\."), parts2 = version2.split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			String part1 = i < parts1.length ? parts1[i] : "0", part2 = i < parts2.length ? parts2[i] : "0";
			int result = part1.matches("\\d+") && part2.matches("\\d+")
					? new BigInteger(part1).compareTo(new BigInteger(part2)) : part1.compareToIgnoreCase(part2);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}
	
	/**
	 * 下载APK文件
	 * @param data 更新信息
	 */
	private synchronized void downFile(final UpdataData data) {
		
		// Without this reset, a second download would skip progress updates until it passed the
		// previous run's percentage.
		old = 0;
		// Must run before the request, because onProgress and both outcome callbacks use
		// mNotification.
		setUpNotification();
		
		HttpUtil.get(data.getDownloadUrl(), new BinaryHttpResponseHandler(allowedContentTypes) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] binaryData) {
				
				if(step > 0){
					FileOutputStream fos = null;
					BufferedOutputStream bos = null;
					Bundle mBundle = new Bundle();
					mBundle.putString("Activity", Tag);
					
					try{
						// Used only as a check: a null result aborts with a failure broadcast
						// before any file is opened.
						File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),savePath);
						if(cacheDir ==null){
							mBundle.putString("completed", "no");
							Utils.startBroadcast(getApplicationContext(), "com.calvitec.app.downFile.Failure", mBundle);
							// Reset here because the return skips the reset at the end of
							// onSuccess.
							step = 0;
							return;
						}
						
						File file = new File(saveFile);
						fos = new FileOutputStream(file);
						bos = new BufferedOutputStream(fos);
						
						bos.write(binaryData);
						bos.flush();
						
						// Auto-cancel replaces the ongoing flag so the user can dismiss the entry.
						// Dropping contentView makes the standard layout from setLatestEventInfo
						// show instead of the progress bar.
						mNotification.flags = Notification.FLAG_AUTO_CANCEL;
						mNotification.contentView = null;		// 清除进度条
						
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mBundle.putString("completed", "yes");
						intent.putExtras(mBundle);
						// Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of the
						// PendingIntent made in setUpNotification, so MainActivity receives
						// completed=yes.
						PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
						mNotification.setLatestEventInfo(getApplicationContext(),"下载完成", "文件已下载完毕", contentIntent);
						mNotificationManager.notify(NOTIFY_ID,mNotification);
						
						Utils.startBroadcast(getApplicationContext(), "com.calvitec.app.downFile.Success", mBundle);
						// installApk checks the signature and may delete the file after the
						// Success broadcast has already gone out.
						installApk();
						
					}catch(Exception e){
						// Any exception while writing removes the notification and reports
						// completed=no; step is still reset after the finally block.
						mNotificationManager.cancel(NOTIFY_ID);
						mBundle.putString("completed", "no");
						Utils.startBroadcast(getApplicationContext(), "com.calvitec.app.downFile.Failure", mBundle);
						e.printStackTrace();
					}finally{
						if (bos != null) {
							try {
								bos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
		
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
					}
				}
				
				step = 0;
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] binaryData, Throwable error) {
				
				// Reached on network errors and on content types outside allowedContentTypes.
				if(step > 0){
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotification.contentView = null;		// 清除进度条
					
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					Bundle mBundle = new Bundle();
					mBundle.putString("Activity", Tag);
					mBundle.putString("completed", "no");
					intent.putExtras(mBundle);
					PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.setLatestEventInfo(getApplicationContext(),"下载失败", "文件下载失败", contentIntent);
					mNotificationManager.notify(NOTIFY_ID,mNotification);
					
					Utils.startBroadcast(getApplicationContext(), "com.calvitec.app.downFile.Failure", mBundle);
				}
				
				step = 0;
			}
			
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            	super.onProgress(bytesWritten, totalSize);
            	if(step > 0){
            		// Double division keeps the fraction from truncating to 0. For example, 512000
            		// of 2048000 bytes gives 0.25, shown as 25.
            		int temp = (int)(( (double)bytesWritten/totalSize) *100);
            		// Only a strictly higher percent updates the notification and sends a Progress
            		// broadcast, which limits updates to about one per percent instead of one per
            		// chunk.
            		if(temp > old){
	            		old = temp;
	            		// Reuses the RemoteViews built in setUpNotification, whose layout holds
	            		// tv_progress and progressbar.
	            		RemoteViews contentview = mNotification.contentView;
	    				contentview.setTextViewText(R.id.tv_progress, temp+"%");
	    				contentview.setProgressBar(R.id.progressbar, 100, temp, false);
	    				mNotificationManager.notify(NOTIFY_ID,mNotification);
	    				
	    				Bundle mBundle = new Bundle();
	    				mBundle.putInt("bytesWritten", bytesWritten);
	    				mBundle.putInt("totalSize", totalSize);
	    				Utils.startBroadcast(getApplicationContext(), "com.calvitec.app.downFile.Progress", mBundle);
            		}
            	}
            }
		});
	}
	
	/**
	 * 安装APK
	 */
	private void installApk() {
		
		File apkfile = new File(saveFile);
		if (!apkfile.exists()) {
			return;
		}
		// A file that fails the check is deleted, so a later step-4 command finds nothing and
		// returns early.
		if (!isSignedLikeInstalled(apkfile)) {
			apkfile.delete();
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because the activity is started from the application context rather
		// than from an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		getApplicationContext().startActivity(i);

	}
	
	/**
	 * 校验APK的包名与签名是否与当前应用一致
	 */
	private boolean isSignedLikeInstalled(File apkfile) {
		PackageManager pm = getPackageManager();
		// Reads the package name and signatures from the archive without installing it.
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Comparing as sets ignores order but requires the exact same signer set. For example,
			// installed {A} against archive {A, B} is false.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * 创建带进度条的通知栏
	 */
	private void setUpNotification() {
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();
		mNotification = new Notification();
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.tickerText = tickerText;
		mNotification.when = when;
		// The ongoing flag keeps the user from dismissing the entry while the download runs.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
		RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.download_notification_layout);
		contentView.setTextViewText(R.id.name," "+Utils.getString(R.string.app_name)+" 正在下载...");
		mNotification.contentView = contentView;

		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT); 
		mNotification.contentIntent = contentIntent;
		
		// Every notify and cancel uses NOTIFY_ID, so this single entry is updated in place by the
		// download callbacks.
		mNotificationManager.notify(NOTIFY_ID,mNotification);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// -1 makes the step > 0 checks in pending callbacks fail, so responses arriving after
		// destruction skip file writes and notifications.
		step = -1;
		mNotificationManager.cancel(NOTIFY_ID);
	}
	
}
