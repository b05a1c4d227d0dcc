/*
 * Shows one temple's fundraising page from a temple entity passed in the launching intent: title,
 * progress, intro, banner, a list of donation products, a pay button and a pull-up that opens the
 * detail web page. The adapter holds the selected product and price indices. The pay button reads
 * them to start payment, and the result handler clears both and restores the look of the price
 * cells. NestClickEvents from EventBus report which list row was tapped, so the previous row's
 * cells can be reset. Registration runs from onCreate to onDestroy.
 */
package com.bridaza.zslm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridaza.zslm.adapter.TempleProductAdapter;
import com.bridaza.zslm.app.SocialShare;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.bean.TempleDonateEntity;
import com.bridaza.zslm.bean.TempleProduct;
import com.bridaza.zslm.event.NestClickEvent;
import com.bridaza.zslm.handler.PullToRefreshHandler;
import com.bridaza.zslm.tools.CommonUtil;
import com.bridaza.zslm.tools.ConstServer;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import de.greenrobot.event.EventBus;

/**
 * 寺院捐款页
 * 
 */

public class TempleDonateActivity extends Activity {
	/**
	 * Read from the "temple" extra in onCreate; every init method reads it, so it is set before
	 * initView runs.
	 */
	private TempleDonateEntity temple;
	private ListView list;
	private TempleProductAdapter mAdapter;
	/**
	 * List position of the row named by the last NestClickEvent, or -1 before the first one.
	 */
	private int lastIndex = -1;
	private SocialShare socialShare;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temple_donation);
		// Registering lets EventBus deliver NestClickEvents to onEventMainThread on the main
		// thread; onDestroy unregisters.
		EventBus.getDefault().register(this);
	
		temple = getIntent().getExtras().getParcelable("temple");
		// Created ahead of initView because the pull-up listener set there hands the refreshing
		// view to it.
		refreshHandler = new PullToRefreshHandler();
		socialShare = new SocialShare(this);
		initView();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 EventBus.getDefault().unregister(this);
	}

	private void initView() {
		initHeader();
		initTemple();
		initProduct();
		initPay();
		initLoadDetail();
	}

	private PullToRefreshHandler refreshHandler;
	/**
	 * 加载详情页面
	 */
	private void initLoadDetail(){
		 PullToRefreshScrollView scorll = (PullToRefreshScrollView)findViewById(R.id.temple_update_scroll);
		 // The arguments (false, true) select only the end, pull-up, loading layout, so only the
		 // labels for pulling up change.
		 ILoadingLayout proxy =  scorll.getLoadingLayoutProxy(false, true);
		 proxy.setPullLabel("松开立即加载更多");
		 proxy.setLoadingDrawable(null);
	      proxy.setRefreshingLabel("正在加载...");
	      proxy.setReleaseLabel("正在加载更多详细数据");
		  scorll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			      // A pull-up opens the detail page instead of loading more. The handler copies
			      // the name, detail URL and share fields into an Html5Entity, starts
			      // Html5Activity with type 1, then sends message 1 to refreshHandler, which now
			      // holds the refreshing view.
			      refreshHandler.setmRefreshedView(refreshView);
			      Html5Entity html = new Html5Entity();
			      html.setTitle(temple.getName());
			      html.setDetail_url(temple.getDetail_url());
			      html.setShare_content(temple.getShare_content());
			      html.setShare_img(temple.getShare_img());
			      html.setShare_url(temple.getShare_url());
			      html.setShare_title(temple.getShare_title());
			      Intent intent = new Intent(getApplicationContext(), Html5Activity.class);
			      intent.putExtra("html", html);
			      intent.putExtra("type", 1);
			      startActivity(intent);
			      refreshHandler.obtainMessage(1).sendToTarget();
			}
			  
		  });
	  
	}
	/**
	 * 捐款按钮
	 */
	private void initPay() {
		Button btnPay = (Button) findViewById(R.id.activity_temple_donate_btn);
		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Two checks in order: no product selected gives one toast, and a product with no
				// amount gives another. Otherwise the indices pick the price, so product 2 with
				// amount 0 sends temple.getProduct().get(2).getPrice().get(0).
				if (mAdapter.getSelectedProductIndex() == -1) {
					Toast.makeText(getApplicationContext(), "请选一项捐助！", Toast.LENGTH_SHORT)
							.show();
				} else {
					int priceIndex = mAdapter.getSelectdPriceIndex();
					if (priceIndex == -1) {
						Toast.makeText(getApplicationContext(), "请选一个捐助金额！",
								Toast.LENGTH_SHORT).show();
					} else {
						TempleProduct product = temple.getProduct().get(
								mAdapter.getSelectedProductIndex());

						String money = product.getPrice().get(priceIndex);
						Intent intent = new Intent(getApplicationContext(),
								EpayActivity.class);
						// EpayActivity receives the amount as a string, the product id, the screen
						// title, the temple name and picture, the order type and the amount label;
						// the request code is 1.
						intent.putExtra("money", money);
						intent.putExtra("id", product.getPro_id());
						intent.putExtra("title", "确认认筹");
						intent.putExtra("name", temple.getName());
						intent.putExtra("pic", temple.getPic());
						intent.putExtra("order_type", ConstServer.TEMPLE_FUNDING);
						intent.putExtra("money_name", "认筹金额");

						startActivityForResult(intent, 1);
					}

				}

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result, a cancelled payment included; with no product selected there is
		// nothing to reset.
		if (mAdapter.getSelectedProductIndex() == -1) {
			return;
		}
		// reset list
		TempleProductAdapter.ViewHolder hodler = (TempleProductAdapter.ViewHolder) list.getChildAt(
				mAdapter.getSelectedProductIndex()).getTag();

		for (int i = 0; i < hodler.userGridView.getChildCount(); i++) {
			View view = hodler.userGridView.getChildAt(i);
			TextView text = (TextView) view
					.findViewById(R.id.item_denate_account_text);
			text.setBackground(getResources().getDrawable(R.drawable.btn_jine002));
			text.setTextColor(getResources().getColor(R.color.sex_text_false));
		}
		mAdapter.setSelectdPriceIndex(-1);
		mAdapter.setSelectedProductIndex(-1);
		
		
	}

	/**
	 * 捐款产品列表
	 */
	private void initProduct() {
		list = (ListView) findViewById(R.id.activity_temple_donate_list);
		// The adapter shows the temple's own product list, the same list that the pay button
		// indexes into.
		mAdapter = new TempleProductAdapter(this, temple.getProduct());
		list.setAdapter(mAdapter);
		list.setFocusable(false);

	}
	
	
	/**
	 * When a row other than the last one is tapped, the last row's price cells are reset; a first
	 * tap or a tap on the same row resets nothing. The new row is always recorded. For example,
	 * lastIndex 0 and event row 2 reset row 0 and set lastIndex to 2.
	 */
	public void onEventMainThread(NestClickEvent event) { 
		if(lastIndex != -1){
			if(lastIndex != event.listItemId){
				View lastView= list.getChildAt(lastIndex);
				TempleProductAdapter.ViewHolder hodler = (TempleProductAdapter.ViewHolder)lastView.getTag();
				for(int i = 0; i < hodler.userGridView.getCount(); i++){
					View view = hodler.userGridView.getChildAt(i);
					TextView text = (TextView) view.findViewById(R.id.item_denate_account_text);
					text.setBackground(getResources().getDrawable(R.drawable.btn_jine002));
					text.setTextColor(getResources().getColor(R.color.sex_text_false));
				}
			}
		}
		 
		lastIndex = event.listItemId;
	}

	/**
	 * 初始化寺院名称
	 */
	private void initTemple() {
		TextView name = (TextView) findViewById(R.id.activity_temple_donate_name);
		name.setText(temple.getName());

		ProgressBar bar = (ProgressBar) findViewById(R.id.activity_temple_donate_progressbar);
		bar.setMax(100);
		// percent is a decimal string and the cast truncates. For example, "45.8" gives 45 on a
		// bar of 100, while the text below shows "进度：45.8%". An empty or missing percent leaves
		// the bar empty.
		int p = CommonUtil.isEmpty(temple.getPercent()) ? 0 : (int) Double.parseDouble(temple.getPercent());
		bar.setProgress(p);

		TextView progress = (TextView) findViewById(R.id.activity_temple_donate_progress);
		progress.setText("进度：" + temple.getPercent() + "%");
		TextView choukan = (TextView) findViewById(R.id.activity_temple_donate_choukuan);
		// Total pay is shown as the raw string, for example "已筹得" + "1200" + "元善款".
		choukan.setText("已筹得" + temple.getTotal_pay() + "元善款");
		TextView intro = (TextView) findViewById(R.id.activity_temple_donate_intro);
		intro.setText(temple.getIntro());
		ImageView banner = (ImageView) findViewById(R.id.activity_temple_donate_banner);
		// On failure the default ad image is shown; the banner is cached in memory and on disk and
		// drawn unchanged.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_default_adimage).cacheInMemory(true).considerExifParams(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(temple.getDetail_pic(),banner,options);
	}

	/**
	 * 初始化标题栏
	 */
	private void initHeader() {

		TextView tilte = (TextView) findViewById(R.id.activity_title);
		// The title keeps only the part of the name before the first full-width colon, so "甲寺：修缮"
		// gives "甲寺"; a name without it is shown whole.
		int index = temple.getName().indexOf("：");
		if (index != -1) {
			tilte.setText(temple.getName().substring(0, index));
		} else {
			tilte.setText(temple.getName());
		}

		LinearLayout btnBack = (LinearLayout) findViewById(R.id.activity_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		LinearLayout shareBack = (LinearLayout) findViewById(R.id.activity_share);
		shareBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the share fields are copied into a fresh Html5Entity before the share panel
				// opens.
				Html5Entity html = new Html5Entity();
			    html.setShare_content(temple.getShare_content());
			    html.setShare_img(temple.getShare_img());
			    html.setShare_title(temple.getShare_title());
			    html.setShare_url(temple.getShare_url());
				socialShare.setShareContent(html);
				socialShare.openShare();
			}
		});
	}

}
