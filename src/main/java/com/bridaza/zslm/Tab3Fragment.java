/*
 * Presents donation amounts from the app-wide merit configuration as a grid, ending with a cell
 * for a custom amount, and starts payment for the chosen one. When the cached configuration has no
 * amounts, requestMeritConfig fetches it and its update callback builds the grid. checkIndex
 * records the selection: the grid click handler and the custom-amount dialog set it, the donate
 * button reads it to pick pay_money, and onActivityResult clears it after payment returns. The
 * inflated view is cached and detached in onDestroyView so it can be reused.
 */
package com.bridaza.zslm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.app.MeritConfiguration;
import com.bridaza.zslm.dialog.InputMoneyDialog;
import com.bridaza.zslm.listener.UpdateDataListener;
import com.bridaza.zslm.listener.VolleyResponseListener;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.CommonUtil;
import com.bridaza.zslm.tools.ConstServer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab3Fragment extends Fragment {
	private View view;
	private AppApplication app = AppApplication.getInstance();
	/**
	 * -1 means nothing is selected. A value below the configured amount count picks a preset, and
	 * the last position picks other_money.
	 */
	private int checkIndex = -1;
	private InputMoneyDialog inputDialog;
	GridView userGridView;
	private Activity activity;
	private String other_money;
	private String pay_money;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_tab_merit, null);

			// Builds the grid at once from cached amounts; otherwise it is built only after the
			// configuration request comes back.
			if (app.getMeritConfig().getMoney().size() > 0) {
				initView();
			} else {
				requestMeritConfig();
			}

		}

		return view;
	}

	private void initView() {
		userGridView = (GridView) view.findViewById(R.id.merit_activity_grid);
		List<Map<String, String>> moneyObject = new ArrayList<Map<String, String>>();
		Iterator<String> iter = app.getMeritConfig().getMoney().iterator();

		while (iter.hasNext()) {
			String item = iter.next();
			Map<String, String> map = new HashMap<String, String>();
			// With amounts [10, 50] the cells read "¥10", "¥50" and the custom-amount label, and
			// position 2 stands for the custom amount.
			map.put("name", "¥" + item);
			moneyObject.add(map);
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "其他金额");
		moneyObject.add(map);

		String[] from = { "name" };
		int[] to = { R.id.merit_account_text };
		SimpleAdapter userAdapter = new SimpleAdapter(activity, moneyObject,
				R.layout.item_merit_account_chosen, from, to);
		userGridView.setAdapter(userAdapter);

		userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				TextView text;
				// Resets every laid-out cell to the normal style before the clicked cell is
				// styled.
				for (int i = 0; i < parent.getChildCount(); i++) {
					View item = parent.getChildAt(i);
					text = (TextView) item.findViewById(R.id.merit_account_text);
					text.setBackground(getResources().getDrawable(R.drawable.btn_jine002));
					text.setTextColor(getResources().getColor(R.color.merit_money_normal));

				}
				text = (TextView) view.findViewById(R.id.merit_account_text);
				// Presets are highlighted and selected at once. The last cell instead opens the
				// amount dialog, which selects it only when an amount is entered.
				if (position < parent.getCount() - 1) {
					text.setBackground(getResources().getDrawable(R.drawable.btn_jine001));
					text.setTextColor(getResources().getColor(R.color.merit_money_pressed));
					checkIndex = position;
				} else {
					// 其他金额
					openInputMoneyDialog(text, position);
				}
			}

		});

		Button btnNow = (Button) view.findViewById(R.id.merit_juanzhu_now);
		btnNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (checkIndex < 0) {
					CommonUtil.showToast(activity, "请选择或输入一个金额!");
				} else {
					// 进行下一步
					if (checkIndex < app.getMeritConfig().getMoney().size()) {
						pay_money = app.getMeritConfig().getMoney()
								.get(checkIndex);
					} else {
						pay_money = other_money;
					}
					sendPayMoney(pay_money);
				}

			}

		});

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.bj_gongde).cacheInMemory(true)
				.considerExifParams(true).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		ImageView bg = (ImageView) view.findViewById(R.id.merit_activity_bg);
		ImageLoader.getInstance().displayImage(app.getMeritConfig().getPic(),
				bg, options);
	}

	/**
	 * Sends the amount with fixed labels and the donation order type. Request code 1 is ignored on
	 * return.
	 */
	private void sendPayMoney(String pay_money) {
		Intent intent = new Intent(activity, EpayActivity.class);
		intent.putExtra("money", pay_money);
		intent.putExtra("title", "功德");
		intent.putExtra("name", "功德");
		intent.putExtra("order_type", ConstServer.OTHER_DONATE);
		intent.putExtra("money_name", "功德金额");
		startActivityForResult(intent, 1);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Clears the highlight and restores the custom cell's label whatever the payment result,
		// since neither code is checked.
		TextView text = (TextView) userGridView.getChildAt(checkIndex)
				.findViewById(R.id.merit_account_text);
		text.setBackground(getResources().getDrawable(R.drawable.btn_jine002));
		text.setTextColor(getResources().getColor(R.color.merit_money_normal));

		if (checkIndex == userGridView.getCount() - 1) {
			text.setText("其他金额");
		}

		checkIndex = -1;

	}

	private void openInputMoneyDialog(final TextView textView, final int position) {
		// A new dialog is built only when none is showing, so repeated taps open one at a time.
		if (inputDialog == null || !inputDialog.isShowing()) {
			inputDialog = new InputMoneyDialog(activity,
					R.style.share_dialog, new InputMoneyDialog.MoneyListener() {
						@Override
						public void payMoney(String money) {

							// Empty input leaves the selection untouched. Input "20" shows
							// "¥20.00" and selects the custom cell.
							if (!CommonUtil.isEmpty(money)) {
								other_money = money;
								textView.setText("¥" + other_money
										+ ".00");
								textView.setBackground(getResources().getDrawable(R.drawable.btn_jine001));
								textView.setTextColor(getResources().getColor(R.color.merit_money_pressed));
								checkIndex = position;
							}

						}
					});
			inputDialog.setCanceledOnTouchOutside(false);
			inputDialog.show();
		}
	}

	private void requestMeritConfig() {
		String PATH = ConstServer.BASEURL + ConstServer.MERITCONFIG;
		StringBuffer b = new StringBuffer();
		b.append("access_token").append("=")
				.append(app.getAccess_token());

		// The token goes in the query string, giving a path ending in "/?access_token=<token>".
		PATH = PATH + "/?" + b.toString();

		VolleyResponseListener responseHandler = new VolleyResponseListener(
				new UpdateDataListener() {
					@Override
					public int parse(JSONObject response) {
						// On errcode 0 the shared configuration is cleared and refilled, with each
						// money entry added as an int and the picture URL stored. If "money" is
						// not an array the list stays empty. Other codes leave the configuration
						// unchanged.
						int errcode = response.optInt("errcode");
						try {
							if (errcode == 0) {
								MeritConfiguration merit = app.getMeritConfig();
								merit.clear();
								JSONObject object = response
										.optJSONObject("data");

								Object money = object.opt("money");
								if (money instanceof JSONArray) {
									JSONArray moneys = (JSONArray) money;
									for (int i = 0; i < moneys.length(); i++) {
										merit.addMoney(moneys.getInt(i));
									}
								}

								String pic = object.optString("pic");
								merit.setPic(pic);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return 0;
					}

					@Override
					public void update(int length) {
						// Builds the grid from whatever the shared configuration now holds.
						initView();
					}

					@Override
					public void onConnectError(VolleyError error) {

					}
				});

		JsonObjectRequest req = new JsonObjectRequest(this.getActivity(), PATH,
				responseHandler, responseHandler);
		// Queued on the app-wide request queue under a tag string.
		app.addToRequestQueue(req, "tab3 request data");

	}

}
