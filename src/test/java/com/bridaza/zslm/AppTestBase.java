package com.bridaza.zslm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.tools.PreferenceUitl;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * Runs the app under Robolectric against the API stand-in, which one server per test run serves on
 * a free port; the zslm.baseurl setting points the app at it (when given from outside, the app
 * uses that server instead).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static ApiServer server;
	protected AppApplication app;
	private RequestQueue serverQueue;
	private final Map<String, String> answers = new ConcurrentHashMap<String, String>();

	@BeforeClass
	public static void startServer() throws IOException {
		if (server == null && System.getProperty("zslm.baseurl") == null) {
			server = ApiServer.start(0);
			System.setProperty("zslm.baseurl", "http://127.0.0.1:" + server.getPort() + "/");
		}
	}

	@Before
	public void setUpApp() {
		app = (AppApplication) RuntimeEnvironment.getApplication();
	}

	/** Drops what this test left behind: pending requests and the EventBus receivers. */
	@After
	public void tearDownApp() throws Exception {
		app.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(com.android.volley.Request<?> request) {
				return true;
			}
		});
		if (serverQueue != null) {
			app.getRequestQueue().stop();
			queueField().set(null, serverQueue);
		}
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/**
	 * Until the test ends, the app's requests whose URL holds urlPart get this JSON answer instead
	 * of the server's, or fail as with no network when json is null; the rest still reach the server.
	 */
	protected void answer(String urlPart, String json) throws Exception {
		if (serverQueue == null) {
			serverQueue = app.getRequestQueue();
			Network network = new BasicNetwork(new HurlStack());
			RequestQueue queue = new RequestQueue(new NoCache(), request -> {
				for (Map.Entry<String, String> a : answers.entrySet()) {
					if (request.getUrl().contains(a.getKey())) {
						if (a.getValue().isEmpty()) {
							throw new NoConnectionError();
						}
						return new NetworkResponse(200, a.getValue().getBytes(StandardCharsets.UTF_8),
								Collections.singletonMap("Content-Type", "application/json; charset=utf-8"), false);
					}
				}
				return network.performRequest(request);
			});
			queue.start();
			queueField().set(null, queue);
		}
		answers.put(urlPart, json == null ? "" : json);
	}

	private static Field queueField() throws NoSuchFieldException {
		Field queue = AppApplication.class.getDeclaredField("mRequestQueue");
		queue.setAccessible(true);
		return queue;
	}

	/** Runs the main looper until the condition holds (network answers arrive meanwhile). */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets time pass on the main looper, e.g. for the splash animation or a countdown. */
	protected void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the app to start the given activity and brings it up. */
	protected <T extends Activity> T next(Class<T> cls) {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The app's start: the splash, then the screen it opens. */
	protected <T extends Activity> T start(Class<T> expected) {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		pass(3000);
		return next(expected);
	}

	/** Registers the phone on the API stand-in (if new) and logs it in; returns the token. */
	protected String account(String phone) throws IOException {
		if (server.tokenOf(phone) == null) {
			call("system/captcha", "phone=" + phone);
			call("user/regist", "phone=" + phone + "&password=secret1&nickname=" + URLEncoder.encode("善信", "UTF-8")
					+ "&captcha=" + server.lastCaptcha(phone));
		}
		JSONObject login = call("user/login", "phone=" + phone + "&password=secret1");
		return login.optJSONObject("data").optString("access_token");
	}

	/** Starts the app as a user who logged in before: it goes straight to the main screen. */
	protected MainFrameActivity startLoggedIn(String phone) throws IOException {
		String token = account(phone);
		PreferenceUitl.setSharedPreBoolean(app, "isFirstStart", false);
		PreferenceUitl.setSharedPre(app, "access_token", token);
		MainFrameActivity main = start(MainFrameActivity.class);
		waitFor(() -> app.getUserInfo() != null);
		return main;
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The added fragment of that class, null if none. */
	protected static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
		if (fm.getFragments() != null) {
			for (Fragment f : fm.getFragments()) {
				if (cls.isInstance(f) && f.isAdded()) {
					return cls.cast(f);
				}
			}
		}
		return null;
	}

	/** Waits until a fragment of that class is shown and gives its view. */
	protected View shown(FragmentManager fm, Class<? extends Fragment> cls) {
		waitFor(() -> find(fm, cls) != null && find(fm, cls).isVisible());
		return find(fm, cls).getView();
	}

	/** The mine tab, opened from the footer. */
	protected View mine(MainFrameActivity main) {
		main.findViewById(R.id.ll_my).performClick();
		return shown(main.getSupportFragmentManager(), Tab4Fragment.class);
	}

	/** A POST to the API stand-in made outside the app (test set-up). */
	protected static JSONObject call(String path, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			try {
				return new JSONObject(s.next());
			} catch (org.json.JSONException e) {
				throw new IOException(e);
			}
		}
	}
}
