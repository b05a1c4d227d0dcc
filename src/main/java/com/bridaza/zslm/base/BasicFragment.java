/*
 * Lets a fragment hand server errors to BaseActivity's handler, passing its host activity.
 */
package com.bridaza.zslm.base;

import android.support.v4.app.Fragment;

import org.json.JSONObject;

public class BasicFragment extends Fragment {

	public void dealVolleyFailRequest(JSONObject response) {
		BaseActivity.dealVolleyFailRequest(getActivity(), response);
	}
}
