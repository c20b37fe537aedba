/*
 * Runs once when the process starts. It keeps the application context in a static field, rewrites
 * the image and update addresses in CommunityApi through CommunityApi.server, and then configures
 * the shared ImageLoader. Activities are created after this runs, so adapters that build image
 * addresses from ICON_HEADER_URL see the rewritten value, and the loader is ready before any
 * displayImage call.
 */
package com.dravano.www.communitygeneral;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;

/**
 * 应用入口：保存全局Context，初始化图片加载库
 */
public class App extends Application {

	/**
	 * Set in onCreate; getContext returns null if it is called before the Application is created.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		//拍照时把file://地址交给相机（UpLoadPhoto、ImageSelectAdapter），Android 7起需放开这项检查
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		//图片和新版本安装包的地址也跟随 community.server 设置
		CommunityApi.ICON_HEADER_URL = CommunityApi.server(CommunityApi.ICON_HEADER_URL);
		CommunityApi.NEW_VERSION = CommunityApi.server(CommunityApi.NEW_VERSION);
		initImageLoader(context);
	}

	public static Context getContext() {
		return context;
	}

	//初始化universal-image-loader，带不限大小的磁盘缓存：闪屏用 getDiskCache().get(地址).exists() 查广告图，要求 get 总给出文件
	private void initImageLoader(Context context) {
		// The lowered thread priority keeps image decoding behind the UI thread. LIFO order loads
		// the most recently requested images first, so rows now on screen load ahead of rows
		// already scrolled past.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(SetDisplayImageOptions.getDisplayImageOptions(0))
				.build();
		// Must run before any ImageLoader.getInstance().displayImage call elsewhere.
		ImageLoader.getInstance().init(configuration);
	}
}
