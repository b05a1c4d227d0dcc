/*
 * Drives the donation screens under Robolectric against the ApiServer. It switches the donate tab
 * between its merit and crowdfunding lists, chooses amounts on a project page, on the merit tab
 * and on a crowdfunding project, pays through the WeChat and Alipay SDK classes, and checks the
 * orders and totals the server records. Private helpers find the list on screen, read the pay
 * result popup and send touch events for pull gestures. The last two tests recreate screens
 * through ActivityController and deliver results to the new instances.
 */
package com.bridaza.zslm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bridaza.zslm.event.NavToEvent;
import com.bridaza.zslm.fragment.MeritDonateFragment;
import com.bridaza.zslm.fragment.TempleDonateFragment;
import com.bridaza.zslm.tools.PreferenceUitl;
import com.bridaza.zslm.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DonateTest extends AppTestBase {

	/** The list fragment the donate tab shows now (merit projects or crowdfunding), or null. */
	private Fragment shownList(MainFrameActivity main) {
		for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
			if (tab instanceof Tab2Fragment) {
				// Only the donate tab's child fragments are searched, and the first visible one is
				// the list on screen.
				for (Fragment f : tab.getChildFragmentManager().getFragments()) {
					if (f != null && f.isVisible()) {
						return f;
					}
				}
			}
		}
		return null;
	}

	/** Waits until the donate tab shows a list of the given kind filled from the server. */
	private ListView waitForList(MainFrameActivity main, Class<?> kind, int id) {
		// The fragment kind and the row count are read afresh on every poll, since the shown list
		// changes as the tab switches and fills when the server answers.
		waitFor(() -> kind.isInstance(shownList(main))
				&& ((ListView) shownList(main).getView().findViewById(id)).getAdapter().getCount() > 0);
		return (ListView) shownList(main).getView().findViewById(id);
	}

	/** Waits for the pay screen's result popup; gives its title and message. */
	private String result() {
		// A popup counts only once it is showing and has the result title view, so other popups
		// are not taken for the result.
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing()
				&& shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.action_state_name) != null);
		View v = shadowOf(app).getLatestPopupWindow().getContentView();
		// The title and message are joined with one space, giving for example "支付失败 失败原因：用户已取消".
		return ((TextView) v.findViewById(R.id.action_state_name)).getText() + " "
				+ ((TextView) v.findViewById(R.id.action_state_msg)).getText();
	}

	/** A finger pulling the view from a height inside it to another (down: from < to) and letting go. */
	private void pull(View view, int from, int to) {
		// dir is 1 for a downward pull and -1 for an upward one.
		int dir = to > from ? 1 : -1;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		// The finger first moves 40 and then 42 pixels in the pull direction before jumping to the
		// end, so pull(scroll, 370, -500) moves to 330, 328 and -500.
		for (int y : new int[] { from + 40 * dir, from + 42 * dir, to }) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
	}

	@Test
	public void navToSwitchesTheDonateSubTab() throws Exception {
		MainFrameActivity main = startLoggedIn("13990001001");
		main.findViewById(R.id.ll_denote).performClick();
		assertEquals(3, waitForList(main, MeritDonateFragment.class, R.id.fragment_merit_local).getCount());
		// Here NavToEvent(1, 1) switches the donate tab to its crowdfunding list.
		EventBus.getDefault().post(new NavToEvent(1, 1));
		assertEquals(3, waitForList(main, TempleDonateFragment.class, R.id.fragment_merit_local).getCount());
		// From another tab the request reaches the donate tab through enterFragment's update event.
		main.findViewById(R.id.ll_homepage).performClick();
		// The hidden segment group shows that the home tab is in front before the event is posted.
		waitFor(() -> !main.findViewById(R.id.activity_segmentgroup).isShown());
		// NavToEvent(1, 0) brings the merit list back, even when it is posted from the home tab.
		EventBus.getDefault().post(new NavToEvent(1, 0));
		waitForList(main, MeritDonateFragment.class, R.id.fragment_merit_local);
	}

	@Test
	public void crowdfundingNeedsAPriceAndAnUnpaidWechatOrderSaysSo() throws Exception {
		String phone = "13990002001";
		MainFrameActivity main = startLoggedIn(phone);
		main.findViewById(R.id.ll_denote).performClick();
		waitFor(() -> main.findViewById(R.id.activity_temple_radio) != null);
		main.findViewById(R.id.activity_temple_radio).performClick();
		waitForList(main, TempleDonateFragment.class, R.id.fragment_merit_local).performItemClick(null, 0, 0);
		TempleDonateActivity temple = next(TempleDonateActivity.class);
		assertEquals("灵隐寺", ((TextView) temple.findViewById(R.id.activity_title)).getText().toString());
		temple.findViewById(R.id.activity_temple_donate_btn).performClick();
		// With no price chosen, the donate button refuses with a toast.
		waitForToast("请选一项捐助！");
		temple.findViewById(R.id.activity_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
		// Pulled up at its end, the page opens the project's web page.
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) temple.findViewById(R.id.temple_update_scroll);
		scroll.getRefreshableView().scrollTo(0, 100000);
		pull(scroll, 370, -500);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(Html5Activity.class.getName(), detail.getComponent().getClassName());
		// The project's web page opens with type 1.
		assertEquals(1, detail.getIntExtra("type", 0));

		ListView products = (ListView) temple.findViewById(R.id.activity_temple_donate_list);
		// The page lists two products, and the first has three prices, all filled from the server.
		waitFor(() -> products.getChildCount() == 2);
		GridView prices = (GridView) products.getChildAt(0).findViewById(R.id.temple_denate_product_price_list);
		waitFor(() -> prices.getChildCount() == 3);
		prices.performItemClick(prices.getChildAt(0), 0, 0);
		temple.findViewById(R.id.activity_temple_donate_btn).performClick();
		EpayActivity pay = next(EpayActivity.class);
		assertEquals("1", pay.getIntent().getStringExtra("order_type"));
		// Choosing the first price gives ¥50.00 on the pay screen and order type 1.
		assertEquals("¥50.00", ((TextView) pay.findViewById(R.id.pay_donate_money_top)).getText().toString());

		pay.findViewById(R.id.pay_donate_confirm_button).performClick();
		// WeChat is the default payment, and with no notify URL set on WXAPIFactory the payment
		// comes back as cancelled.
		next(WXPayEntryActivity.class);
		assertEquals("支付失败 失败原因：用户已取消", result());
		JSONObject order = server.user(phone).getJSONArray("orders").getJSONObject(0);
		assertEquals("50.00", order.getString("money"));
		// The order is still created on the server for 50.00 but stays unpaid.
		assertFalse(order.getBoolean("paid"));

		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.action_state_back).performClick();
		assertTrue(pay.isFinishing());
		// Closing the result popup ends the pay screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// Back on the project the choice is cleared.
		shadowOf(temple).receiveResult(pay.getIntent(), Activity.RESULT_OK, null);
		// Clearing the toast keeps the earlier identical toast from satisfying the wait.
		ShadowToast.reset();
		temple.findViewById(R.id.activity_temple_donate_btn).performClick();
		waitForToast("请选一项捐助！");
	}

	@Test
	public void meritProjectOtherAmountChecksThenAPaidOrderReachesTheTotals() throws Exception {
		String phone = "13990003001";
		MainFrameActivity main = startLoggedIn(phone);
		main.findViewById(R.id.ll_denote).performClick();
		waitForList(main, MeritDonateFragment.class, R.id.fragment_merit_local).performItemClick(null, 0, 0);
		Html5Activity page = next(Html5Activity.class);
		page.findViewById(R.id.html_donate_btn).performClick();
		// The donate button opens a popup panel that holds the amount grid and the pay button.
		View panel = shadowOf(app).getLatestPopupWindow().getContentView();
		panel.findViewById(R.id.activity_denate_pay).performClick();
		waitForToast("请选择或输入一个金额!");

		GridView amounts = (GridView) panel.findViewById(R.id.donation_chosen_gridView);
		waitFor(() -> amounts.getChildCount() == 5);
		// the other-amount dialog closed without an amount chooses nothing
		amounts.performItemClick(amounts.getChildAt(4), 4, 0);
		// Cancelling the dialog leaves no amount chosen, so paying still asks for one.
		ShadowDialog.getLatestDialog().findViewById(R.id.input_money_cancel).performClick();
		ShadowToast.reset();
		panel.findViewById(R.id.activity_denate_pay).performClick();
		waitForToast("请选择或输入一个金额!");

		amounts.performItemClick(amounts.getChildAt(4), 4, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.input_money_confirm).performClick();
		waitForToast("请输入一个金额");
		EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_money_edit);
		// "00" is zero and gets the greater-than-0 toast.
		input.setText("00");
		ShadowDialog.getLatestDialog().findViewById(R.id.input_money_confirm).performClick();
		waitForToast("请输入一个大于0的金额");
		// 3000000000 is above int's limit of 2147483647, yet the cell shows it in full with two
		// decimals.
		input.setText("3000000000");
		ShadowDialog.getLatestDialog().findViewById(R.id.input_money_confirm).performClick();
		assertEquals("¥3000000000.00", ((TextView) amounts.getChildAt(4).findViewById(R.id.item_denate_account_text)).getText().toString());
		amounts.performItemClick(amounts.getChildAt(4), 4, 0);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_money_edit)).setText("66");
		ShadowDialog.getLatestDialog().findViewById(R.id.input_money_confirm).performClick();
		assertEquals("¥66.00", ((TextView) amounts.getChildAt(4).findViewById(R.id.item_denate_account_text)).getText().toString());
		panel.findViewById(R.id.activity_denate_pay).performClick();
		EpayActivity pay = next(EpayActivity.class);
		// A donation from a project page is sent as order type 2.
		assertEquals("2", pay.getIntent().getStringExtra("order_type"));

		// Pointing the notify URL at the server's /pay/notify makes this payment succeed; the
		// finally block clears it so other tests keep the cancelled outcome.
		WXAPIFactory.setPayNotifyUrl("http://127.0.0.1:" + server.getPort() + "/pay/notify");
		try {
			pay.findViewById(R.id.pay_donate_confirm_button).performClick();
			next(WXPayEntryActivity.class);
		} finally {
			WXAPIFactory.setPayNotifyUrl(null);
		}
		assertEquals("支付成功 感谢你的捐助", result());
		JSONObject user = server.user(phone);
		assertEquals("66.00", user.getString("total_pay"));
		// The paid 66 reaches the user's total_pay and donate count on the server.
		assertEquals(1, user.getInt("donate_num"));

		// Pulled to refresh, the donate tab lists the project among the user's donations.
		pull(shownList(main).getView().findViewById(R.id.fragment_merit_donate_scrollView), 10, 900);
		// The user's donated list is a separate ListView, fragment_merit_denated, in the same
		// fragment.
		assertEquals(1, waitForList(main, MeritDonateFragment.class, R.id.fragment_merit_denated).getCount());
	}

	@Test
	public void meritTabNeedsAnAmountAndAlipayRefusesTheUnsignedOrder() throws Exception {
		String phone = "13990004001";
		MainFrameActivity main = startLoggedIn(phone);
		main.findViewById(R.id.ll_merit).performClick();
		// The merit tab's grid is ready once its five amount cells exist.
		waitFor(() -> main.findViewById(R.id.merit_activity_grid) != null
				&& ((GridView) main.findViewById(R.id.merit_activity_grid)).getChildCount() == 5);
		main.findViewById(R.id.merit_juanzhu_now).performClick();
		waitForToast("请选择或输入一个金额!");
		GridView amounts = (GridView) main.findViewById(R.id.merit_activity_grid);
		// Choosing the second cell is enough to pass the amount check.
		amounts.performItemClick(amounts.getChildAt(1), 1, 0);
		main.findViewById(R.id.merit_juanzhu_now).performClick();
		EpayActivity pay = next(EpayActivity.class);
		// A donation from the merit tab is sent as order type 3.
		assertEquals("3", pay.getIntent().getStringExtra("order_type"));

		// Picking the Alipay row switches the payment to Alipay, which the server records as
		// pay_type 2.
		pay.findViewById(R.id.pay_ali_ll).performClick();
		// setPay(true) is undone in the finally block so the setting does not carry into other
		// tests.
		PayTask.setPay(true);
		try {
			pay.findViewById(R.id.pay_donate_confirm_button).performClick();
			assertEquals("支付失败 失败原因：订单未签名", result());
		} finally {
			PayTask.setPay(false);
		}
		JSONObject order = server.user(phone).getJSONArray("orders").getJSONObject(0);
		assertEquals(2, order.getInt("pay_type"));
		assertFalse(order.getBoolean("paid"));
	}

	/**
	 * Counts the fragments in fm that are visible now; null slots count as none.
	 */
	private static int visible(FragmentManager fm) {
		int n = 0;
		for (Fragment f : fm.getFragments()) {
			n += f != null && f.isVisible() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aRecreatedMainScreenShowsItsPagesOnce() throws Exception {
		// Preferences are set by hand, as startLoggedIn would set them, because this test needs
		// the ActivityController to recreate the screen.
		PreferenceUitl.setSharedPreBoolean(app, "isFirstStart", false);
		PreferenceUitl.setSharedPre(app, "access_token", account("13990005001"));
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		pass(3000);
		ActivityController<MainFrameActivity> screen = Robolectric
				.buildActivity(MainFrameActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		screen.get().findViewById(R.id.ll_denote).performClick();
		waitForList(screen.get(), MeritDonateFragment.class, R.id.fragment_merit_local);

		screen.recreate();
		FragmentManager fm = screen.get().getSupportFragmentManager();
		waitFor(() -> visible(fm) > 0);
		// An extra second of looper time lets any pending fragment work run before counting.
		pass(1000);
		// Exactly one visible page means the restored fragments and any added anew are not shown
		// together.
		assertEquals(1, visible(fm));
	}

	@Test
	public void aProjectWithoutPercentShowsAndPayResultsReachRecreatedScreens() throws Exception {
		MainFrameActivity main = startLoggedIn("13990006001");
		// The project list is fetched directly so that one field can be removed before the app
		// sees it.
		JSONObject projects = call("crowdfunding", "access_token=" + app.getAccess_token());
		projects.getJSONObject("data").getJSONArray("list").getJSONObject(0).remove("percent");
		// App requests whose URL holds crowdfunding/? get the edited JSON, while other requests
		// still reach the server.
		answer("crowdfunding/?", projects.toString());
		main.findViewById(R.id.ll_denote).performClick();
		waitFor(() -> main.findViewById(R.id.activity_temple_radio) != null);
		main.findViewById(R.id.activity_temple_radio).performClick();
		ListView list = waitForList(main, TempleDonateFragment.class, R.id.fragment_merit_local);
		View row = list.getAdapter().getView(0, null, list);
		// A project without percent shows an empty progress bar.
		assertEquals(0, ((ProgressBar) row.findViewById(R.id.temple_denate_item_progressrbar)).getProgress());

		list.performItemClick(null, 0, 0);
		ActivityController<TempleDonateActivity> temple = Robolectric
				.buildActivity(TempleDonateActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		ListView products = (ListView) temple.get().findViewById(R.id.activity_temple_donate_list);
		waitFor(() -> products.getChildCount() == 2);
		GridView prices = (GridView) products.getChildAt(0).findViewById(R.id.temple_denate_product_price_list);
		waitFor(() -> prices.getChildCount() == 3);
		prices.performItemClick(prices.getChildAt(0), 0, 0);
		temple.get().findViewById(R.id.activity_temple_donate_btn).performClick();
		Intent pay = shadowOf(app).getNextStartedActivity();
		// The pay screen is never run; instead the project screen is recreated and the result goes
		// to the new instance, which has to handle it without failing.
		temple.recreate();
		shadowOf(temple.get()).receiveResult(pay, Activity.RESULT_OK, null);

		main.findViewById(R.id.activity_merit_radio).performClick();
		waitForList(main, MeritDonateFragment.class, R.id.fragment_merit_local).performItemClick(null, 0, 0);
		ActivityController<Html5Activity> page = Robolectric
				.buildActivity(Html5Activity.class, shadowOf(app).getNextStartedActivity()).setup();
		page.get().findViewById(R.id.html_donate_btn).performClick();
		View panel = shadowOf(app).getLatestPopupWindow().getContentView();
		GridView amounts = (GridView) panel.findViewById(R.id.donation_chosen_gridView);
		waitFor(() -> amounts.getChildCount() == 5);
		amounts.performItemClick(amounts.getChildAt(0), 0, 0);
		panel.findViewById(R.id.activity_denate_pay).performClick();
		pay = shadowOf(app).getNextStartedActivity();
		// The first amount cell is 10, passed to the pay screen as money "10.00".
		assertEquals("10.00", pay.getStringExtra("money"));
		page.recreate();
		// As with the project screen, the recreated web page receives the pay result.
		shadowOf(page.get()).receiveResult(pay, Activity.RESULT_OK, null);
	}
}
