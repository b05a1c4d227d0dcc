// Stand-in for the Xiaomi push SDK's client: registering makes a registration id and hands it
// at once to the app's receivers for com.xiaomi.mipush.RECEIVE_MESSAGE.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.UUID;

public class MiPushClient {
	public static final String EXTRA_REG_ID = "mipush_reg_id";

	public static void registerPush(Context context, String appId, String appKey) {
		Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_REG_ID, UUID.randomUUID().toString());
		for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			try {
				BroadcastReceiver receiver = (BroadcastReceiver) context.getClassLoader()
						.loadClass(info.activityInfo.name).getDeclaredConstructor().newInstance();
				receiver.onReceive(context, intent);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
