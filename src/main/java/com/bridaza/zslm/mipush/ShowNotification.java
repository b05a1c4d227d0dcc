/*
 * Shows content-free alert notifications and decides where a tapped push notification leads. If
 * there is no access token, the user is sent to login with the push type and url kept as extras.
 * Otherwise the type picks an Enter helper. If MainFrameActivity is the top activity, the helper
 * posts an EventBus event to switch it in place and returns null. If not, it returns an Intent
 * that opens MainFrameActivity with matching extras. Callers therefore get null both when an event
 * was posted and when the type matches nothing.
 */
package com.bridaza.zslm.mipush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bridaza.zslm.LoginActivity;
import com.bridaza.zslm.MainFrameActivity;
import com.bridaza.zslm.R;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.event.NavToEvent;
import com.bridaza.zslm.event.OpenUrlEvent;
import com.bridaza.zslm.tools.CommonUtil;

import de.greenrobot.event.EventBus;

import java.util.Random;

public class ShowNotification {
	public static int NotifiId = 10000;
	/**
	 * 无内容的提醒通知，rem：0 声音，1 振动，2 声音加振动
	 */
	public static int showNullNotification(int rem, Context context) {
		// Builds a notification with only an icon and default sound and/or vibration. A rem
		// outside 0..2 leaves defaults at 0, so the alert has neither sound nor vibration.
		int notificationId = 0;
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification nt = new Notification();
		nt.icon = R.drawable.ic_launcher;
		switch (rem) {
		case 0:
			nt.defaults = Notification.DEFAULT_SOUND;
			break;
		case 1:
			nt.defaults = Notification.DEFAULT_VIBRATE;
			break;
		case 2:
			nt.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			break;
		}
		// The id comes from a Random seeded with the current time, in the range 0 to
		// Integer.MAX_VALUE - 1. Two calls in the same millisecond get the same id, so the later
		// notification replaces the earlier one. The id is returned so the caller can cancel it.
		notificationId = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);
		mgr.notify(notificationId, nt);
		return notificationId;

	}

	/** 点击通知进入应用处理 */
	public static Intent BackgoundEnterDispach(final Context context,
			String type, String url) {
		Intent intent = null;
		AppApplication app = AppApplication.getInstance();
		// A null or empty token leads to LoginActivity, with push_type and push_url set to the
		// same values EnterUrl uses.
		String access_token = app.getAccess_token();
		// 控制点击时意图跳转
		if(CommonUtil.isEmpty(access_token)){
			intent = new Intent(app.getApplicationContext(),LoginActivity.class);
			intent.putExtra("push_type", type);
			intent.putExtra("push_url", url);
		}else{
			// type is dereferenced only in the logged-in branch, so it must be non-null here. An
			// unknown type leaves intent null.
			if(type.equals("main")){
				intent = EnterMain(context);
			}else if(type.equals("news")){
				intent = EnterNews(context);
			}else if(type.equals("activity")){
				intent = EnterActivity(context);
			}else if(type.equals("charity")){
				intent = EnterCharity(context);
			}else if(type.equals("ucenter")){
				intent = EnterUcenter(context);
			}else if(type.equals("donate")){
				intent = EnterDonate(context);
			}else if(type.equals("crowdfunding")){
				intent = EnterFunding(context);
			}else if(type.equals("url")){
				intent = EnterUrl(context, url);
			}else if(type.equals("merits")){
				intent = EnterMerit(context);
			}
		}
		return intent;
	}
	/**
	 * Returns the class name of the top activity in the most recent task. getRunningTasks(1) must
	 * return at least one task, or get(0) throws.
	 */
	private static String getRunningActivityName(Context context){ 
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    ComponentName cn= manager.getRunningTasks(1).get(0).topActivity;
	    return cn.getClassName();
	} 
	//进入首页
	public static Intent EnterMain(Context context){
		 Intent intent = null;
		 String runningActivity = getRunningActivityName(context);    
		 // The check is a case-insensitive match against the fully qualified class name. Renaming
		 // or moving MainFrameActivity makes every helper always build an Intent.
		 if (runningActivity.equalsIgnoreCase("com.bridaza.zslm.MainFrameActivity")) {
			 // 向已打开的界面发送广播
			 EventBus.getDefault().post(new NavToEvent(0,0));
		 }else{
			 // 界面必须重新打开
			 intent = new Intent(context, MainFrameActivity.class);
			 intent.putExtra("position", 0);
			 intent.putExtra("tab", 0);
		 }
		 return intent;
	}
	//进入首页公告
	public static Intent EnterNews(Context context){
		 Intent intent = null;
		 String runningActivity = getRunningActivityName(context);    
		 if (runningActivity.equalsIgnoreCase("com.bridaza.zslm.MainFrameActivity")) {
			 // 向已打开的界面发送广播
			 EventBus.getDefault().post(new NavToEvent(0, 1));
		 }else{
			 // 界面必须重新打开
			 intent = new Intent(context, MainFrameActivity.class);
			 intent.putExtra("position", 0);
			 intent.putExtra("tab", 1);
		 }
		 return intent;
	}	
	//进入首页活动
	public static Intent EnterActivity(Context context){
		 Intent intent = null;
		 String runningActivity = getRunningActivityName(context);
		 if (runningActivity.equalsIgnoreCase("com.bridaza.zslm.MainFrameActivity")) {
			 // 向已打开的界面发送广播
			 EventBus.getDefault().post(new NavToEvent(0, 2));
		 }else{
			 // 界面必须重新打开
			 intent = new Intent(context, MainFrameActivity.class);
			 intent.putExtra("position", 0);
			 intent.putExtra("tab", 2);
		 }
		 return intent;
	}	
	//进入慈善项目
	public static Intent EnterCharity(Context context){
		 Intent intent = null;
		 String runningActivity = getRunningActivityName(context);             
		 if (runningActivity.equalsIgnoreCase("com.bridaza.zslm.MainFrameActivity")) {
			 // 向已打开的界面发送广播
			 EventBus.getDefault().post(new NavToEvent(0, 10));
		 }else{
			 // 界面必须重新打开
			 intent = new Intent(context, MainFrameActivity.class);
			 intent.putExtra("position", 0);
			 intent.putExtra("tab", 10);
		 }
		 return intent;
	}	
	//进入个人中心
	public static Intent EnterUcenter(Context context){
		 Intent intent = null;
		 String runningActivity = getRunningActivityName(context);             
		 if (runningActivity.equalsIgnoreCase("com.bridaza.zslm.MainFrameActivity")) {
			 // 向已打开的界面发送广播
			 EventBus.getDefault().post(new NavToEvent(3,-1));
		 }else{
			 // 界面必须重新打开
			 intent = new Intent(context, MainFrameActivity.class);
			 intent.putExtra("position", 3);
			 // The ucenter and merits targets both pass tab -1, in the event as well as in the
			 // extras.
			 intent.putExtra("tab", -1);
		 }
		 return intent;
	}	
	//进入个人荣誉
	public static Intent EnterMerit(Context context){
		 Intent intent = null;
		 String runningActivity = getRunningActivityName(context);             
		 if (runningActivity.equalsIgnoreCase("com.bridaza.zslm.MainFrameActivity")) {
			 // 向已打开的界面发送广播
			 EventBus.getDefault().post(new NavToEvent(2,-1));
		 }else{
			 // 界面必须重新打开
			 intent = new Intent(context, MainFrameActivity.class);
			 intent.putExtra("position", 2);
			 intent.putExtra("tab", -1);
		 }
		 return intent;
	}	
	//进入捐赠列表
	public static Intent EnterDonate(Context context){
		 Intent intent = null;
		 String runningActivity = getRunningActivityName(context);             
		 if (runningActivity.equalsIgnoreCase("com.bridaza.zslm.MainFrameActivity")) {
			 // 向已打开的界面发送广播
			 EventBus.getDefault().post(new NavToEvent(1,0));
		 }else{
			 // 界面必须重新打开
			 intent = new Intent(context, MainFrameActivity.class);
			 intent.putExtra("position", 1);
			 intent.putExtra("tab", 0);
		 }
		 return intent;
	}
	//进入项目列表
	public static Intent EnterFunding(Context context){
		 Intent intent = null;
		 String runningActivity = getRunningActivityName(context);             
		 if (runningActivity.equalsIgnoreCase("com.bridaza.zslm.MainFrameActivity")) {
			 // 向已打开的界面发送广播
			 EventBus.getDefault().post(new NavToEvent(1,1));
		 }else{
			 // 界面必须重新打开
			 intent = new Intent(context, MainFrameActivity.class);
			 intent.putExtra("position", 1);
			 intent.putExtra("tab", 1);
		 }
		 return intent;
	}
	//进入外部链接
	public static Intent EnterUrl(Context context,String url){
		 Intent intent = null;
		 String runningActivity = getRunningActivityName(context);             
		 // When the main screen is already on top, the url is delivered through an OpenUrlEvent
		 // instead of a NavToEvent.
		 if (runningActivity.equalsIgnoreCase("com.bridaza.zslm.MainFrameActivity")) {
			 // 向已打开的界面发送广播
			 EventBus.getDefault().post(new OpenUrlEvent(url));
		 }else{
			 // 界面必须重新打开
			 intent = new Intent(context, MainFrameActivity.class);
			 intent.putExtra("push_type", "url");
			 intent.putExtra("push_url", url);
		 }
		 return intent;
	}
}
