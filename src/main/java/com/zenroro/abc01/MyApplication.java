package com.zenroro.abc01;

import com.ixnelio.framework.LibApplication;
import com.ixnelio.framework.LibConfig;
import com.ixnelio.framework.view.LibToast;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class MyApplication extends LibApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// 设置是否处于调试状态
		LibConfig.setDebug(false);
		System.out.println(LibConfig.getDebug());
		// 设置文件的根缓存目录
		LibConfig.setCacheRootFolder(".SPTVoice");

		// 图片加载器的配置
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading_square_load) // 地址为空或加载失败时显示的图片
				.showImageOnFail(R.drawable.loading_square_load).cacheInMemory(true).cacheOnDisc(true).build();

		// The image cache folder is read from LibConfig after the cache root was set above. The disc
		// cache given here replaces discCacheSize and discCacheFileCount, so it carries the 50 MB limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions).discCacheSize(50 * 1024 * 1024)// 50Mb
				.discCacheFileCount(100).discCache(new TotalSizeLimitedDiscCache(new File(LibConfig.getCacheImagePath()), 50 * 1024 * 1024))
				.writeDebugLogs().build();
		// ImageLoader has to be initialised before any image is displayed. Doing it in onCreate
		// covers every screen.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Returns whether the network is available, and shows a toast only when it is not.
	 */
	public static boolean checkNetwork() {
		final boolean network_available = MyApplication.getInstance().isNetworkAvailable();
		if (!network_available)
			LibToast.show("网络连接错误!");
		return network_available;
	}
}
