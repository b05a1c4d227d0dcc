/*
 * Shows the user's invite link and lets them copy it or share it. Every value comes from the
 * application's cached user info, which must be set before this activity opens, because it is read
 * without a null check. initShareView sets the share content once. After that, the header share
 * button opens the general panel and three image buttons share straight to one platform each.
 */
package com.bridaza.zslm;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.app.SocialShare;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.tools.CommonUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UserInviteActivity extends Activity {

	private SocialShare socialShare;
	/**
	 * Source of the user info whose share fields fill the link text and the share content.
	 */
	private AppApplication app = AppApplication.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_invite);
        
        socialShare = new SocialShare(this);
        initView();
    }

    private void  initView(){
    	LinearLayout btnBack = (LinearLayout)findViewById(R.id.activity_back);
    	btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	// Declared final so the long-press listener can read its text.
    	final TextView urlView = (TextView)findViewById(R.id.mine_invite_url);
    	urlView.setText(app.getUserInfo().getShare_url());
    	urlView.setOnLongClickListener(new View.OnLongClickListener() {
    		
			@Override
    		public boolean onLongClick(View v) {
				 // A long press copies the shown link to the clipboard as plain text labelled
				 // "邀请地址" and shows a toast. Returning true consumes the press, so no ordinary
				 // click follows.
				 ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			     ClipData clipData =ClipData.newPlainText("邀请地址", urlView.getText());
			     cmb.setPrimaryClip(clipData);
			     CommonUtil.showToast(getApplicationContext(), "复制成功");
          
			return true;
    		}
    	});
    	
    	
    	TextView title = (TextView)findViewById(R.id.activity_title);
    	title.setText("我的邀请");
    	
    	// Opens the share panel with no platform chosen; the content comes from initShareView,
    	// which runs before any tap can arrive.
    	LinearLayout shareBack = (LinearLayout) findViewById(R.id.activity_share);
    	shareBack.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			socialShare.openShare();
    		}
    	});
   
    	initShareView();
    }
    
    private void initShareView(){
    	 Html5Entity html = new Html5Entity();
    	    html.setShare_content(app.getUserInfo().getShare_content());
    	    html.setShare_img(app.getUserInfo().getShare_img());
    	    html.setShare_title(app.getUserInfo().getShare_title());
    	    html.setShare_url(app.getUserInfo().getShare_url());
		// One Html5Entity built from the user's share fields serves the header button and all
		// three platform buttons.
		socialShare.setShareContent(html);
		
		ImageButton weixinBtn = (ImageButton) findViewById(R.id.share_1);
		weixinBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  // WeChat chat, WeChat Moments and Sina Weibo each get a button that skips the panel.
			  socialShare.openShare(SHARE_MEDIA.WEIXIN);
			}
		});
	 
		
		ImageButton weixinCircleBtn = (ImageButton) findViewById(R.id.share_2);
		weixinCircleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 socialShare.openShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			}
		});
		
		ImageButton sinaBtn = (ImageButton) findViewById(R.id.share_3);
		sinaBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 socialShare.openShare(SHARE_MEDIA.SINA);
			}
		});
    }
}
