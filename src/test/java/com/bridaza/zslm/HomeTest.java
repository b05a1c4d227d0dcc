/*
 * Robolectric tests for the home tab: the front page's lists, banner and web block, daily
 * check-in, news paging, the article page and its share intent, the culture drill-down, and
 * refreshes that get an empty answer or none at all. Every test starts a logged-in
 * MainFrameActivity through the base class and drives it with clicks and the private helpers here.
 * tab1 and channel locate fragments, and pull fires the refresh listener directly. count reads an
 * adapter's size, and article waits for the article page. Each test logs in under a different
 * phone number, and the second half of checkInOnceADay relies on that.
 */
package com.bridaza.zslm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bridaza.zslm.fragment.CalendarFragment;
import com.bridaza.zslm.fragment.CultureFragment;
import com.bridaza.zslm.fragment.NewsFragment;
import com.bridaza.zslm.fragment.TempleFragment;
import com.bridaza.zslm.fragment.WallPaperFragment;
import com.bridaza.zslm.tools.ConstServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

public class HomeTest extends AppTestBase {

	/**
	 * Searches the activity's top-level fragments for the home tab. It throws AssertionError
	 * instead of returning null, so a missing tab fails the test at this lookup and not later as a
	 * NullPointerException.
	 */
	private Tab1Fragment tab1(MainFrameActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof Tab1Fragment) {
				return (Tab1Fragment) f;
			}
		}
		throw new AssertionError("no Tab1Fragment");
	}

	/** Taps the channel's name in the strip and returns its page once it is in the pager. */
	private <T extends Fragment> T channel(MainFrameActivity main, int index, Class<T> cls) {
		// The strip's child at index and the pager item are expected to match, because the wait
		// only passes when mViewPager reaches the index that was tapped. The page is then found by
		// class among tab1's child fragments, not by position.
		Tab1Fragment tab1 = tab1(main);
		((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildAt(index).performClick();
		waitFor(() -> ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem() == index);
		for (Fragment f : tab1.getChildFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** What the view does when the user pulls in the given direction and lets go. */
	@SuppressWarnings("unchecked")
	private void pull(PullToRefreshScrollView scroll, Mode mode) throws Exception {
		// The mode decides which end the refresh counts as. In the tests below, PULL_FROM_START
		// reloads the first page and PULL_FROM_END appends the next one.
		scroll.setMode(mode);
		// setRefreshing(false) enters the refreshing state without the scroll animation, so the
		// wait at the end has a state to leave.
		scroll.setRefreshing(false);
		// The refresh listener is private in PullToRefreshBase, so it is read by reflection and
		// called with the view itself, as a release by the user would.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ScrollView>) f.get(scroll)).onRefresh(scroll);
		// Returns only once the listener's work has ended refreshing. In the failed-request test
		// this wait is the whole check that a load with no answer still stops the spinner.
		waitFor(() -> !scroll.isRefreshing());
	}

	/**
	 * Works for any AdapterView, list or grid. It reads the adapter's count, not the number of
	 * laid-out children, so rows that are off screen still count.
	 */
	private int count(View list) {
		return ((AdapterView<?>) list).getAdapter().getCount();
	}

	/** The article page (index 4) once it shows. */
	private View article(MainFrameActivity main) {
		// Index 4 of getVisibleFragment is the article page. The root view is taken from its title
		// so callers can find the title, web view, share and back views under one parent.
		waitFor(() -> main.getVisibleFragment() == 4);
		return main.findViewById(R.id.activity_title).getRootView();
	}

	@Test
	public void homePageFillsTurnsRefreshesAndSwitchesChannels() throws Exception {
		MainFrameActivity main = startLoggedIn("13970000001");
		View news = main.findViewById(R.id.mainpage_newslist);
		View hot = main.findViewById(R.id.mainpage_hotarticlelist);
		View charity = main.findViewById(R.id.mainpage_charitylist);
		// One load fills three lists: news and hot articles with exactly three rows each, and
		// charity with at least three.
		waitFor(() -> count(news) == 3 && count(hot) == 3 && count(charity) >= 3);
		// Row 0 is built from the adapter with no convert view, which checks how the first news
		// title is bound without depending on layout.
		View row = ((ListView) news).getAdapter().getView(0, null, (ListView) news);
		assertEquals("灵隐寺举行新春祈福法会", ((TextView) row.findViewById(R.id.news_title)).getText().toString());

		ConvenientBanner<?> banner = (ConvenientBanner<?>) main.findViewById(R.id.convenientBanner);
		// ConvenientBanner holds its page ViewPager as child 0 and its dot indicator as child 1,
		// so three pages must give three dots.
		ViewPager pages = (ViewPager) banner.getChildAt(0);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) banner.getChildAt(1)).getChildCount());
		// After three seconds the banner has turned by itself once, from page 0 to page 1.
		pass(3000);
		assertEquals(1, pages.getCurrentItem());
		assertEquals("file:///android_asset/demo.html",
				shadowOf((WebView) main.findViewById(R.id.mainpage_webview)).getLastLoadedUrl());

		// A refresh from the top replaces the rows instead of appending them: both lists still
		// hold three rows, not six.
		pull((PullToRefreshScrollView) main.findViewById(R.id.mainpage_fragment_scroll), Mode.PULL_FROM_START);
		assertEquals(3, count(news));
		assertEquals(3, count(hot));

		ViewPager channels = (ViewPager) main.findViewById(R.id.mViewPager);
		// The front-page shortcuts jump the channel pager: the book button goes to channel 5 and
		// the calendar row to channel 8. The pager is reset to 0 in between so the second jump
		// starts from the front page.
		main.findViewById(R.id.fragment_main_btn_book).performClick();
		assertEquals(5, channels.getCurrentItem());
		channels.setCurrentItem(0);
		main.findViewById(R.id.mainpage_calendar_ll).performClick();
		assertEquals(8, channels.getCurrentItem());
		// Once channel 8 is selected, the calendar page's web view loads the server's calendar
		// address.
		CalendarFragment calendar = channel(main, 8, CalendarFragment.class);
		assertEquals(ConstServer.CALENDAR,
				shadowOf((WebView) calendar.getView().findViewById(R.id.calendar_html5)).getLastLoadedUrl());
	}

	@Test
	public void checkInOnceADay() throws Exception {
		MainFrameActivity main = startLoggedIn("13970000002");
		ImageView check = (ImageView) main.findViewById(R.id.check_btn);
		assertTrue(check.isEnabled());
		// The score is read before the tap. The expected value afterwards is that number plus 5 as
		// a string: score + 5 is summed before the empty string is appended, so 120 gives "125".
		int score = Integer.parseInt(app.getUserInfo().getScore());
		check.performClick();
		// The popup shows at once with a placeholder, so the wait is for the server's reply to
		// fill in the reward line.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		TextView text = (TextView) popup.getContentView().findViewById(R.id.check_today_score);
		waitFor(() -> "恭喜获得今日签到5功德".equals(text.getText().toString()));
		assertEquals(score + 5 + "", app.getUserInfo().getScore());
		// After a check-in the button stays disabled for the day.
		assertFalse(check.isEnabled());

		// Another user's screen, open while that user's check-in of the day was made elsewhere: refused.
		main = startLoggedIn("13970000003");
		// This wait makes sure the user info now belongs to the second user before the button
		// state is read.
		waitFor(() -> "13970000003".equals(app.getUserInfo().getPhone()));
		ImageView other = (ImageView) main.findViewById(R.id.check_btn);
		assertTrue(other.isEnabled());
		// Signing in through the API with the second user's token makes that day's check-in happen
		// outside this screen. The button is therefore still enabled, but the server should
		// refuse.
		call("user/sign", "access_token=" + app.getAccess_token());
		other.performClick();
		waitForToast("今天已经签到");
		TextView none = (TextView) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.check_today_score);
		// On refusal the popup keeps its in-progress text and shows no reward.
		assertEquals("签到中…", none.getText().toString());
	}

	@Test
	public void newsChannelPagesOnAndSaysWhenNoMore() throws Exception {
		MainFrameActivity main = startLoggedIn("13970000004");
		NewsFragment page = channel(main, 1, NewsFragment.class);
		View list = page.getView().findViewById(R.id.newslist);
		// The news channel's first page holds 10 rows, and with this data the total is 12.
		waitFor(() -> count(list) == 10);
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) page.getView().findViewById(R.id.newsfragment_scroll);

		// Pulling from the end appends the 2 remaining rows (10 to 12). A second pull finds
		// nothing more and leaves 12.
		pull(scroll, Mode.PULL_FROM_END);
		assertEquals(12, count(list));
		pull(scroll, Mode.PULL_FROM_END);
		assertEquals(12, count(list));
		// getFooterLayout is not public, so it is called by reflection. releaseToRefresh makes the
		// footer show its release label, which at the last page is the no-more-data message.
		Method footer = PullToRefreshBase.class.getDeclaredMethod("getFooterLayout");
		footer.setAccessible(true);
		LoadingLayout end = (LoadingLayout) footer.invoke(scroll);
		end.releaseToRefresh();
		assertEquals("最后一页，没有更多数据了！",
				((TextView) end.findViewById(com.handmark.pulltorefresh.library.R.id.pull_to_refresh_text)).getText().toString());

		// A pull from the top goes back to page one: 10 rows again, not 12.
		pull(scroll, Mode.PULL_FROM_START);
		assertEquals(10, count(list));
	}

	@Test
	public void articlePageLoadsFitsSharesAndGoesBack() throws Exception {
		MainFrameActivity main = startLoggedIn("13970000005");
		// The news shortcut and channel(..., 1, ...) must land on the same channel, 1.
		main.findViewById(R.id.fragment_main_btn_news).performClick();
		NewsFragment page = channel(main, 1, NewsFragment.class);
		ListView list = (ListView) page.getView().findViewById(R.id.newslist);
		waitFor(() -> count(list) == 10);
		// Position 4 is the fifth news item, whose page URL ends in news/5.
		list.performItemClick(null, 4, 0);

		View html = article(main);
		String title = ((TextView) html.findViewById(R.id.activity_title)).getText().toString();
		// The header title is a shortened form of the full title. It ends in "..." and, with that
		// removed, is a prefix of the full title; the share subject keeps the full title.
		assertTrue(title, title.endsWith("...") && "佛教协会举办第十届禅文化论坛暨经典讲读会".startsWith(title.replace("...", "")));
		assertEquals(System.getProperty("zslm.baseurl") + "page/news/5",
				shadowOf((WebView) html.findViewById(R.id.activity_html5)).getLastLoadedUrl());
		View share = html.findViewById(R.id.activity_share);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		// Share starts a chooser, and the send intent it wraps carries the untruncated title as
		// EXTRA_SUBJECT.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("佛教协会举办第十届禅文化论坛暨经典讲读会", send.getStringExtra(Intent.EXTRA_SUBJECT));

		// Back returns to the main page with the channel pager still on channel 1.
		html.findViewById(R.id.activity_back).performClick();
		waitFor(() -> main.getVisibleFragment() == 0);
		ViewPager channels = (ViewPager) main.findViewById(R.id.mViewPager);
		assertEquals(1, channels.getCurrentItem());

		// A banner page has no share title: its article opens without share.
		channels.setCurrentItem(0);
		// The wait is for the banner pager to have a child page before that page is clicked.
		ViewPager banner = (ViewPager) ((ConvenientBanner<?>) main.findViewById(R.id.convenientBanner)).getChildAt(0);
		waitFor(() -> banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		html = article(main);
		assertEquals("浴佛节法会", ((TextView) html.findViewById(R.id.activity_title)).getText().toString());
		// Banner items carry no share title, so the share view is INVISIBLE rather than GONE and
		// keeps its space in the header.
		assertEquals(View.INVISIBLE, html.findViewById(R.id.activity_share).getVisibility());
	}

	@Test
	public void culturePathLeadsToArticles() throws Exception {
		MainFrameActivity main = startLoggedIn("13970000006");
		Fragment culture = channel(main, 3, CultureFragment.class);
		ListView schools = (ListView) culture.getView().findViewById(R.id.culture_intro_list);
		// The culture channel lists three schools in its intro list.
		waitFor(() -> count(schools) == 3);

		// The Zen button opens an article directly, and back from it returns to page 0.
		culture.getView().findViewById(R.id.fragment_culture_btnzen).performClick();
		View html = article(main);
		assertEquals("禅概况", ((TextView) html.findViewById(R.id.activity_title)).getText().toString());
		html.findViewById(R.id.activity_back).performClick();
		waitFor(() -> main.getVisibleFragment() == 0);

		culture.getView().findViewById(R.id.fragment_culture_btnbasicterm).performClick();
		// The basic-terms button opens the term list, index 7. Its first term opens an article,
		// and back from that article returns to 0.
		waitFor(() -> main.getVisibleFragment() == 7);
		assertEquals("基本名词", ((TextView) main.findViewById(R.id.activity_term_name)).getText().toString());
		ListView terms = (ListView) main.findViewById(R.id.activity_term_list);
		waitFor(() -> count(terms) == 3);
		terms.performItemClick(null, 0, 0);
		assertEquals("般若", ((TextView) article(main).findViewById(R.id.activity_title)).getText().toString());
		main.findViewById(R.id.activity_back).performClick();
		waitFor(() -> main.getVisibleFragment() == 0);

		// A school opens its categories (page 5, two rows), and a category opens its article list
		// (page 6, three rows). Back from an article opened there returns to page 6, not 0.
		schools.performItemClick(null, 0, 0);
		waitFor(() -> main.getVisibleFragment() == 5);
		ListView cates = (ListView) main.findViewById(R.id.culture_category_activity_list);
		waitFor(() -> count(cates) == 2);
		assertEquals("临济宗", ((TextView) main.findViewById(R.id.culture_category_activity_title)).getText().toString());
		cates.performItemClick(null, 0, 0);
		waitFor(() -> main.getVisibleFragment() == 6);
		assertEquals("宗风", ((TextView) main.findViewById(R.id.culture_category_activity_list_title)).getText().toString());
		ListView articles = (ListView) main.findViewById(R.id.culture_category_activity_list_list);
		waitFor(() -> count(articles) == 3);
		articles.performItemClick(null, 0, 0);
		html = article(main);
		assertEquals("临济四喝", ((TextView) html.findViewById(R.id.activity_title)).getText().toString());
		html.findViewById(R.id.activity_back).performClick();
		waitFor(() -> main.getVisibleFragment() == 6);
	}

	@Test
	public void aRefreshThatFindsNothingEmptiesTheChannel() throws Exception {
		MainFrameActivity main = startLoggedIn("13970000007");
		// The empty answer has total_page 0 and empty list and donated arrays.
		String none = "{\"errcode\":0,\"data\":{\"page\":1,\"total_page\":0,\"list\":[],\"donated\":[]}}";
		View temples = channel(main, 4, TempleFragment.class).getView();
		ListView local = (ListView) temples.findViewById(R.id.fragment_local_temple);
		// The channel must have rows first, so that an emptied list shows the refresh replaced the
		// old rows instead of keeping them when nothing came back.
		waitFor(() -> local.getCount() > 0);
		// The empty body is passed to answer for the temple path just before the pull, so the
		// refresh is the request that meets it.
		answer("temple/?", none);
		pull((PullToRefreshScrollView) temples.findViewById(R.id.fragment_temple_scrollView), Mode.PULL_FROM_START);
		assertEquals(0, local.getCount());

		// Wallpapers on channel 7 repeat the same check with a grid instead of a list.
		View wallpapers = channel(main, 7, WallPaperFragment.class).getView();
		AdapterView<?> grid = (AdapterView<?>) wallpapers.findViewById(R.id.fragment_wallpaper_grid);
		waitFor(() -> grid.getCount() > 0);
		answer("wallpaper/?", none);
		pull((PullToRefreshScrollView) wallpapers.findViewById(R.id.wallphotofragment_scroll), Mode.PULL_FROM_START);
		assertEquals(0, grid.getCount());
	}

	@Test
	public void failedRequestsEndTheSpinnerAndAnUnloadedSchoolIgnoresTaps() throws Exception {
		MainFrameActivity main = startLoggedIn("13970000008");
		waitFor(() -> count(main.findViewById(R.id.mainpage_newslist)) == 3);
		// Each answer(..., null) below comes just before a pull, and none of those pulls is
		// followed by an assertion. The test passes only if pull returns, which needs the refresh
		// state to end even when the request brought nothing.
		answer("index/main", null);
		pull((PullToRefreshScrollView) main.findViewById(R.id.mainpage_fragment_scroll), Mode.PULL_FROM_START);

		Fragment culture = channel(main, 3, CultureFragment.class);
		ListView schools = (ListView) culture.getView().findViewById(R.id.culture_intro_list);
		waitFor(() -> count(schools) == 3);
		culture.getView().findViewById(R.id.fragment_culture_btnbasicterm).performClick();
		waitFor(() -> main.getVisibleFragment() == 7 && count(main.findViewById(R.id.activity_term_list)) == 3);
		answer("culture/article", null);
		pull((PullToRefreshScrollView) main.findViewById(R.id.term_list_scroll), Mode.PULL_FROM_START);
		// Back buttons lead one level up: from 7 to 0, from 6 to 5, and from 5 to 0.
		main.findViewById(R.id.activity_term_back).performClick();
		waitFor(() -> main.getVisibleFragment() == 0);

		schools.performItemClick(null, 0, 0);
		waitFor(() -> main.getVisibleFragment() == 5 && count(main.findViewById(R.id.culture_category_activity_list)) == 2);
		((ListView) main.findViewById(R.id.culture_category_activity_list)).performItemClick(null, 0, 0);
		waitFor(() -> main.getVisibleFragment() == 6 && count(main.findViewById(R.id.culture_category_activity_list_list)) == 3);
		answer("culture/cate", null);
		pull((PullToRefreshScrollView) main.findViewById(R.id.culture_list_scroll), Mode.PULL_FROM_START);
		main.findViewById(R.id.culture_category_activity_list_backbtn).performClick();
		waitFor(() -> main.getVisibleFragment() == 5);
		main.findViewById(R.id.culture_category_activity_backbtn).performClick();
		waitFor(() -> main.getVisibleFragment() == 0);

		// a school whose detail could not be loaded: tapping its intro stays put
		answer("culture/zong", null);
		// With the school-detail request failing, school 1 still opens page 5, but its intro row
		// does nothing: after half a second the visible page is still 5.
		schools.performItemClick(null, 1, 0);
		waitFor(() -> main.getVisibleFragment() == 5);
		pass(500);
		main.findViewById(R.id.culture_category_ll).performClick();
		pass(500);
		assertEquals(5, main.getVisibleFragment());
	}
}
