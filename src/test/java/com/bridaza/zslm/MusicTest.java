/*
 * These tests cover the music channel, the album screen and the player, driven through
 * MusicPlayActivity's controls. Robolectric only records startService calls and never runs them,
 * so serve() hands each recorded command to a ControlPlay controller built here, which is created
 * on the first command and destroyed after each test. Assertions read ControlPlay's and
 * MusicPlayActivity's static fields, so a control has its effect only once its command has been
 * served. The shadow player knows only the durations registered before each test.
 */
package com.bridaza.zslm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MusicTest extends AppTestBase {
	/**
	 * Null until serve() builds it from the first command; a test may set it back to null to make
	 * the next command start a new service.
	 */
	private ServiceController<ControlPlay> service;
	private int startId;

	/** The stand-in's tracks, as the player shadow needs them: 大悲咒 245 s, 心经 180 s, 普庵咒 300 s. */
	@Before
	public void registerTracks() {
		// The shadow player looks media info up by exact data source, so these URLs must match
		// what the app plays; zslm.baseurl has to end with a slash.
		String base = System.getProperty("zslm.baseurl") + "static/m";
		// Each row is {track id, seconds}: {101, 245} registers static/m101.mp3 at 245000 ms,
		// which the album list shows as 04:05.
		int[][] tracks = { { 101, 245 }, { 102, 180 }, { 201, 300 } };
		for (int[] t : tracks) {
			// The MediaInfo arguments are the duration in ms and a preparation delay of 0, so
			// preparing finishes with no wait.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + t[0] + ".mp3"),
					new ShadowMediaPlayer.MediaInfo(t[1] * 1000, 0));
		}
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/** Home tab → 佛心禅乐 → the first album (禅心梵音): its track list. */
	private ListView openAlbum(MainFrameActivity main) {
		LinearLayout channels = (LinearLayout) main.findViewById(R.id.mRadioGroup_content);
		// Child 6 is the music channel; the back test expects the pager to return to this same
		// index.
		channels.getChildAt(6).performClick();
		waitFor(() -> main.findViewById(R.id.music_fragment_list) != null
				&& ((GridView) main.findViewById(R.id.music_fragment_list)).getAdapter().getCount() > 0);
		GridView albums = (GridView) main.findViewById(R.id.music_fragment_list);
		albums.performItemClick(null, 0, 0);
		waitFor(() -> main.findViewById(R.id.musiclist) != null
				&& ((ListView) main.findViewById(R.id.musiclist)).getAdapter().getCount() == 2);
		return (ListView) main.findViewById(R.id.musiclist);
	}

	/** Hands the next command the app sent to ControlPlay to the service (created on the first). */
	private void serve() {
		// getNextStartedService gives the oldest command not yet taken, or null, so a press that
		// sent nothing fails here.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(ControlPlay.class.getName(), intent.getComponent().getClassName());
		if (service == null) {
			service = Robolectric.buildService(ControlPlay.class, intent).create();
		}
		// withIntent swaps in this command, so onStartCommand sees it and not the intent the
		// service was built with.
		service.withIntent(intent).startCommand(0, ++startId);
	}

	private void press(int id) {
		MusicPlayActivity.ibplay.getRootView().findViewById(id).performClick();
		serve();
	}

	private String text(TextView v) {
		return v.getText().toString();
	}

	private int background() {
		// The play button's background resource tells the states apart: btn_video2 while playing,
		// btn_video3 when paused.
		return shadowOf(MusicPlayActivity.ibplay.getBackground()).getCreatedFromResId();
	}

	@Test
	public void albumListsItsTracksAndBackReturnsToTheChannel() throws Exception {
		MainFrameActivity main = startLoggedIn("13900080001");
		ListView list = openAlbum(main);
		assertEquals("禅心梵音", text((TextView) main.findViewById(R.id.tv_albumname)));
		assertEquals("全部播放(2首)", text((TextView) main.findViewById(R.id.tv_playnumber)));
		waitFor(() -> ((ImageView) main.findViewById(R.id.iv_musicpicture)).getDrawable() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("大悲咒", text((TextView) row.findViewById(R.id.music_list_item_name)));
		assertEquals("04:05", text((TextView) row.findViewById(R.id.tv_musictotaltime)));

		main.findViewById(R.id.ib_musicback2).performClick();
		waitFor(() -> main.getVisibleFragment() == 0);
		assertEquals(6, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
	}

	@Test
	public void aTrackPlaysWithTitleTimeCoverAndProgress() throws Exception {
		MainFrameActivity main = startLoggedIn("13900080002");
		ListView list = openAlbum(main);
		// Row 1 is 心经, registered at 180 s, so its total time reads 03:00.
		list.performItemClick(null, 1, 0);
		next(MusicPlayActivity.class);
		assertEquals("心经", text(MusicPlayActivity.tvmusicname));
		assertEquals("03:00", text(MusicPlayActivity.tvmusictotaltime));
		assertNotNull(MusicPlayActivity.circleimage.getDrawable());

		serve();
		assertTrue(ControlPlay.myMediaPlayer.isPlaying());
		assertEquals(R.drawable.btn_video2, background());
		// After 3.5 s the time shows 00:03, cut to whole seconds, and the bar's max is the 180000
		// ms duration.
		pass(3500);
		assertEquals(180000, MusicPlayActivity.seekbar.getMax());
		assertEquals("00:03", text(MusicPlayActivity.tvmusictime));
		// A buffering update of 50 percent of 180000 ms gives a secondary progress of 90000.
		service.get().onBufferingUpdate(ControlPlay.myMediaPlayer, 50);
		assertEquals(90000, MusicPlayActivity.seekbar.getSecondaryProgress());
	}

	@Test
	public void controlsStepSeekAndKeepPlayingUntilTheAppExits() throws Exception {
		MainFrameActivity main = startLoggedIn("13900080003");
		openAlbum(main);
		main.findViewById(R.id.iv_musicallplay).performClick();
		MusicPlayActivity play = next(MusicPlayActivity.class);
		serve();
		assertEquals("大悲咒", text(MusicPlayActivity.tvmusicname));

		press(R.id.ib_play);
		assertFalse(ControlPlay.myMediaPlayer.isPlaying());
		assertEquals(R.drawable.btn_video3, background());
		press(R.id.ib_play);
		assertTrue(ControlPlay.myMediaPlayer.isPlaying());
		assertEquals(R.drawable.btn_video2, background());

		// On the first track, previous still sends a command, since press serves one, but the only
		// result is a toast.
		press(R.id.ib_front);
		assertEquals("现在就是第一首哦！", ShadowToast.getTextOfLatestToast());
		// Kept so that after a track change the old player can be checked as released (END), while
		// myMediaPlayer holds a new one.
		android.media.MediaPlayer first = ControlPlay.myMediaPlayer;
		press(R.id.ib_next);
		assertEquals("心经", text(MusicPlayActivity.tvmusicname));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		press(R.id.ib_next);
		assertEquals("已经是最后一首啦！", ShadowToast.getTextOfLatestToast());
		press(R.id.ib_front);
		assertEquals("大悲咒", text(MusicPlayActivity.tvmusicname));

		// dragging the bar to its end seeks there; the track ends and the next one plays
		SeekBar bar = MusicPlayActivity.seekbar;
		pass(1000);
		long now = SystemClock.uptimeMillis();
		// The touch lands on the last pixel of the bar, so the position it sets is near the end of
		// the 245000 ms track.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() - 1, 5, 0));
		pass(100);
		assertTrue(ControlPlay.myMediaPlayer.getCurrentPosition() > 240000);
		// Two seconds later the track has ended and 心经, row 1, plays.
		pass(2000);
		assertEquals("心经", text(MusicPlayActivity.tvmusicname));
		assertEquals(1, ControlPlay.playing_id);

		play.findViewById(R.id.ib_musicback).performClick();
		assertTrue(play.isFinishing());
		pass(2000);
		assertTrue(ControlPlay.myMediaPlayer.isPlaying());

		// The first back returns to the channel pager, the second only warns with a toast, the
		// third stops ControlPlay and finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		waitFor(() -> main.getVisibleFragment() == 0);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(ControlPlay.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(ControlPlay.myMediaPlayer);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aBrokenLastTrackStopsAndAServiceWithoutTheListSaysSo() throws Exception {
		MainFrameActivity main = startLoggedIn("13900080004");
		openAlbum(main).performItemClick(null, 1, 0);
		next(MusicPlayActivity.class);
		serve();
		ShadowMediaPlayer broken = shadowOf(ControlPlay.myMediaPlayer);
		// as on a device, a released player fails when it is used again
		broken.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// Error what=1, extra=0 on the last track: no track follows, so the last-track toast shows
		// and within 1.5 s the player is gone.
		broken.invokeErrorListener(1, 0);
		assertEquals("已经是最后一首啦！", ShadowToast.getTextOfLatestToast());
		pass(1500);
		assertNull(ControlPlay.myMediaPlayer);

		// the system stopped the service; the next command starts one that never got the list
		service.destroy();
		service = null;
		press(R.id.ib_play);
		assertEquals("没有在手机里找到歌曲...", ShadowToast.getTextOfLatestToast());
	}
}
