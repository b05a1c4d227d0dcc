/*
 * Shows a splash image that plays two loaded animations at once, then opens the next screen when
 * they end. onCreate inflates the layout and copies the optional push_type and push_url extras
 * from the launching intent. initData builds the animation set and attaches a listener. When the
 * set ends, a stored isFirstStart flag chooses LoginActivity; otherwise the saved access token is
 * loaded into the application singleton and MainFrameActivity opens. Both paths forward the two
 * push extras and then finish this screen.
 */
package com.bridaza.zslm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.tools.PreferenceUitl;

public class WelcomeActivity extends Activity {

	private ImageView mImageView;
	
	private View view;
	private AppApplication app;
	private Context context;
	/**
	 * Stays null unless the launching intent had extras; it is forwarded as-is, so a null becomes
	 * a null extra.
	 */
	private String push_type;
	private String push_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		view = View.inflate(this, R.layout.alpha_welcome, null);
		app=AppApplication.getInstance();
		
		setContentView(view);
		context=getApplicationContext();
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			push_type = extras.getString("push_type");
			push_url = extras.getString("push_url");
		}
		initData();
		
	}

	private void initData() {
		mImageView = (ImageView) findViewById(R.id.animation);
		// Passing true makes both child animations use the set's interpolator instead of their
		// own.
		AnimationSet animationSet = new AnimationSet(true);
		Animation mLoadAnimationOne= AnimationUtils.loadAnimation(this, R.anim.alpha_onephrase);
		Animation mLoadAnimationTwo= AnimationUtils.loadAnimation(this, R.anim.alpha_twophrase);
		animationSet.addAnimation(mLoadAnimationOne);
		animationSet.addAnimation(mLoadAnimationTwo);
		// With fill-before off, the set's starting transformation is not applied to the image
		// before the animation begins.
		animationSet.setFillBefore(false);
		mImageView.setAnimation(animationSet);
		
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The flag defaults to true when nothing is stored, so a device with no saved
				// value goes to LoginActivity.
				if(isFirstStart()){
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					intent.putExtra("push_type", push_type);
					intent.putExtra("push_url", push_url);
					startActivity(intent);
				}else{
					// Runs before MainFrameActivity is started, so the token is already on the
					// application object when that screen is created.
					getAccess_token();
					Intent intent = new Intent(getApplicationContext(), MainFrameActivity.class);
					intent.putExtra("push_type", push_type);
					intent.putExtra("push_url", push_url);
					startActivity(intent);
				}
				
				// Removes the welcome screen from the back stack, so Back from the next screen
				// does not return here.
				finish();
			}
		});
	}
	/**
	 * Copies the stored access_token preference onto AppApplication, passing on whatever
	 * getSharedPre returns for a missing key.
	 */
	private void getAccess_token(){
		String access_token=PreferenceUitl.getSharedPre(context, "access_token");
		app.setAccess_token(access_token);
	}
	private boolean isFirstStart(){
		return PreferenceUitl.getSharedPreBoolean(context, "isFirstStart",true);
	}
}
