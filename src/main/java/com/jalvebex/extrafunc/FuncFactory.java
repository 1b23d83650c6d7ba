/*
 * Static helpers wrap three libraries: Universal Image Loader to show network and local images in
 * an ImageView, Flurry for analytics sessions and events, and Bugly for crash reporting.
 * initImageLoader must run first, because loadView, loadLocalImage and loadImageSync all use the
 * ImageLoader singleton that it configures. The Flurry calls pair onStartSession with
 * onEndSession, and endSession restarts a session with the same key. setParams toggles KasLog
 * output, so call it before the init methods if their debug traces are wanted. loadLocalImage,
 * loadImageSync, event and endTimedEvent are instance methods and need a FuncFactory object.
 */
package com.jalvebex.extrafunc;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.jalvebex.extrafunc.utils.Global;
import com.jalvebex.extrafunc.utils.KasLog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Map;

public class FuncFactory {
	private static final String TAG = "ParserFactory";
	//初始化ImageLoader
	/**
	 * @param cachepath:SD card存储路经
	 */
	public static void initImageLoader(Context context,String cachepath) 
	{
		KasLog.d(TAG, "initImageLoader()<----");
		// Builds the shared loader setup: an unlimited disk cache rooted at cachepath, three
		// loader threads at priority 3 (NORM_PRIORITY 5 minus 2), and an LRU memory cache of
		// 4*1024*1024 = 4194304 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.diskCache(new UnlimitedDiscCache(new File(cachepath)))						//磁盘缓存图片无限制
		.threadPoolSize(3)																			//線程池内加载的数量
		.threadPriority(Thread.NORM_PRIORITY - 2)														//降低线程的优先级保证主UI线程不受太大影响
		.denyCacheImageMultipleSizesInMemory()														//当同个ImageUrl对于多个不同大小ImageView的时候，缓存只缓存一份
		.memoryCache(new LruMemoryCache(4 * 1024 * 1024))								//分配内存
		.memoryCacheSize(4 * 1024 * 1024)
		.diskCacheSize(50 * 1024 * 1024)																//50M的磁盘空间
		.build();
		// Configures the process-wide singleton, so every later display or sync load uses these
		// caches and threads.
		ImageLoader.getInstance().init(config);
		KasLog.d(TAG, "initImageLoader()---->");
	}
	/**
	 * @param v:imageview空间
	 * @param imageurl：下载图片地址
	 * @param defaultResID：默认图片
	 * @param roundPix：圆角大小
	 */
	public static void loadView(ImageView v, String imageurl, int defaultResID, int roundPix)
	{
		DisplayImageOptions options;
		// A positive roundPix selects a rounded-corner displayer with that radius in pixels; zero
		// or a negative value takes the plain branch, which also decodes as RGB_565 (2 bytes per
		// pixel, no alpha).
		if(roundPix>0){
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(defaultResID)			//设置图片在下载期间显示的图片
			.showImageForEmptyUri(defaultResID)		//设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(defaultResID)					//设置图片加载/解码过程中错误时候显示的图片
			.resetViewBeforeLoading(false)				//设置图片在下载前是否重置
			.cacheInMemory(true)								//设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)									//设置下载的图片是否缓存在SD卡中
			.considerExifParams(false)							//是否考虑JPEG图像EXIF参数
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)		//设置图片缩放比例类型
			.displayer(new RoundedBitmapDisplayer(roundPix))			//设置图片圆角
			.build();
		}else{
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(defaultResID)			//设置图片在下载期间显示的图片
			.showImageForEmptyUri(defaultResID)		//设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(defaultResID)					//设置图片加载/解码过程中错误时候显示的图片
			.resetViewBeforeLoading(false)				//设置图片在下载前是否重置
			.cacheInMemory(true)								//设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)									//设置下载的图片是否缓存在SD卡中
			.considerExifParams(false)							//是否考虑JPEG图像EXIF参数
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)		//设置图片缩放比例类型
			.bitmapConfig(Bitmap.Config.RGB_565)		//设置图片的解码类型//
			.build();
		}
		// Returns at once and loads asynchronously; defaultResID fills the view while loading, for
		// an empty uri and on failure.
		ImageLoader.getInstance().displayImage(imageurl,v, options);
	}
	/**
	 * 加载本地图片
	 * @param imageView
	 * @param uri
	 * @param showLoading:图片加载过程中是否显示默认图片
	 */
	public void loadLocalImage(ImageView imageView, String uri,int defaultRes, boolean showLoading) {
		DisplayImageOptions options;
		// A false showLoading only drops the loading placeholder; the empty-uri and failure
		// placeholders still apply. Unlike loadView, EXIF orientation is honoured here.
		if(showLoading){
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(defaultRes)			//设置图片在下载期间显示的图片
			.showImageForEmptyUri(defaultRes)		//设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(defaultRes)				//设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)						//设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)							//设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)					//是否考虑JPEG图像EXIF参数（旋转，翻转）
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)		//设置图片缩放比例类型
			.bitmapConfig(Bitmap.Config.RGB_565)	//设置图片的解码类型//
			.build();//构建完成
		}else{
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(defaultRes)		//设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(defaultRes)				//设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)						//设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)							//设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)					//是否考虑JPEG图像EXIF参数（旋转，翻转）
			.bitmapConfig(Bitmap.Config.RGB_565)	//设置图片的解码类型//
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)		//设置图片缩放比例类型
			.build();//构建完成
		}
		ImageLoader.getInstance().displayImage(uri, imageView, options);		
	}
	/**
	 * 同步加载网络图片
	 * @param thumbUrl 网络地址
	 * @return 加载得到的图片
	 */
	public Bitmap loadImageSync(String thumbUrl)
	{
		// Blocks the calling thread until the image is fetched and decoded, so it should run off
		// the UI thread.
		return ImageLoader.getInstance().loadImageSync(thumbUrl);
	}
	/**
	 * 初始化flurry分析系统
	 * @param context
	 * @param api_key
	 */
	public static void initFlurry(Context context,String api_key) {
		KasLog.d(TAG, "initFlurry()<----");
		// Any exception from Flurry setup is caught and only reported through KasLog, so it stays
		// silent unless logging was enabled.
		try {
		// The options are set before onStartSession so that the session starts with them.
		FlurryAgent.setCaptureUncaughtExceptions(true);
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.setLogLevel(1);
		FlurryAgent.setReportLocation(true);
		FlurryAgent.onStartSession(context, api_key);
		} catch (Exception e) {
		KasLog.e(TAG, "initFlurry error: "+e.toString());
		}
		KasLog.d(TAG, "initFlurry()---->");
	}
	/**
	 * 关闭flurry分析系统
	 * @param context
	 */
	public static void uninitFlurry(Context context) {
		try {
		FlurryAgent.onEndSession(context);
		} catch (Exception e) {
		KasLog.e(TAG, "uninitFlurry error: "+e.toString());
		}
	}
	/**
	 * 结束当前Flurry会话并重新开始一个会话
	 * @param context
	 * @param api_key
	 */
	public static void endSession(Context context,String api_key){
		// Closes the current session and immediately opens a new one with the given key.
		try {
			FlurryAgent.onEndSession(context);
			FlurryAgent.onStartSession(context, api_key);
		} catch (Exception e) {
			KasLog.e(TAG, "endSession error: "+e.toString());
		}
	}
	/**
	 * 打洞Flurry事件
	 * @param eventid：事件ID
	 */
	public void event(String eventid){
		FlurryAgent.logEvent(eventid);
	}
	/**
	 * 打洞Flurry事件
	 * @param eventid：事件ID
	 * @param params：事件参数（key，value）
	 */
	public void event(String eventid,Map<String, String> params){
		FlurryAgent.logEvent(eventid,params);
	}
	/**
	 * 开始计算事件完成（耗费时间）
	 * @param eventName：事件名称
	 * @param params：事件参数（key，value）
	 * @param timed
	 */
	public void event(String eventName,Map<String, String> params,boolean timed){
		// A true value for timed starts timing, and a later endTimedEvent with the same name stops
		// it.
		FlurryAgent.logEvent(eventName,params,timed);
	}
	/**
	 * 结束计算事件完成
	 * @param eventid：事件名称
	 */
	public void endTimedEvent(String eventid){
		// eventid must equal the name given to the timed event call.
		FlurryAgent.endTimedEvent(eventid);
	}
	/**
	 * 初始化腾讯bugly系统
	 * @param context
	 * @param appVersion 客户端版本号
	 * @param apkSource 客户端来源号
	 */
	public static void initBugly(Context context,String appVersion,String apkSource){
		// Tags reports with channel and version, and delays reporting by 5000 ms (5 s) after init;
		// the false argument is the debug flag.
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy (context);
		strategy.setAppChannel(apkSource);
		strategy.setAppVersion(appVersion);
        strategy.setAppReportDelay(5000L);
		CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
	}
	/**
	 * Global.KEY_LOG is the only key acted on; null, empty or other keys are ignored. For that
	 * key, exactly "true" (case-sensitive) enables logging; anything else, including null or
	 * "TRUE", disables it.
	 */
	public static void setParams(String key,String value){
		if(key != null && !key.equals("")){
			if(key.equals(Global.KEY_LOG)){
				if(value != null && value.equals("true"))
					KasLog.mbLog = true;
				else
					KasLog.mbLog = false;
			}
		}
	}
}
