/*
 * Sets up the app-wide image loader and builds the default display options for single images.
 * initImageLoader makes one global configuration and installs it on the ImageLoader singleton.
 * That configuration has memory and disk caches, a five-thread LIFO download pool, and a
 * downloader that passes each URI through HttpUtil.getAbsoluteUrl. getDefaultImageConfig builds
 * per-request options that show one placeholder drawable and cache results in memory and on disk.
 * initImageLoader must run before images are displayed with those options.
 */
package com.calvitec.app.config;

import android.content.Context;
import android.graphics.Bitmap;

import com.calvitec.app.R;
import com.calvitec.app.https.HttpUtil;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Configs {
	
	public static final String KeyName="Activity";
	
	/**
	 * 初始化图片加载配置
	 * @param context
	 * @param cacheDir
	 */
	public static void initImageLoader(Context context,File cacheDir) {
        // The caller chooses cacheDir, where disk-cached files are written, and images decoded for
        // the memory cache are limited to 480 by 800 pixels.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        		.memoryCacheExtraOptions(480, 800)
        		.threadPoolSize(5)
        		.threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(4 * 1024 * 1024))// 图片存在内存和磁盘中，并为它们分配缓存空间，由以下三行代码决定
                .memoryCacheSize(4 * 1024 * 1024) // 4M的图片内存缓存
                .diskCacheSize(50 * 1024 * 1024) // 50M的图片磁盘缓存                
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())// 以URI的哈希值作为保存的文件名
                .tasksProcessingOrder(QueueProcessingType.LIFO)//任务的处理顺序
                .diskCacheFileCount(200)//缓存图片的文件数目
                .diskCache(new LimitedAgeDiscCache(cacheDir, 60 * 60 * 24 * 7))// 设置图片的保存时间，上面设置的是图片保留一周时间
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDecoder(new BaseImageDecoder(true))// 默认解码器
                .imageDownloader(new BaseImageDownloader(context) {
                    // 图片地址与接口同样经HttpUtil的设置转到服务器
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        // Only the URI is rewritten, and extra is passed on unchanged. The base
                        // class still opens the actual connection.
                        return super.getStreamFromNetwork(HttpUtil.getAbsoluteUrl(imageUri), extra);
                    }
                })
                .build();
        // ImageLoader is one process-wide instance, and this call installs the configuration on
        // it.
        ImageLoader.getInstance().init(config);// 初始化ImageLoader
    }
	
	/**
	 * 获得默认图片加载配置
	 * @return
	 */
	public static DisplayImageOptions getDefaultImageConfig(){
		// A new options object is built on each call. RGB_565 stores 2 bytes per pixel against 4
		// for ARGB_8888, so a 480x800 bitmap takes 768,000 bytes instead of 1,536,000.
		// EXACTLY_STRETCHED may also enlarge small images to the target size.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.detailed_pic_none)         //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.detailed_pic_none)       //设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.detailed_pic_none)            //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)                                      //设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)                                        //设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)                                 //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)         //设置图片可以放大（要填满ImageView必须配置memoryCacheExtraOptions大于Imageview）  
				.bitmapConfig(Bitmap.Config.RGB_565)                      //设置图片的解码类型
				.resetViewBeforeLoading(false)                            //true表示图片会先重置，false表示图片不重置
				.build();
	}

}
