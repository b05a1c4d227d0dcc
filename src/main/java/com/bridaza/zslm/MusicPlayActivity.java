/*
 * Shows the playback screen for one entry of a music list and steers playback through the
 * ControlPlay service by intents. onCreate reads the list, start index, control flag and picture
 * URI from its extras, forwards the first three to the service, then fills the title, total time
 * and a round cover for that entry. The views and counters are public static, so they can be
 * reached through the class from outside the instance. initView must assign them before anything
 * touches them.
 */
package com.bridaza.zslm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.bridaza.zslm.adapter.MusicListViewAdatper;
import com.bridaza.zslm.bean.MusicInformationEntity;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MusicPlayActivity extends Activity {

	/**
	 * 音频播放页面
	 */
    public static TextView tvmusicname;
    private ImageButton ibfront,ibnext;
    public static ImageButton ibplay;
    public static ImageView iv_musicpicture;
    private View ibmusicback;
    public static SeekBar seekbar;
    public static int music_number=0;//音乐播放位置
    public static int music_totaltime=0;//音频的总时间
    public static int music_time=0;//音频当前的播放时间
    public static ImageView circleimage;
    DisplayImageOptions options;
    public static MusicListViewAdatper musiclistviewadapter;
    private ArrayList<Parcelable> musicList;

    //用来显示当前播放时间的
    public static TextView tvmusictime;
    public static TextView tvmusictotaltime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_musicplay);
		initView();
		Bundle bundle = getIntent().getExtras();
		// An absent musicId falls back to 0, the first entry. The index must lie within the list,
		// since the same value is used with get below.
		int musicid = bundle.getInt("musicId", 0);
		String playFlag = bundle.getString("control");
        String pic =  bundle.getString("pic");
        musicList = bundle.getParcelableArrayList("list");
		// Only this first intent carries the list and the index; the button intents below send a
		// control word alone.
		Intent play_control = new Intent(MusicPlayActivity.this,
				ControlPlay.class);
		play_control.putParcelableArrayListExtra("list", musicList);
		play_control.putExtra("control", playFlag);
		play_control.putExtra("musicId", musicid);
		startService(play_control);

		MusicInformationEntity music = (MusicInformationEntity) musicList
				.get(musicid);
		// Playtime is multiplied by 1000 before formatting, which puts it on the scale of the
		// seek-bar progress that onProgressChanged passes to the same toTime helper.
		MusicPlayActivity.tvmusictotaltime.setText(MusicListViewAdatper
				.toTime(music.getPlaytime() * 1000));
		String title = music.getTitle();
        tvmusicname.setText(title);

		// One placeholder covers loading, an empty URI and a failed load. Images are cached in
		// memory and on disk and drawn as a circle with a white stroke of width 5.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_round_head)
				.showImageForEmptyUri(R.drawable.default_round_head)
				.showImageOnFail(R.drawable.default_round_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new CircleBitmapDisplayer(Color.WHITE, 5f))
				.build();

        ImageLoader.getInstance().displayImage(pic,circleimage,options);



		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only drags by the user move playback, and only once the service's player exists.
				// Progress set from code just refreshes the time label, so it never loops back
				// into a seek.
				if (fromUser && ControlPlay.myMediaPlayer != null) {
					ControlPlay.myMediaPlayer.seekTo(progress);
				}
				MusicPlayActivity.tvmusictime.setText(MusicListViewAdatper
						.toTime(progress));
			}
		});

		// Sends a new intent with the control word front. startService hands it to the running
		// service instead of creating another.
		ibfront.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent play_left = new Intent(MusicPlayActivity.this,
						ControlPlay.class);
				play_left.putExtra("control", "front");
				startService(play_left);
			}
		});

		ibplay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent play_center = new Intent(MusicPlayActivity.this,
						ControlPlay.class);
				play_center.putExtra("control", "play");
				startService(play_center);
			}
		});

		ibnext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent play_right = new Intent(MusicPlayActivity.this,
						ControlPlay.class);
				play_right.putExtra("control", "next");
				startService(play_right);
			}
		});

		ibmusicback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MusicPlayActivity.this.finish();
			}
		});

	}

	void initView() {
		ibmusicback = findViewById(R.id.ib_musicback);
		tvmusicname = (TextView) findViewById(R.id.tv_musicname);
		tvmusictime = (TextView) findViewById(R.id.tv_musictime);
		tvmusictotaltime = (TextView) findViewById(R.id.tv_musictotaltime);
		seekbar = (SeekBar) findViewById(R.id.sb_player);
		ibfront = (ImageButton) findViewById(R.id.ib_front);
		ibplay = (ImageButton) findViewById(R.id.ib_play);
		ibnext = (ImageButton) findViewById(R.id.ib_next);
		circleimage=(ImageView)findViewById(R.id.musiccircleimage);
	}
}
