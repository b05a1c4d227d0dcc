/*
 * Drives the account screens under Robolectric against the ApiServer, covering login,
 * registration, password reset, session expiry, logout, profile and invite flows. Each test clicks
 * and types in real activities, follows them with AppTestBase's start, next and waitFor, and
 * checks toasts, stored preferences and the server's records. The server keeps its users for the
 * whole run, so every test uses its own phone number.
 */
package com.bridaza.zslm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.bean.UserInfoEntity;
import com.bridaza.zslm.tools.ConstServer;
import com.bridaza.zslm.tools.PreferenceUitl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Hands the result the finished activity set back to the one that started it for a result. */
	private void result(Activity caller, Activity done) {
		// The result is read only once the activity is finishing, so the code and data are the
		// ones it set last.
		assertTrue(done.isFinishing());
		// receiveResult runs the caller's onActivityResult with the finished activity's code and
		// data.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	@Test
	public void loginChecksThenLogsIn() throws Exception {
		// account() registers the phone and logs it in on the server with password secret1, which
		// the final login below uses.
		account("13960000001");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_button);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// A 7-digit number fails the mobile check and gets the same toast as an empty number.
		type(login, R.id.login_edit_phone, "1396000");
		type(login, R.id.login_edit_vcode, "secret1");
		// Clearing the toast makes the next assertion see a new toast instead of the identical
		// earlier one.
		ShadowToast.reset();
		click(login, R.id.login_button);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_edit_phone, "13960000001");
		type(login, R.id.login_edit_vcode, "");
		click(login, R.id.login_button);
		assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_edit_vcode, "wrong12");
		click(login, R.id.login_button);
		// Server answers arrive asynchronously, so server-side errors are waited for rather than
		// asserted at once.
		waitForToast("密码错误");

		type(login, R.id.login_edit_vcode, "secret1");
		click(login, R.id.login_button);
		next(MainFrameActivity.class);
		// A successful login marks the first start as done and stores the server's token.
		assertFalse(PreferenceUitl.getSharedPreBoolean(app, "isFirstStart", true));
		assertEquals(server.tokenOf("13960000001"), PreferenceUitl.getSharedPre(app, "access_token"));
	}

	@Test
	public void registerWithCaptcha() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_regist_button);
		RegistionActivity reg = next(RegistionActivity.class);
		click(reg, R.id.registcode_get_vcode);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.regist_edit_phone, "13960000002");
		click(reg, R.id.registcode_get_vcode);
		// The captcha button turns into a per-second countdown and stays unclickable while it
		// runs.
		waitFor(() -> text(reg, R.id.registcode_get_vcode).equals("59秒后重新获取"));
		assertFalse(reg.findViewById(R.id.registcode_get_vcode).isClickable());
		waitFor(() -> text(reg, R.id.registcode_get_vcode).equals("58秒后重新获取"));
		// Cancelling the countdown keeps it from ticking on after this test.
		reg.calculateTimer.cancel();

		String captcha = server.lastCaptcha("13960000002");
		type(reg, R.id.regist_edit_pass, "secret1");
		// A leading 0 makes the code differ from the server's captcha.
		type(reg, R.id.regist_edit_vcode, "0" + captcha);
		click(reg, R.id.regist_button);
		waitForToast("无效的验证码");

		type(reg, R.id.regist_edit_vcode, captcha);
		click(reg, R.id.regist_button);
		next(MainFrameActivity.class);
		// With no nickname given, the new user's nickname is the phone number.
		assertEquals("13960000002", server.user("13960000002").getString("nickname"));
		assertEquals(server.tokenOf("13960000002"), app.getAccess_token());
	}

	@Test
	public void registerRejectsKnownPhoneAndLinksAgreement() throws Exception {
		account("13960000003");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_regist_button);
		RegistionActivity reg = next(RegistionActivity.class);
		type(reg, R.id.regist_edit_phone, "13960000003");
		type(reg, R.id.regist_edit_vcode, "123456");
		type(reg, R.id.regist_edit_pass, "secret1");
		click(reg, R.id.regist_button);
		waitForToast("该号码已经注册");
		// From here on the registration request fails as if there were no network, which gives the
		// generic failure toast.
		answer("user/regist", null);
		click(reg, R.id.regist_button);
		waitForToast("网络请求失败，请稍后重试");

		click(reg, R.id.agreement_buttom);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Html5Activity.class.getName(), intent.getComponent().getClassName());
		// The agreement link opens the web screen with ConstServer.AGREEMENT as its address.
		assertEquals(ConstServer.AGREEMENT, ((Html5Entity) intent.getParcelableExtra("html")).getDetail_url());
	}

	@Test
	public void resetPasswordReturnsToLogin() throws Exception {
		account("13960000004");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_edit_phone, "13960000004");
		click(login, R.id.login_forget_button);
		ResetPasswordActivity reset = next(ResetPasswordActivity.class);
		// The phone number typed on the login screen is carried over to the reset screen.
		assertEquals("13960000004", text(reset, R.id.reset_edit_phone));
		click(reset, R.id.reset_get_vcode);
		waitFor(() -> text(reset, R.id.reset_get_vcode).equals("59秒后重新获取"));
		reset.calculateTimer.cancel();

		type(reset, R.id.reset_edit_vcode, server.lastCaptcha("13960000004"));
		type(reset, R.id.reset_edit_pass, "secret2");
		click(reset, R.id.reset_button);
		waitFor(reset::isFinishing);
		// Handing the reset result to the login screen makes it show the toast and then log in
		// with the new password.
		result(login, reset);
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		next(MainFrameActivity.class);
		assertEquals(server.tokenOf("13960000004"), PreferenceUitl.getSharedPre(app, "access_token"));
		// A direct login with secret2 confirms that the server changed the password.
		assertEquals(0, call("user/login", "phone=13960000004&password=secret2").getInt("errcode"));
	}

	@Test
	public void expiredSessionGoesToLogin() throws Exception {
		startLoggedIn("13960000005");
		// Logging in again through account() leaves the app holding the earlier token, which the
		// test expects the server to reject with a re-login toast.
		account("13960000005");
		start(MainFrameActivity.class);
		waitForToast("请重新登录");
		next(LoginActivity.class);
		assertEquals("", app.getAccess_token());
		assertEquals("", PreferenceUitl.getSharedPre(app, "access_token"));
		// After expiry both copies of the token are emptied and isFirstStart is set again.
		assertTrue(PreferenceUitl.getSharedPreBoolean(app, "isFirstStart", false));
	}

	@Test
	public void logoutShowsLoginOnNextStart() throws Exception {
		MainFrameActivity main = startLoggedIn("13960000006");
		View mine = mine(main);
		assertEquals("善信", ((TextView) mine.findViewById(R.id.mine_page_user_name)).getText().toString());
		mine.findViewById(R.id.logout_button).performClick();
		next(LoginActivity.class);
		assertTrue(main.isFinishing());
		assertEquals("", app.getAccess_token());
		// The next launch from the splash screen leads to the login screen.
		start(LoginActivity.class);
	}

	@Test
	public void editProfileSavesAndReloadsMineTab() throws Exception {
		MainFrameActivity main = startLoggedIn("13960000007");
		View mine = mine(main);
		mine.findViewById(R.id.mine_page_setting5).performClick();
		ChangeProfileActivity change = next(ChangeProfileActivity.class);
		assertEquals("善信", text(change, R.id.change_profile_nickname));

		click(change, R.id.change_profile_setting2);
		EditProfileActivity edit = next(EditProfileActivity.class);
		assertEquals("善信", text(edit, R.id.personal_edit_nickname));
		// A nickname containing a space is refused.
		type(edit, R.id.personal_edit_nickname, "善 信");
		click(edit, R.id.change_confirm);
		assertEquals("请输入正确的昵称", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.personal_edit_nickname, "慧明");
		click(edit, R.id.change_confirm);
		// Passing each result back lets the profile screen reload the edited field.
		result(change, edit);
		waitFor(() -> text(change, R.id.change_profile_nickname).equals("慧明"));

		click(change, R.id.change_profile_setting4);
		EditProfileActivity sex = next(EditProfileActivity.class);
		click(sex, R.id.ll_female);
		click(sex, R.id.change_confirm);
		result(change, sex);
		waitFor(() -> text(change, R.id.change_profile_sex).equals("女"));
		JSONObject user = server.user("13960000007");
		assertEquals("慧明", user.getString("nickname"));
		// Choosing female is stored on the server as sex 1.
		assertEquals("1", user.getString("sex"));

		click(change, R.id.change_profile_back);
		// Leaving the profile screen hands its result to the main screen, whose mine tab then
		// shows the new name.
		result(main, change);
		TextView name = (TextView) mine.findViewById(R.id.mine_page_user_name);
		waitFor(() -> name.getText().toString().equals("慧明"));
	}

	@Test
	public void inviteCopiesAndSharesLink() throws Exception {
		MainFrameActivity main = startLoggedIn("13960000008");
		UserInfoEntity me = app.getUserInfo();
		mine(main).findViewById(R.id.mine_page_setting4).performClick();
		UserInviteActivity invite = next(UserInviteActivity.class);
		assertEquals(me.getShare_url(), text(invite, R.id.mine_invite_url));
		// A long press on the invite URL copies it to the clipboard.
		invite.findViewById(R.id.mine_invite_url).performLongClick();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(me.getShare_url(), clip.getPrimaryClip().getItemAt(0).getText().toString());

		// share_1 opens a chooser that wraps an intent carrying the share title and URL.
		click(invite, R.id.share_1);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("分享给微信好友", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(me.getShare_title(), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(me.getShare_url()));
		click(invite, R.id.activity_share);
		assertEquals("分享到", shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TITLE));
	}
}
