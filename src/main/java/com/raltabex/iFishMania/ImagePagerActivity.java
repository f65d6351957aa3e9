/*
 * Shows images full screen, one per ViewPager page, loading each name from "image_urls" from the
 * root URL plus "message/" when its page is created, and keeps a "current of total" indicator in
 * step with paging. "image_urls" must be present, since every pager method reads urls.length.
 */
package com.raltabex.iFishMania;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltabex.cache.ImageLoader;
import com.raltabex.net.TwitterRestClient;

/**
 * 全屏大图浏览。extras："image_urls" 为图片名（/message/ 下的文件名），"image_index" 为首先显示的一张。
 */
public class ImagePagerActivity extends Activity {

	private String[] urls;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		urls = getIntent().getStringArrayExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);
		indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagePagerActivity.this);
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
						TwitterRestClient.getRootUrl() + "message/" + urls[position], imageView, true);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages leaving the pager's retained range are removed, so each return to a page
				// loads its image again through ImageLoader.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// onPageSelected does not fire when the pager already rests on the start page, e.g. index
		// 0, so the indicator is also set directly.
		pager.setCurrentItem(index);
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// Shows a one-based position, e.g. index 1 of three images is formatted with 2 and 3.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.length));
	}
}
