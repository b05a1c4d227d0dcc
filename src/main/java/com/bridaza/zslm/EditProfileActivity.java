/*
 * Edits one profile field picked by the "type" extra (1 nickname, 2 name, 3 sex), setting only
 * that section visible and prefilling it from the "content" extra. On confirm the entry is checked
 * and, when it is accepted, it is returned under "content" with RESULT_OK and the screen closes.
 * Back closes without setting a result.
 */
package com.bridaza.zslm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridaza.zslm.tools.CommonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 修改用于昵称，姓名和性别
 *
 */
public class EditProfileActivity extends Activity {

	private String title;
	private int type;
	private String content;
	private EditText nickView,nameView;
	/**
	 * Stays null until the user taps a sex option, so confirming without a tap returns no value.
	 */
	private String sexType;
	
	private final String nicknameReg = "[\\u4e00-\\u9fa5a-zA-Z0-9\\-\\_]{2,12}";
	/**
	 * Like the nickname rule, but digits, hyphen and underscore are not allowed.
	 */
	private final String nameReg = "[\\u4e00-\\u9fa5a-zA-Z]{2,12}";
	private Pattern nicknamePattern,namePattern;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_personal);
		
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title");
		// A missing type reads as 0, which shows no section and makes confirm do nothing.
		type = bundle.getInt("type");
		content = bundle.getString("content");
		
		// Compiled before initView because the confirm listener set up there uses both patterns.
		nicknamePattern = Pattern.compile(nicknameReg);
		namePattern = Pattern.compile(nameReg);
		initView();
	}
	
	private void initView(){
		TextView titleView = (TextView)findViewById(R.id.personal_edit_title);
		titleView.setText(title);
		
		nickView = (EditText)findViewById(R.id.personal_edit_nickname);
		nameView = (EditText)findViewById(R.id.personal_edit_name);
		
		LinearLayout ll_nickname = (LinearLayout)findViewById(R.id.ll_nickname);
		LinearLayout ll_name = (LinearLayout)findViewById(R.id.ll_name);
		LinearLayout ll_sex = (LinearLayout)findViewById(R.id.ll_sex);
		
		switch(type){
		case 1:
			ll_nickname.setVisibility(View.VISIBLE);
			if(content!=null){
				nickView.setText(content);
				Editable etext = nickView.getText();
				// Moves the cursor to the end of the prefilled text.
				Selection.setSelection(etext, etext.length()); 
			}
			break;
		case 2:
			ll_name.setVisibility(View.VISIBLE);
			if(content!=null){
				nameView.setText(content);
				Editable etext = nameView.getText();
				Selection.setSelection(etext, etext.length()); 
			}
			break;
		case 3:
			ll_sex.setVisibility(View.VISIBLE);
			
			initSexView(content);
			break;
		}
		
		View back = findViewById(R.id.change_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView confirm = (TextView)findViewById(R.id.change_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				switch(type){
				case 1:
					String nickname = nickView.getText().toString();
					Matcher mNickname = nicknamePattern.matcher(nickname);
					
					// matches() needs the whole text to fit the pattern, so "abc!" fails even
					// though "abc" would pass.
					if(mNickname.matches()){
					    intent.putExtra("content", nickname);
					    setResult(Activity.RESULT_OK,intent);
					    finish();
					}else{
					    CommonUtil.showToast(getApplicationContext(), "请输入正确的昵称");
					}
					break;
				case 2:
					String name = nameView.getText().toString();
					Matcher mName = namePattern.matcher(name);
					
					if(mName.matches()){
					    intent.putExtra("content", name);
					    setResult(Activity.RESULT_OK,intent);
					    finish();
					}else{
					    CommonUtil.showToast(getApplicationContext(), "请输入正确的姓名");
					}
					break;
				case 3:
					if(sexType!=null){
						intent.putExtra("content", sexType);
						setResult(Activity.RESULT_OK,intent);
						finish();
					}else{
						// Finishing without setResult gives the caller RESULT_CANCELED.
						finish();
					}
					break;
				}
			}
		});
	}
	
	private void initSexView(String sex){
		LinearLayout ll_male = (LinearLayout)findViewById(R.id.ll_male);
		LinearLayout ll_female = (LinearLayout)findViewById(R.id.ll_female);
		final TextView maleTextView = (TextView)findViewById(R.id.male_text);
		final TextView femaleTextView = (TextView)findViewById(R.id.female_text);
		
		// Only sets the starting highlight: "男" highlights male, and any other value, null
		// included, highlights female, while sexType stays null.
		if(sex!=null && sex.equalsIgnoreCase("男")){
			maleTextView.setTextColor(getResources().getColor(R.color.foot_bar_enable));
		}else{
			femaleTextView.setTextColor(getResources().getColor(R.color.foot_bar_enable));
		}
		
		ll_male.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap highlights one option, dims the other and records the chosen value for
				// confirm.
				maleTextView.setTextColor(getResources().getColor(R.color.foot_bar_enable));
				femaleTextView.setTextColor(getResources().getColor(R.color.sex_text_false));
				sexType = "男";
			}
		});
		
		ll_female.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				femaleTextView.setTextColor(getResources().getColor(R.color.foot_bar_enable));
				maleTextView.setTextColor(getResources().getColor(R.color.sex_text_false));
				sexType = "女";
			}
		});
	}
}
