/*
 * Shows one wallpaper full screen. onCreate reads the parcelable "entity" extra and gives the
 * ViewPager a one-page adapter. That page inflates an image layout, loads entity.getPic() through
 * Universal Image Loader with the application's display options, and hides the loading spinner
 * once the load completes or fails.
 */
package com.bridaza.zslm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.bean.PhotoEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 佛教壁纸: shows the wallpaper passed as the "entity" extra.
 */
public class WallPaperPageActivity extends Activity {

	/**
	 * Set in onCreate before the adapter is attached, so instantiateItem can read it.
	 */
	private PhotoEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fr_image_pager);
		// The activity must be started with extras holding "entity", or getExtras() returns null
		// and this throws.
		entity = getIntent().getExtras().getParcelable("entity");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Always a single page, so position is ignored below.
			return 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is its inflated layout itself, so identity is the whole match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			// Final so the load listener can reach it; the spinner shows until the load completes
			// or fails.
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			ImageLoader.getInstance().displayImage(entity.getPic(), imageView,
					AppApplication.getInstance().getDisplayImageOption(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							spinner.setVisibility(View.GONE);
						}
					});
			// A PagerAdapter must attach the page itself; the returned layout becomes the key
			// passed to destroyItem.
			container.addView(imageLayout);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes exactly the layout returned by instantiateItem.
			container.removeView((View) object);
		}
	}
}
