/*
 * Shows the profile of the parcelable "person" extra and saves edits to one field at a time.
 * Tapping a row opens EditProfileActivity with the field type (1 nickname, 2 name, 3 sex) as the
 * request code. onActivityResult hands that code and the returned text to saveProfile, which posts
 * them with the access token and uses the same type as the request tag. Only when the server
 * answers errcode 0 does the callback change both the person object and the row for that tag, and
 * set the flag that finish() reports back.
 */
package com.bridaza.zslm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.base.BaseActivity;
import com.bridaza.zslm.bean.UserInfoEntity;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.net.VolleyPostListner;
import com.bridaza.zslm.tools.ConstServer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人资料: shows the nickname, name and sex of the "person" extra. A tapped field is edited in
 * EditProfileActivity (type 1 nickname, 2 name, 3 sex) and the returned value is saved to the
 * server. Closing always returns RESULT_OK; "update" tells whether anything was saved.
 */
public class ChangeProfileActivity extends BaseActivity {

	/**
	 * Application singleton; it supplies the access token for every save.
	 */
	private AppApplication app;
	/**
	 * Profile being edited; setters run on it only after the server accepts a change.
	 */
	private UserInfoEntity person;
	private TextView nicknameView;
	private TextView nameView;
	private TextView sexView;
	/**
	 * Becomes true on the first accepted save and is never reset, so a later failed save still
	 * reports "update" as true.
	 */
	private boolean isUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_personal_files);
		app = AppApplication.getInstance();
		// The activity must be started with extras holding a "person" parcelable; without extras
		// getExtras() returns null and this line throws.
		person = getIntent().getExtras().getParcelable("person");
		initView();
	}

	@Override
	public void finish() {
		// Every way out goes through here (the back view calls finish(), as does the default
		// system back), so the caller always gets RESULT_OK plus the flag.
		Intent intent = new Intent();
		intent.putExtra("update", isUpdate);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	/**
	 * Fills the three rows from person and binds each row to openEdit with its own type and
	 * current value.
	 */
	private void initView() {
		View back = findViewById(R.id.change_profile_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		nicknameView = (TextView) findViewById(R.id.change_profile_nickname);
		nameView = (TextView) findViewById(R.id.change_profile_name);
		sexView = (TextView) findViewById(R.id.change_profile_sex);
		nicknameView.setText(person.getNickname());
		nameView.setText(person.getName());
		sexView.setText(person.getSex());

		LinearLayout nickname_ll = (LinearLayout) findViewById(R.id.change_profile_setting2);
		nickname_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEdit("修改昵称", 1, person.getNickname());
			}
		});
		LinearLayout name_ll = (LinearLayout) findViewById(R.id.change_profile_setting3);
		name_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEdit("修改姓名", 2, person.getName());
			}
		});
		LinearLayout sex_ll = (LinearLayout) findViewById(R.id.change_profile_setting4);
		sex_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEdit("修改性别", 3, person.getSex());
			}
		});
	}

	/**
	 * The type is also the request code, which is how onActivityResult knows which field the
	 * returned text belongs to.
	 */
	private void openEdit(String title, int type, String content) {
		Intent intent = new Intent(this, EditProfileActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("content", content);
		startActivityForResult(intent, type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit saves nothing; on RESULT_OK the editor must return a non-null Intent
		// with "content".
		if (resultCode == RESULT_OK) {
			saveProfile(requestCode, data.getStringExtra("content"));
		}
	}

	/**
	 * Sex is shown as "男"/"女" but sent as the server's "0"/"1".
	 */
	private void saveProfile(int type, final String content) {
		String path = ConstServer.BASEURL + ConstServer.CHANGE_PROFILE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", app.getAccess_token());
		// Only one field is sent per request; a type other than 1 to 3 sends the token alone.
		switch (type) {
		case 1:
			params.put("nickname", content);
			break;
		case 2:
			params.put("name", content);
			break;
		case 3:
			// Only the exact text "男" maps to "0"; "女" or any other string maps to "1", and null
			// content throws here.
			params.put("sex", content.equals("男") ? "0" : "1");
			break;
		}
		// The type goes in as the request tag, so the callback's tag tells which view and setter
		// to update.
		JsonObjectRequest.requestPost(getApplicationContext(), params, path, type, new VolleyPostListner() {

			@Override
			public void volleyPostSuccess(int tag, JSONObject response) {
				// optInt yields 0 when "errcode" is absent, so a reply without that key is treated
				// as success.
				int errcode = response.optInt("errcode");
				if (errcode == 0) {
					switch (tag) {
					case 1:
						person.setNickname(content);
						nicknameView.setText(content);
						break;
					case 2:
						person.setName(content);
						nameView.setText(content);
						break;
					case 3:
						// Stores the display text ("男"/"女"), not the "0"/"1" sent to the server,
						// so the row and person keep the shown form.
						person.setSex(content);
						sexView.setText(content);
						break;
					}
					isUpdate = true;
				} else {
					// Rejected saves go to the base class handler; fields and isUpdate stay as
					// they were.
					dealVolleyFailRequest(response);
				}
			}

			// Network errors leave the views, person and isUpdate unchanged, with no message shown
			// here.
			@Override
			public void volleyPostError(int tag, VolleyError error) {
			}
		}, null, "ChangeProfileActivity");
	}
}
