/*
 * Shows one culture category: a header (picture, title, intro) and a list of its subcategories,
 * fetched in one request keyed by an integer id. The id and the back-navigation pair
 * lastGroup/lastTab come from the fragment arguments, or later from an UpdateCultureCategoryEvent,
 * which clears the list and requests again. The response goes through parse, which fills
 * schoolDetail, picurl and contentList, and update then shows the picture and refreshes the
 * adapter. Clicks are not handled here but posted to EventBus: subcategory rows, the intro block
 * and the back button each post their own event.
 */
package com.bridaza.zslm.content.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.R;
import com.bridaza.zslm.adapter.CultureCategoryAdapter;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.base.BasicFragment;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.CategoryEntity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.bean.SchoolDetail;
import com.bridaza.zslm.event.NavBackEvent;
import com.bridaza.zslm.event.ToCultureCategoryListFragmentEvent;
import com.bridaza.zslm.event.ToHtmlFragmentEvent;
import com.bridaza.zslm.event.UpdateCultureCategoryEvent;
import com.bridaza.zslm.listener.UpdateDataListener;
import com.bridaza.zslm.listener.VolleyResponseListener;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.ConstServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CultureCategoryFragment extends BasicFragment implements UpdateDataListener {

	private static String TAG = "CultureCategoryActivity";

	private ImageView pic;
	private TextView title;
	private TextView name;
	private TextView intro;
	private ListView listView;

	private View view;
	/**
	 * Set to -1 when the arguments carry no id, and requestData sends nothing while it stays -1.
	 */
	private int id;

	/**
	 * Kept only so the back button can post them in a NavBackEvent.
	 */
	private int lastGroup = 0;
	private int lastTab = 0;

	private View btnBack;

	private AppApplication app = AppApplication.getInstance();

	/**
	 * The same listener object serves as both the response and the error callback of every request
	 * made here.
	 */
	VolleyResponseListener responseHandler = new VolleyResponseListener(this);
	private List<BaseEntity> contentList = new ArrayList<BaseEntity>();
	private BaseAdapter adapter;
	private String picurl;
	/**
	 * Stays null until the first successful parse, and until then the intro click does nothing.
	 */
	SchoolDetail schoolDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			id = bundle.getInt("id", -1);
			lastGroup = bundle.getInt("lastGroup");
			lastTab = bundle.getInt("lastTab");
		}
		// The request starts before any view exists, since onCreateView runs after onCreate.
		requestData();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so the later onCreateView calls return the same tree and
		// keep its state.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_culture_category, null);
			initView();
		}
		return view;
	}

	/**
	 * EventBus calls this on the main thread for each posted UpdateCultureCategoryEvent once
	 * register has run in onCreate, so the fragment can be reused for another category.
	 */
	public void onEventMainThread(UpdateCultureCategoryEvent event) {
		Bundle bundle = event.data;
		if (bundle != null) {
			id = bundle.getInt("id", -1);
			lastGroup = bundle.getInt("lastGroup");
			lastTab = bundle.getInt("lastTab");
		}
		// Clearing first means the new response does not get appended to the old rows, and
		// initView binds a fresh adapter to the emptied list.
		contentList.clear();
		initView();
		requestData();
	}

	private void initView() {
		pic = (ImageView) view.findViewById(R.id.culture_category_activity_pic);
		title = (TextView) view.findViewById(R.id.culture_category_activity_title);
		name = (TextView) view.findViewById(R.id.culture_category_activity_name);
		intro = (TextView) view.findViewById(R.id.culture_category_activity_intro);
		listView = (ListView) view.findViewById(R.id.culture_category_activity_list);
		adapter = new CultureCategoryAdapter(getActivity(), contentList);
		listView.setAdapter(adapter);
		listView.setFocusable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row is a CategoryEntity, because the list is filled only by
				// CategoryEntity.parseArrays.
				CategoryEntity entity = (CategoryEntity) contentList.get(position);
				ToCultureCategoryListFragmentEvent event = new ToCultureCategoryListFragmentEvent(5, -1, entity.getCid(), entity.getName());
				EventBus.getDefault().post(event);
			}
		});

		btnBack = view.findViewById(R.id.culture_category_activity_backbtn);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavBackEvent event = new NavBackEvent(lastGroup, lastTab);
				EventBus.getDefault().post(event);
			}
		});

		LinearLayout intro_ll = (LinearLayout) view.findViewById(R.id.culture_category_ll);
		intro_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores clicks made before the detail has loaded.
				if (schoolDetail == null) {
					return;
				}
				Html5Entity html = new Html5Entity();
				html.setTitle(schoolDetail.getTitle());
				html.setDetail_url(schoolDetail.getDetail_url());
				html.setShare_content(schoolDetail.getShare_content());
				html.setShare_img(schoolDetail.getShare_img());
				html.setShare_url(schoolDetail.getShare_url());
				html.setShare_title(schoolDetail.getShare_title());
				ToHtmlFragmentEvent event = new ToHtmlFragmentEvent(5, -1, html);
				EventBus.getDefault().post(event);
			}
		});

	}

	private void requestData() {
		if (id != -1) {
			String PATH = ConstServer.BASEURL + ConstServer.CULTUREZONG;
			StringBuffer b = new StringBuffer();
			b.append("access_token").append("=").append(app.getAccess_token());
			b.append("&id=").append(id);
			// With id 7 the URL becomes BASEURL + CULTUREZONG + "/?access_token=<token>&id=7".
			PATH = PATH + "/?" + b.toString();
			JsonObjectRequest req = new JsonObjectRequest(
					getActivity(),
					PATH,
					responseHandler, responseHandler);
			app.addToRequestQueue(req, TAG	+ "request data");
		}
	}

	@Override
	public int parse(JSONObject response) {
		try {
			// A missing errcode reads as 0 and counts as success.
			int errcode = response.optInt("errcode");
			if (errcode == 0) {
				JSONObject object = response.optJSONObject("data");
				JSONObject detail = (JSONObject) object.opt("detail");
				schoolDetail = SchoolDetail.parseObject(detail);
				// Both the title and the name line come from getTitle; the name line adds a fixed
				// suffix.
				title.setText(schoolDetail.getTitle());
				name.setText(schoolDetail.getTitle() + "介绍");
				intro.setText(schoolDetail.getIntro());
				picurl = schoolDetail.getPic();
				Object cate = object.opt("cate");
				// The return value is whatever parseArrays returns, and -1 is returned on a server
				// error or a JSONException.
				return CategoryEntity.parseArrays(cate, contentList);
			} 
			else {
				dealVolleyFailRequest(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public void update(int length) {
		// Relies on picurl having been set by an earlier parse.
		ImageLoader.getInstance().displayImage(picurl, pic, app.getDisplayImageOption());

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onConnectError(VolleyError error) {
		
	}
}
