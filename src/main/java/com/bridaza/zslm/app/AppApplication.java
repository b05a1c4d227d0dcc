/*
 * Process-wide Application that sets up shared services at start-up and hands them to the app
 * through getInstance, which returns null before onCreate. onCreate configures the image loader,
 * captures display metrics, creates the location and address helpers, registers push only in the
 * main process and sends push SDK logs to Logcat. Later calls hold session state (access token,
 * push ID, user info) and share one Volley queue. The channel list, merit configuration and error
 * table are built on first use.
 */
package com.bridaza.zslm.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.bridaza.zslm.base.BasicActivity;
import com.bridaza.zslm.bean.UserInfoEntity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Map;

public class AppApplication extends Application{
	public static final String TAG = "com.bridaza.zslm";
    /**
     * Static and created on the first getRequestQueue call; it stays null until then, which
     * cancelPendingRequests checks.
     */
    private static RequestQueue mRequestQueue;
    private DisplayImageOptions defaultOptions;
	private ErrorMessage errorMessage;
	private UserInfoEntity userInfo;
	private ChinaAddress address;
	private MeritConfiguration meritConfig;
	private LocationApplication locator;
	private ChannelManage channelManage;
	private DisplayMetrics displayMetrics;
	private String access_token;
	private String pushRegID;
	private int screenWidth,screenHeight;
	private static AppApplication mAppApplication;
	
	// 小米推送参数
	public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
	
	@Override
    public void onCreate() {
        super.onCreate();
        // Runs first so defaultOptions is set; getDisplayImageOption returns null until this has
        // run.
        initImageLoader(getApplicationContext());
        mAppApplication = this;
        registerActivityLifecycleCallbacks(new BasicActivity.ActivityTracker());
        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // The helper only keeps the context here; no location request starts until getLocation is
        // called.
        locator = new LocationApplication(getApplicationContext());
        address = new ChinaAddress(getApplicationContext());
        
        final String MIPUSH_TAG = "com.bridaza.zslm";
        
        // 注册小米推送
        if (shouldInit()) {
        	MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }
        
        // Forwards push SDK log lines, with any throwable, to Log.d under a fixed tag; setTag is
        // ignored, so the tag never changes.
        LoggerInterface newLogger = new LoggerInterface() {
	    	@Override
	    	public void setTag(String tag) {
	    	// ignore
	    	}
	    	@Override
	    	public void log(String content, Throwable t) {
	    		Log.d(MIPUSH_TAG, content, t);
	    	}
	    	@Override
	    	public void log(String content) {
	    		Log.d(MIPUSH_TAG, content);
	    	}
    	};
    	Logger.setLogger(this, newLogger);
    }

	// 仅在主进程中初始化推送
	private boolean shouldInit(){
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
    	List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
    	String mainProcessName = getPackageName();
    	int myPid = android.os.Process.myPid();
    	// Matches the entry with this process's pid and a name equal to the package name. A
    	// process whose name has a suffix after the package name finds no match and gets false.
    	for (ActivityManager.RunningAppProcessInfo info : processInfos){
    		if (info.pid == myPid && mainProcessName.equals(info.processName)){
    			return true;
    		}
    	}
		return false;
	}
	
	public static AppApplication getInstance(){
		return mAppApplication;
	}
	
	public ChannelManage getChannelManage() {
		// Built on the first call and kept, so every caller shares one ChannelManage and its list.
		if(channelManage == null)
			channelManage = new ChannelManage();
		return channelManage;
	}

	public MeritConfiguration getMeritConfig() {
		if(meritConfig == null){
			meritConfig = new MeritConfiguration();
		}
		return meritConfig;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public DisplayImageOptions getDisplayImageOption(){
		return defaultOptions;
	}

	public void initImageLoader(Context context) {
        // The default options cache images in memory and on disk, honour EXIF orientation and show
        // bitmaps without animation. The loader uses three threads at priority 3, keeps one size
        // per image in memory, names disk files by MD5 and serves the most recent request first.
        defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .considerExifParams(true).cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer()).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPoolSize(3).defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.MIN_PRIORITY + 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }
	
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }
    
    public <T> void addToRequestQueue(Request<T> req, String tag,String newTag) {
        // A null or empty tag falls back to newTag; for example, tag "" with newTag "home" tags
        // the request "home".
        req.setTag(TextUtils.isEmpty(tag) ? newTag : tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        getRequestQueue().add(req);
    }
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }
	public <T> void cancelPendingRequests(Object tag) {  
        try {
            if (mRequestQueue != null) {
                // Volley cancels every queued request whose tag is the same object as the given
                // one. A null tag makes Volley throw, and the empty catch absorbs that.
                mRequestQueue.cancelAll(tag);
                Log.i("===============cancel", tag + "");
            }
        } catch (Exception e) {
        }
    }

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getErrorMsg(int errorCode){
		// Built on the first lookup; an unknown code comes back as the number in text.
		if(errorMessage == null)
			errorMessage = new ErrorMessage();
		return errorMessage.getErrorMsg(errorCode);
	}

	public int getScreenWidth() {
		screenWidth = displayMetrics.widthPixels;
		return screenWidth;
	}

	public int getScreenHeight() {
		screenHeight = displayMetrics.heightPixels;
		return screenHeight;
	}
	
	public Location getLocation(){
		// Each call restarts the provider lookup in LocationApplication and may return null.
		return locator.getLocation();
	}

	public String[] getProvinces() {
		// Returns the helper's fields directly, so callers share the same arrays and maps.
		return address.mProvinceDatas;
	}
	
	public Map<String, String[]> getCities() {
		return address.mCitisDatasMap;
	}

	public Map<String, String[]> getDistricts() {
		return address.mDistrictDatasMap;
	}
	
	public Map<String, String> getZipcode() {
		return address.mZipcodeDatasMap;
	}

	public String getPushRegID() {
		return pushRegID;
	}

	public void setPushRegID(String pushRegID) {
		this.pushRegID = pushRegID;
	}

	public UserInfoEntity getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoEntity userInfo) {
		this.userInfo = userInfo;
	}
}
