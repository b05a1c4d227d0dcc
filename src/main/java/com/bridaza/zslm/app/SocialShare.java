/*
 * Builds one plain-text ACTION_SEND intent from the page given to setShareContent and opens it in
 * the system chooser; the SHARE_MEDIA overload changes only the chooser caption. setShareContent
 * must be called before either openShare, because shareIntent reads the page without a null check.
 */
package com.bridaza.zslm.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bridaza.zslm.bean.Html5Entity;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享：标题、内容、图片和链接以系统的分享界面发出
 */
public class SocialShare {
	private Activity activity;
	private Html5Entity html;

	public SocialShare(Activity activity) {
		this.activity = activity;
	}

	public void setShareContent(Html5Entity html) {
		this.html = html;
	}

	public void openShare() {
		activity.startActivity(Intent.createChooser(shareIntent(), "分享到"));
	}

	public void openShare(SHARE_MEDIA media) {
		// SINA and WEIXIN each get their own caption, and every other value, null included, gets
		// the moments caption.
		String label = media == SHARE_MEDIA.SINA ? "分享到新浪微博"
				: media == SHARE_MEDIA.WEIXIN ? "分享给微信好友" : "分享到微信朋友圈";
		activity.startActivity(Intent.createChooser(shareIntent(), label));
	}

	// 未设分享标题和链接时用页面的标题和链接
	private Intent shareIntent() {
		String title = TextUtils.isEmpty(html.getShare_title()) ? html.getTitle() : html.getShare_title();
		String url = TextUtils.isEmpty(html.getShare_url()) ? html.getDetail_url() : html.getShare_url();
		StringBuilder text = new StringBuilder();
		// Empty pieces are skipped. For example, title "A", no content, no image and url "u" give
		// "A\nu\n", which is trimmed to "A\nu".
		for (String s : new String[] { title, html.getShare_content(), html.getShare_img(), url }) {
			if (!TextUtils.isEmpty(s)) {
				text.append(s).append('\n');
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
		return intent;
	}
}
