/*
 * Shows the tracks of one music category. The category id, picture and name come from the fragment
 * arguments or from an UpdateMusicListEvent, a request for that id is queued, and the tracks
 * parsed from the reply fill contentList, which backs the list adapter. Requests go through
 * responseHandler, built with this fragment as its UpdateDataListener, so replies come back
 * through parse and update. Tapping a track or the play-all button starts MusicPlayActivity with
 * the whole list. The back button posts a NavBackEvent carrying the group and tab that opened this
 * screen.
 */
package com.bridaza.zslm.content.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.MusicPlayActivity;
import com.bridaza.zslm.R;
import com.bridaza.zslm.adapter.MusicListViewAdatper;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.base.BasicFragment;
import com.bridaza.zslm.bean.MusicInformationEntity;
import com.bridaza.zslm.event.NavBackEvent;
import com.bridaza.zslm.event.UpdateMusicListEvent;
import com.bridaza.zslm.listener.UpdateDataListener;
import com.bridaza.zslm.listener.VolleyResponseListener;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.ConstServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicListFragment extends BasicFragment implements
		UpdateDataListener {
	private static String TAG = "MusicListActivity";

	/**
	 * Group and tab of the screen that opened this one, passed back unchanged in the NavBackEvent
	 * when the back button is pressed.
	 */
	private int lastGroup = 0;
	private int lastTab = 0; // 标识来自的tab项

	protected AppApplication app = AppApplication.getInstance();

	private ListView musicListView;
	private MusicListViewAdatper musicListViewAdapter;

	private ImageView ivmusicallplay;

	private View ibmusicback2;

	private String pic;
	private String name;
	private TextView tvplaynumber;

	private String cid;

	private View view;

	private String strplay;

	private VolleyResponseListener responseHandler =  new VolleyResponseListener(this);

	/**
	 * Shared by the adapter, parse and both click handlers; it is cleared and refilled in place,
	 * so every adapter built in initView sees the same list object.
	 */
	private ArrayList<MusicInformationEntity> contentList = new ArrayList<MusicInformationEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();

		if (bundle != null) {
			cid = bundle.getString("cid");
			pic = bundle.getString("pic");
			name = bundle.getString("name");
			lastGroup = bundle.getInt("lastGroup");
			lastTab = bundle.getInt("lastTab");
		}

		// The arguments must be read before requestData runs, because the request URL is built
		// from cid.
		requestData();
		// Registering lets onEventMainThread receive UpdateMusicListEvent; onDestroy removes the
		// registration.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Reuses this fragment for another category. The new values replace the old ones, and the list
	 * is emptied before initView so the new adapter starts blank; a fresh request then fills it.
	 * Relies on view already existing, since initView reads from it.
	 */
	public void onEventMainThread(UpdateMusicListEvent event) {
		Bundle bundle = event.data;
		if (bundle != null) {
			cid = bundle.getString("cid");
			pic = bundle.getString("pic");
			name = bundle.getString("name");
			lastGroup = bundle.getInt("lastGroup");
			lastTab = bundle.getInt("lastTab");
		}
		contentList.clear();
		initView();
		requestData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and returned again on later calls, so widgets and
		// listeners are set up once per fragment instance.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.activity_music_list, null);
			initView();
		}
		return view;
	}

	private void initView() {
		TextView nameTextView;
		nameTextView = (TextView) view.findViewById(R.id.tv_albumname);
		nameTextView.setText(name);

		ImageView photo = (ImageView) view.findViewById(R.id.iv_musicpicture);
		tvplaynumber = (TextView) view.findViewById(R.id.tv_playnumber);
		ImageLoader.getInstance().displayImage(pic, photo,
				AppApplication.getInstance().getDisplayImageOption());

		musicListView = (ListView) view.findViewById(R.id.musiclist);
		ibmusicback2 = view.findViewById(R.id.ib_musicback2);
		ivmusicallplay = (ImageView) view.findViewById(R.id.iv_musicallplay);
		// A new adapter is created on every initView call, always over the same contentList.
		musicListViewAdapter = new MusicListViewAdatper(getActivity(),
				contentList);
		musicListView.setAdapter(musicListViewAdapter);
		musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						MusicPlayActivity.class);
				intent.putParcelableArrayListExtra("list", contentList);
				intent.putExtra("control", "listClick");
				// The tapped row's position is sent as musicId, so the player starts at that index
				// of the list passed under "list".
				intent.putExtra("musicId", position); // 供音乐播放页面使用
				intent.putExtra("pic", pic);
				startActivity(intent);

			}
		});

		ibmusicback2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new NavBackEvent(lastGroup, lastTab));
			}
		});

		ivmusicallplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MusicPlayActivity.class);
				intent.putParcelableArrayListExtra("list", contentList);
				intent.putExtra("control", "listClick");

				// Play-all always starts from the first track, index 0.
				intent.putExtra("musicId", 0);
				intent.putExtra("pic", pic);
				startActivity(intent);
			}
		});
	}

	private void requestData() {
		// Builds the query by plain concatenation. For example, cid "7" and token T give BASEURL +
		// MUSIC + "/cate/?access_token=T&cid=7"; a null cid is appended as the text "null".
		String PATH = ConstServer.BASEURL + ConstServer.MUSIC + "/cate";
		StringBuffer b = new StringBuffer();
		b.append("access_token").append("=")
				.append(app.getAccess_token());
		b.append("&cid=").append(cid);
		PATH = PATH + "/?" + b.toString();
		JsonObjectRequest req = new JsonObjectRequest(getActivity(), PATH,
				responseHandler, responseHandler);
		app.addToRequestQueue(req, TAG + "requestBuddhistAcitvity");
	}

	@Override
	public void onConnectError(VolleyError error) {
	}

	@Override
	public int parse(JSONObject response) {
		try {
			int errcode = response.optInt("errcode");
			// errcode 0 means success: the "list" value under "data" is parsed into contentList
			// and parseArrays' result is returned. Any other code goes to dealVolleyFailRequest
			// and ends in -1, as does a caught JSONException.
			if (errcode == 0) {
				JSONObject obj = response.optJSONObject("data");
				Object list = obj.opt("list");
				return MusicInformationEntity.parseArrays(list, contentList);
			} else {
				dealVolleyFailRequest(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public void update(int length) {
		musicListViewAdapter.notifyDataSetChanged();
		// The label counts the whole list; for example, 12 tracks give "全部播放(12首)", meaning play
		// all (12 tracks).
		strplay = "全部播放(" + contentList.size() + "首)";
		tvplaynumber.setText(strplay);
	}

}
