/*
 * Robolectric tests for the mine tab and the flows that feed it: push registration, the user
 * summary and its rows, donation, activity and exchange records, the mall exchange form, activity
 * sign-up and follow, the update dialog and push routing. Most tests first set up server state
 * through the base class's account, call and server helpers, such as paid orders, attendances,
 * scores and profile names. Only then do they start a logged-in MainFrameActivity, so the screens
 * read that state on their first load. Screens are reached by clicks and then located with shown,
 * find and next, and popup reads the result popup that exchanges and sign-ups end with.
 */
package com.bridaza.zslm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.content.fragment.UserActivityRecordFragment;
import com.bridaza.zslm.content.fragment.UserDonateFragment;
import com.bridaza.zslm.content.fragment.UserExchangeFragment;
import com.bridaza.zslm.fragment.ActivityFragment;
import com.bridaza.zslm.fragment.MallFragment;
import com.bridaza.zslm.fragment.MineDonateFragment;
import com.bridaza.zslm.fragment.MineTempleFragment;
import com.bridaza.zslm.mipush.MiPushReceiver;
import com.bridaza.zslm.tools.ConstServer;
import com.bridaza.zslm.tools.PreferenceUitl;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AppTestBase {

	private static String text(View root, int id) {
		// Reads a TextView's text by id. A missing view or one of another type throws, which fails
		// the test.
		return ((TextView) root.findViewById(id)).getText().toString();
	}


	/** Opens a home channel from the strip and waits for its list to fill. */
	private ListView channel(MainFrameActivity main, int index, Class<? extends Fragment> cls) {
		// The strip child at index is clicked and the page is picked by class. The wait is for its
		// newslist adapter to hold at least one row, so callers can click row 0 at once.
		Tab1Fragment home = find(main.getSupportFragmentManager(), Tab1Fragment.class);
		((ViewGroup) home.getView().findViewById(R.id.mRadioGroup_content)).getChildAt(index).performClick();
		ListView list = (ListView) shown(home.getChildFragmentManager(), cls).findViewById(R.id.newslist);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	private static void clickRow(ListView list, int position) {
		// A real row view from the adapter is passed as the clicked view, so item listeners that
		// read the view get one. The id argument is 0.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** Waits for the result popup of an exchange or sign-up; gives its title and message. */
	private String popup() {
		// The latest popup may be an old one, so the wait is for one that is showing. The result
		// joins the state title and the message with a slash, as "title/message".
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
		View v = shadowOf(app).getLatestPopupWindow().getContentView();
		return text(v, R.id.action_state_name) + "/" + text(v, R.id.action_state_msg);
	}

	/** Test set-up: a paid order, as the pay service would report it. */
	private static void pay(String token, String form) throws IOException {
		// Creates an order with pay_type=2 and the given form and reads order_number from data. It
		// then requests the local server's pay notify path with that number as out_trade_no. The
		// stream is closed at once because only the request matters.
		String number = call("order", "access_token=" + token + "&pay_type=2&" + form).optJSONObject("data").optString("order_number");
		new URL("http://127.0.0.1:" + server.getPort() + "/pay/notify?out_trade_no=" + number).openStream().close();
	}

	private static String name(String name) throws IOException {
		// Encodes as UTF-8 so non-ASCII names survive in the form string. The leading &name= lets
		// the result be appended to the other fields.
		return "&name=" + URLEncoder.encode(name, "UTF-8");
	}

	@Test
	public void pushTokenReachesTheServer() throws Exception {
		startLoggedIn("13910000001");
		// The app's push registration id must be non-null and equal to the push_token stored for
		// this user on the server. The wait covers an upload that happens after start.
		waitFor(() -> app.getPushRegID() != null
				&& app.getPushRegID().equals(server.user("13910000001").optString("push_token")));
	}

	@Test
	public void mineTabShowsTheUserAndOpensEachRow() throws Exception {
		String token = account("13910000002");
		// Two paid orders of 50 and 100 give the total 150.00. They differ in type, and each of
		// the two counters shows 1.
		server.setScore("13910000002", 120);
		pay(token, "type=2&id=1&money=50");
		pay(token, "type=1&id=11&money=100");
		MainFrameActivity main = startLoggedIn("13910000002");
		View tab = mine(main);
		assertEquals("善信", text(tab, R.id.mine_page_user_name));
		assertEquals("我的功德值：120", text(tab, R.id.mine_page_user_score));
		assertEquals("150.00", text(tab, R.id.mine_page_money));
		assertEquals("1", text(tab, R.id.mine_page_temple_num));
		assertEquals("1", text(tab, R.id.mine_page_fundraising_num));

		FragmentManager fm = main.getSupportFragmentManager();
		// Each record row opens a page whose back button returns to Tab4Fragment. The tab is
		// looked up again with shown between rows, so each step starts from the tab.
		tab.findViewById(R.id.mine_page_setting1).performClick();
		shown(fm, UserDonateFragment.class).findViewById(R.id.mine_donation_back_btn).performClick();
		shown(fm, Tab4Fragment.class).findViewById(R.id.mine_page_setting2).performClick();
		shown(fm, UserActivityRecordFragment.class).findViewById(R.id.mine_activity_back).performClick();
		shown(fm, Tab4Fragment.class).findViewById(R.id.mine_page_setting3).performClick();
		shown(fm, UserExchangeFragment.class).findViewById(R.id.score_activity_back).performClick();
		shown(fm, Tab4Fragment.class);

		// The last three rows start activities instead: invite, profile, and Html5Activity with
		// type 5 and the version page URL.
		tab.findViewById(R.id.mine_page_setting4).performClick();
		assertEquals(UserInviteActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.mine_page_setting5).performClick();
		assertEquals(ChangeProfileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.mine_page_setting6).performClick();
		Intent version = shadowOf(app).getNextStartedActivity();
		assertEquals(Html5Activity.class.getName(), version.getComponent().getClassName());
		assertEquals(5, version.getIntExtra("type", 0));
		assertEquals(ConstServer.VERSION, ((Html5Entity) version.getParcelableExtra("html")).getDetail_url());
	}

	@Test
	public void mineRowsWaitForTheUserInfo() throws Exception {
		String token = account("13910000012");
		// With the first-start flag off and a token saved, MainFrameActivity is started directly,
		// and the null answer to user/info leaves it without user info.
		PreferenceUitl.setSharedPreBoolean(app, "isFirstStart", false);
		PreferenceUitl.setSharedPre(app, "access_token", token);
		answer("user/info", null);
		MainFrameActivity main = start(MainFrameActivity.class);
		View tab = mine(main);
		// Until user info exists, none of these rows may act. After every tap and half a second,
		// the mine tab (index 3) is still shown and no activity has been started.
		for (int row : new int[] { R.id.mine_page_temple_ll, R.id.mine_page_fundraising_ll, R.id.mine_page_money_ll,
				R.id.mine_page_setting1, R.id.mine_page_setting3, R.id.mine_page_setting5 }) {
			tab.findViewById(row).performClick();
		}
		pass(500);
		assertEquals(3, main.getVisibleFragment());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void myDonationsShowBothTabs() throws Exception {
		// One paid order of type 2 for project 1, worth 50.
		pay(account("13910000003"), "type=2&id=1&money=50");
		MainFrameActivity main = startLoggedIn("13910000003");
		mine(main).findViewById(R.id.mine_page_setting1).performClick();
		View page = shown(main.getSupportFragmentManager(), UserDonateFragment.class);
		UserDonateFragment donations = find(main.getSupportFragmentManager(), UserDonateFragment.class);
		// The header shows the donated total under its label, and the merit list holds that one
		// order.
		assertEquals("发心善款\n50.00", text(page, R.id.mine_donation_roundview));

		ListView merits = (ListView) shown(donations.getChildFragmentManager(), MineDonateFragment.class).findViewById(R.id.mine_merit_list);
		waitFor(() -> merits.getAdapter().getCount() == 1);
		View row = merits.getAdapter().getView(0, null, merits);
		assertEquals("灵隐寺供灯", text(row, R.id.mine_denate_name));
		assertEquals("捐助金额：50.00", text(row, R.id.mine_denate_money));
		// Tapping the row opens the project page with temple_id "1", the id taken from the order
		// form.
		clickRow(merits, 0);
		Intent project = shadowOf(app).getNextStartedActivity();
		assertEquals(Html5Activity.class.getName(), project.getComponent().getClassName());
		assertEquals("1", project.getStringExtra("temple_id"));

		((ViewGroup) page.findViewById(R.id.mine_donation_indicator1)).getChildAt(1).performClick();
		View temples = shown(donations.getChildFragmentManager(), MineTempleFragment.class);
		waitFor(() -> temples.findViewById(R.id.mine_empty_ll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, temples.findViewById(R.id.mine_merit_list).getVisibility());
	}

	@Test
	public void myActivitiesListJoinedAndFollowedUnderTheirTabs() throws Exception {
		String token = account("13910000004");
		// Two attendances are made. Id 1 with type 2 is expected under the first tab (joined) and
		// id 2 with type 1 under the second (followed). The total waits for both and shows 2.
		call("activity/attend", "access_token=" + token + "&id=1&type=2&phone=13910000004" + name("张三"));
		call("activity/attend", "access_token=" + token + "&id=2&type=1&phone=13910000004" + name("张三"));
		MainFrameActivity main = startLoggedIn("13910000004");
		mine(main).findViewById(R.id.mine_page_setting2).performClick();
		View page = shown(main.getSupportFragmentManager(), UserActivityRecordFragment.class);
		waitFor(() -> "活动\n2".equals(text(page, R.id.mine_activity_total)));

		ViewGroup tabs = (ViewGroup) page.findViewById(R.id.mine_activity_indicator);
		ListView joined = (ListView) page.findViewById(R.id.mine_reg_list);
		assertEquals("参加记录", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals(View.VISIBLE, joined.getVisibility());
		assertEquals("浴佛节祈福法会", text(joined.getAdapter().getView(0, null, joined), R.id.mine_denate_money));

		// Switching tabs makes the followed list VISIBLE and sets the joined list to GONE. The
		// activity name is read from the view with id mine_denate_money.
		tabs.getChildAt(1).performClick();
		ListView followed = (ListView) page.findViewById(R.id.mine_focus_list);
		assertEquals("关注记录", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, followed.getVisibility());
		assertEquals(View.GONE, joined.getVisibility());
		assertEquals("七日禅修营", text(followed.getAdapter().getView(0, null, followed), R.id.mine_denate_money));
		// Tapping a followed activity opens Html5Activity with type 4.
		clickRow(followed, 0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Html5Activity.class.getName(), open.getComponent().getClassName());
		assertEquals(4, open.getIntExtra("type", 0));
	}

	@Test
	public void myExchangesListOrdersAndLinkToTheMall() throws Exception {
		String token = account("13910000005");
		// The score is set to 1200 before ordering product 3, and the header is expected to read
		// 200 afterwards.
		server.setScore("13910000005", 1200);
		call("mall/order", "access_token=" + token + "&id=3&phone=13910000005&prov=a&city=b&dist=c&addr=d" + name("张三"));
		MainFrameActivity main = startLoggedIn("13910000005");
		mine(main).findViewById(R.id.mine_page_setting3).performClick();
		View page = shown(main.getSupportFragmentManager(), UserExchangeFragment.class);
		ListView orders = (ListView) page.findViewById(R.id.score_activity_list);
		waitFor(() -> orders.getAdapter().getCount() == 1);
		assertEquals("功德值\n200", text(page, R.id.score_activity_total));
		assertEquals("檀香", text(orders.getAdapter().getView(0, null, orders), R.id.product_name));

		// The mall link returns to the home tab on channel 11.
		page.findViewById(R.id.score_activity_mall).performClick();
		View home = shown(main.getSupportFragmentManager(), Tab1Fragment.class);
		assertEquals(11, ((ViewPager) home.findViewById(R.id.mViewPager)).getCurrentItem());
	}

	/**
	 * Set by openExchange, so a test can read the product's stock and pass the exchange result
	 * back to it.
	 */
	private Html5Activity product;

	/** From the mall channel to the exchange form of its first product, 开光手串 (100 points). */
	private ScoreExchangeActivity openExchange(String phone) throws Exception {
		MainFrameActivity main = startLoggedIn(phone);
		// Channel 11 is the mall. Its first row opens the product page, and that page's confirm
		// button opens the exchange form.
		clickRow(channel(main, 11, MallFragment.class), 0);
		product = next(Html5Activity.class);
		product.findViewById(R.id.pay_donate_confirm_button).performClick();
		return next(ScoreExchangeActivity.class);
	}

	private void pickRegion(Activity a) {
		// Opens the region picker and confirms its default choice, which the success test expects
		// to be the first region (city, city, district).
		a.findViewById(R.id.customer_address).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void mallExchangeSucceedsAndTheStockDrops() throws Exception {
		String token = account("13910000006");
		call("user/complete", "access_token=" + token + name("王五"));
		// The profile name is completed first, so the form is prefilled. A score of 250 against
		// the 100-point product leaves 150.
		server.setScore("13910000006", 250);
		ScoreExchangeActivity exchange = openExchange("13910000006");
		String left = text(product, R.id.html_score_exchange_count);
		// Stock is the digits of the label, so a label containing 8 yields 8; replaceAll strips
		// everything else.
		int stock = Integer.parseInt(left.replaceAll("\\D", ""));
		assertEquals("王五", text(exchange, R.id.customer_name));
		assertEquals("13910000006", text(exchange, R.id.customer_phone));

		pickRegion(exchange);
		assertEquals("北京市,北京市,东城区", text(exchange, R.id.customer_city));
		type(exchange, R.id.customer_detail_address, "长安街1号");
		exchange.findViewById(R.id.confirm_exchange).performClick();
		assertEquals("兑换成功/感谢你的兑换", popup());
		assertEquals(150, server.user("13910000006").optInt("score"));

		// Back on the popup finishes the form. Robolectric does not hand the result to the product
		// page, so receiveResult delivers it by hand, and the product then shows one fewer in
		// stock.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.action_state_back).performClick();
		assertTrue(exchange.isFinishing());
		shadowOf(product).receiveResult(exchange.getIntent(), shadowOf(exchange).getResultCode(), shadowOf(exchange).getResultIntent());
		assertEquals("剩余" + (stock - 1) + "件", text(product, R.id.html_score_exchange_count));
	}

	@Test
	public void mallExchangeChecksTheFormAndRefusesTooFewPoints() throws Exception {
		account("13910000007");
		ScoreExchangeActivity exchange = openExchange("13910000007");
		// The form checks run in this order, one toast per press: a 7-digit phone, then a missing
		// name, a missing region and a missing street address. Each fix reveals the next check.
		type(exchange, R.id.customer_phone, "1391000");
		exchange.findViewById(R.id.confirm_exchange).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(exchange, R.id.customer_phone, "13910000007");
		exchange.findViewById(R.id.confirm_exchange).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(exchange, R.id.customer_name, "赵六");
		exchange.findViewById(R.id.confirm_exchange).performClick();
		assertEquals("请输入正确的地址", ShadowToast.getTextOfLatestToast());
		pickRegion(exchange);
		exchange.findViewById(R.id.confirm_exchange).performClick();
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());

		// With the form valid, the server decides. This account was given no points, so the
		// 100-point exchange is refused.
		type(exchange, R.id.customer_detail_address, "长安街1号");
		exchange.findViewById(R.id.confirm_exchange).performClick();
		assertEquals("兑换失败/功德不足，无法兑换", popup());
	}

	@Test
	public void activitySignUpAndFollow() throws Exception {
		String token = account("13910000008");
		// Completing the profile name prefills the sign-up form's person field.
		call("user/complete", "access_token=" + token + name("李四"));
		MainFrameActivity main = startLoggedIn("13910000008");
		clickRow(channel(main, 2, ActivityFragment.class), 0);
		Html5Activity page = next(Html5Activity.class);

		page.findViewById(R.id.web_activity_reg).performClick();
		FocusRegActivity reg = next(FocusRegActivity.class);
		assertEquals("活动报名", text(reg, R.id.focus_reg_name));
		assertEquals("李四", text(reg, R.id.focus_reg_person));
		// A blank name is refused, then a 5-digit phone. The valid phone goes through to the
		// success popup.
		type(reg, R.id.focus_reg_person, "");
		reg.findViewById(R.id.focus_reg_action).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.focus_reg_person, "李四");
		type(reg, R.id.focus_reg_phone, "12345");
		reg.findViewById(R.id.focus_reg_action).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.focus_reg_phone, "13910000008");
		reg.findViewById(R.id.focus_reg_action).performClick();
		assertEquals("报名成功/感谢你的参加", popup());

		// Back on the activity page, the follow button opens the same form under the follow title.
		// It is submitted unchanged, and the test waits for the popup title because it updates
		// only after the reply.
		page.findViewById(R.id.web_activity_look).performClick();
		FocusRegActivity follow = next(FocusRegActivity.class);
		assertEquals("活动关注", text(follow, R.id.focus_reg_name));
		follow.findViewById(R.id.focus_reg_action).performClick();
		waitFor(() -> "关注成功".equals(text(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.action_state_name)));
	}

	@Test
	public void activitySignUpRepeatAndExpiredAreRefused() throws Exception {
		String token = account("13910000009");
		// An attendance for id 1 is made beforehand, so signing up again from the first row is
		// refused as a duplicate.
		call("activity/attend", "access_token=" + token + "&id=1&type=2&phone=13910000009" + name("李四"));
		MainFrameActivity main = startLoggedIn("13910000009");
		ListView list = channel(main, 2, ActivityFragment.class);
		clickRow(list, 0);
		next(Html5Activity.class).findViewById(R.id.web_activity_reg).performClick();
		FocusRegActivity reg = next(FocusRegActivity.class);
		type(reg, R.id.focus_reg_person, "李四");
		reg.findViewById(R.id.focus_reg_action).performClick();
		assertEquals("报名失败/失败原因：请勿重复提交", popup());

		// Row 3 is an expired activity, and both of its buttons come up disabled.
		clickRow(list, 3);
		Html5Activity expired = next(Html5Activity.class);
		assertFalse(expired.findViewById(R.id.web_activity_look).isEnabled());
		assertFalse(expired.findViewById(R.id.web_activity_reg).isEnabled());
	}

	@Test
	public void updateCheckTellsOnlyOfANewerVersion() throws Exception {
		startLoggedIn("13910000010");
		// A wall-clock wait of 1.5 seconds gives the update check time to answer. While the server
		// reports the app's own version, no dialog appears.
		long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.setVersion("9.9.9");
		// server is static and shared across tests, so its version is restored in finally even
		// when an assertion fails.
		try {
			startLoggedIn("13910000010");
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertTrue(shadowOf(dialog).getMessage().toString().contains("9.9.9"));
		} finally {
			server.setVersion(ConstServer.APPVERSION);
		}
	}

	@Test
	public void pushOpensTheScreenItNames() throws Exception {
		String token = account("13910000011");
		PreferenceUitl.setSharedPreBoolean(app, "isFirstStart", false);
		PreferenceUitl.setSharedPre(app, "access_token", token);
		// The faked running task decides the routing below. With MainFrameActivity on top, a push
		// switches it in place; with Html5Activity on top, a push starts MainFrameActivity.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainFrameActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

		// Welcome started with push_type ucenter leads, once three seconds pass, to
		// MainFrameActivity on the mine tab.
		Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class).putExtra("push_type", "ucenter")).setup();
		pass(3000);
		MainFrameActivity main = next(MainFrameActivity.class);
		shown(main.getSupportFragmentManager(), Tab4Fragment.class);

		// A news push with the main screen on top switches it to home, channel 1.
		new MiPushReceiver().onReceive(app, new Intent().putExtra("push_type", "news"));
		View home = shown(main.getSupportFragmentManager(), Tab1Fragment.class);
		assertEquals(1, ((ViewPager) home.findViewById(R.id.mViewPager)).getCurrentItem());

		task.topActivity = new ComponentName(app, Html5Activity.class);
		// With another screen on top, a crowdfunding push starts MainFrameActivity with tab 1 and
		// position 1 as extras.
		new MiPushReceiver().onReceive(app, new Intent().putExtra("push_type", "crowdfunding"));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MainFrameActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("position", -1));
		assertEquals(1, open.getIntExtra("tab", -1));
	}
}
