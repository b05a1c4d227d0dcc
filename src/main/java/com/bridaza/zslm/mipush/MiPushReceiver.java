/*
 * A registration broadcast stops once its id is saved, so only other intents reach
 * ShowNotification.BackgoundEnterDispach; a null Intent from it starts nothing.
 */
package com.bridaza.zslm.mipush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridaza.zslm.app.AppApplication;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送消息：注册结果保存注册id，点击的推送按push_type和push_url打开界面
 */
public class MiPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String regId = intent.getStringExtra(MiPushClient.EXTRA_REG_ID);
		if (regId != null) {
			AppApplication.getInstance().setPushRegID(regId);
			return;
		}
		Intent target = ShowNotification.BackgoundEnterDispach(context,
				intent.getStringExtra("push_type"), intent.getStringExtra("push_url"));
		if (target != null) {
			// Starting an activity from a receiver's non-activity context needs the new-task flag.
			target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(target);
		}
	}
}
