/*
 * Runs as a started service that owns one static MediaPlayer and acts on the "control" extra of
 * each start intent: "play" toggles play and pause, "next" and "front" step through tracks, and
 * "listClick" jumps to a chosen track and hands over the parcelable list. File paths come from
 * MusicListViewAdatper.musicList, while title and duration come from the handed-over list, and
 * both are indexed by the shared playing_id. A track change runs initMusicUri, then
 * initMediaSource, then playMusic, which writes straight into MusicPlayActivity's static views. A
 * Handler loop refreshes the seek bar every second while a player exists, and finishing a track
 * calls playNext.
 */
package com.bridaza.zslm;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.bridaza.zslm.adapter.MusicListViewAdatper;
import com.bridaza.zslm.bean.MusicInformationEntity;

import java.util.ArrayList;

public class ControlPlay extends Service implements MediaPlayer.OnBufferingUpdateListener{
	/**
	 * Static so other classes can reach the current player; it is null after onDestroy, after a
	 * playback error, or before the first create.
	 */
	public static MediaPlayer myMediaPlayer;
	@SuppressWarnings("unchecked")
	private ArrayList<Parcelable> musicList;
	public MusicPlayActivity c_ma = new MusicPlayActivity();
	public static String musicName;
	public static String musicPath;
	/**
	 * Indexes both the adapter's list and musicList; set by initMusicUri and by a list click, and
	 * moved by one in playNext and playFront.
	 */
	public static int playing_id = 0;
	/**
	 * Track length in seconds; every use multiplies it by 1000 to get milliseconds for the seek
	 * bar and time label.
	 */
	public static int musicTime;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// The player is only prepared here, with track 0; sound starts on the first "play" or
		// "listClick" command.
		initMediaSource(initMusicUri(0));
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(myMediaPlayer!=null){
			myMediaPlayer.stop();
			myMediaPlayer.release();
			myMediaPlayer = null;
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Control values other than the four below are ignored.
		String control = intent.getExtras().getString("control");
		if ("play".equals(control)) {
			playMusic();
		} else if ("next".equals(control)) {
			playNext();
		} else if ("front".equals(control)) {
			playFront();
		} else if ("listClick".equals(control)) {
			playing_id = intent.getExtras().getInt("musicId");
			initMediaSource(initMusicUri(playing_id));
			// The list is stored after the player is rebuilt but before playMusic, which reads the
			// title and duration from it.
			musicList = intent.getExtras().getParcelableArrayList("list");
			playMusic();
		}
	}

	/**
	 * Any existing player is stopped and released before a new one is created; MediaPlayer.create
	 * returns null when the source cannot be prepared, and playMusic then shows the no-song
	 * message.
	 */
	public void initMediaSource(String mp3Path) {
		Uri mp3Uri = Uri.parse(mp3Path);
		if (myMediaPlayer != null) {
			myMediaPlayer.stop();
			myMediaPlayer.reset();
			myMediaPlayer.release();
			myMediaPlayer = null;
		}
		myMediaPlayer = MediaPlayer.create(ControlPlay.this, mp3Uri);
	}

	/**
	 * Also sets playing_id as a side effect, and returns an empty path when the adapter's list is
	 * null or empty.
	 */
	public String initMusicUri(int _id) {
		playing_id = _id;
		String mp3Name = "";
		if (MusicListViewAdatper.musicList != null && MusicListViewAdatper.musicList.size() != 0) { //非空判断，无歌曲时返回空路径
			MusicInformationEntity m = MusicListViewAdatper.musicList.get(_id);
			mp3Name = m.getMusic();
		}
		return mp3Name;
	}

