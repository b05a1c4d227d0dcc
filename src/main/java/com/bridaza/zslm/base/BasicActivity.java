/*
 * Tracks the app's live activities in one static list shared by every instance. ActivityTracker
 * adds each activity when it is created and removes it when it is destroyed, and exitAll finishes
 * all of them but one. Server error responses are passed to BaseActivity's shared handler.
 */
package com.bridaza.zslm.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BasicActivity extends FragmentActivity {

	private static final List<Activity> openActivities = new ArrayList<Activity>();

	/**
	 * Finishes every other open activity of the app, leaving the given one.
	 */
	public void exitAll(Activity keep) {
		// Loops over a copy so that removals from the list during the loop cannot disturb the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(openActivities)) {
			if (activity != keep) {
				activity.finish();
			}
		}
	}

	public void dealVolleyFailRequest(JSONObject response) {
		BaseActivity.dealVolleyFailRequest(this, response);
	}

	/**
	 * Keeps the list of open activities for exitAll; AppApplication registers one at start.
	 */
	public static class ActivityTracker implements Application.ActivityLifecycleCallbacks {

		public ActivityTracker() {
			// Constructing a tracker empties the shared list, dropping anything recorded earlier.
			openActivities.clear();
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			// Every activity of the app arrives here, not only BasicActivity subclasses.
			openActivities.add(activity);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			openActivities.remove(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}
}