	public void playMusic() {
		
		// No list yet (no list tap has reached this service) counts as no songs.
		MusicInformationEntity music = musicList == null || musicList.size() == 0 ? null
				: (MusicInformationEntity) musicList.get(playing_id);
			// Playback needs both a prepared player and the metadata entry; otherwise the else
			// branch only reports.
			if (myMediaPlayer != null && music != null){
			myMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			myMediaPlayer.setOnBufferingUpdateListener(this);
			// The same "play" command pauses a playing track and resumes or starts a stopped one.
			if (myMediaPlayer.isPlaying()) {
				myMediaPlayer.pause();
				MusicPlayActivity.ibplay.setBackgroundResource(R.drawable.btn_video3);
			} else {
				myMediaPlayer.start();
				MusicPlayActivity.ibplay.setBackgroundResource(R.drawable.btn_video2);
				startSeekBarUpdate();
				musicName=music.getTitle();
				MusicPlayActivity.tvmusicname.setText(musicName);
				musicTime=music.getPlaytime();
				// Converts seconds to ms for toTime, e.g. 200 s becomes 200000.
				MusicPlayActivity.tvmusictotaltime.setText(MusicListViewAdatper.toTime(musicTime*1000));
				musicPath=music.getMusic();
			}
			// Listeners are set on every call because each track change creates a new MediaPlayer
			// object.
			myMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					try {
						myMediaPlayer.release();
						myMediaPlayer = null;
						Toast.makeText(ControlPlay.this, "播放器异常终止", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Toast.makeText(ControlPlay.this, e.toString(), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					return false;
				}
			});
			myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Auto-advance: a finished track moves to the next one, or stops with a toast
					// at the last.
					playNext();
				}
			});
		} else {
			if(music != null){
				musicName = music.getTitle();
				MusicPlayActivity.tvmusicname.setText(musicName); //只是改变标题，但不能播放音乐
			}
			MusicPlayActivity.ibplay.setBackgroundResource(R.drawable.btn_video3);
			Toast.makeText(this, "没有在手机里找到歌曲...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Bounded by the adapter's list: with 5 songs and playing_id 4 it only shows a toast, while
	 * playing_id 2 moves to 3 and plays.
	 */
	public void playNext() {
		if(MusicListViewAdatper.musicList.size()!=0){
			if(playing_id == MusicListViewAdatper.musicList.size()-1){
				Toast.makeText(this, "已经是最后一首啦！", Toast.LENGTH_SHORT).show();
				MusicPlayActivity.ibplay.setBackgroundResource(R.drawable.btn_video2);
			}else{
				ControlPlay.this.initMediaSource(initMusicUri(++playing_id));
				playMusic();
			}
		}else{
			MusicPlayActivity.ibplay.setBackgroundResource(R.drawable.btn_video3);
			Toast.makeText(this, "没有找到歌曲！", Toast.LENGTH_SHORT).show();
		}
	}

	public void playFront() {
		if(MusicListViewAdatper.musicList.size()!=0){
			// At index 0 the index stays at 0 and only a toast is shown.
			if(playing_id == 0){
				playing_id = 0;
				Toast.makeText(this, "现在就是第一首哦！", Toast.LENGTH_SHORT).show();
			}else{
				ControlPlay.this.initMediaSource(initMusicUri(--playing_id));
				playMusic();
			}
		}else{
			MusicPlayActivity.ibplay.setBackgroundResource(R.drawable.btn_video3);
			Toast.makeText(this, "木有找到歌曲啊！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Built during service creation on the main thread, so the posted runnables run there and may
	 * touch the activity's views.
	 */
	Handler handler=new Handler();
	// 开始播放实现进度条的更新
	public void startSeekBarUpdate() {
		handler.post(start);
	}

	Runnable start = new Runnable() {
		@Override
		public void run() {
			handler.post(updatesb);

		}
	};
	/**
	 * Reposts itself every 1000 ms until onDestroy or a playback error nulls the player.
	 */
	Runnable updatesb = new Runnable() {
		@Override
		public void run() {
			// 播放器释放后停止进度条更新
			if (myMediaPlayer != null) {
				//更新进度数据
				MusicPlayActivity.music_time = myMediaPlayer.getCurrentPosition();
				MusicPlayActivity.seekbar.setProgress(MusicPlayActivity.music_time);
				MusicPlayActivity.seekbar.setMax(musicTime*1000);
				handler.postDelayed(updatesb, 1000);//每隔1秒更新
			}
		}
	};
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Maps buffer percent to ms on the seek bar scale, e.g. 50% of a 200 s track gives 100000.
		MusicPlayActivity.seekbar.setSecondaryProgress(percent * musicTime * 1000 / 100);
		// Play position as a percent, used only for the log, e.g. 60000 ms of 200000 gives 30.
		int currentProgress=myMediaPlayer.getCurrentPosition()*100/(musicTime*1000);
		Log.i(currentProgress+"% play", percent + " buffer");
	}
}
