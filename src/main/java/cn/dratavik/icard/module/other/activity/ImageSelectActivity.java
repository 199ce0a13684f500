/*
 * Shows a swipeable full-screen gallery of images passed in by the launching intent, opening at a
 * chosen index. onCreate reads the start position and two URL lists, sizes the pager from the
 * "file_url" list, and installs an adapter that inflates one zoomable page per index and loads the
 * "originalfile_url" entry at that index into it. A page-change listener keeps the "current/total"
 * counter in step with the pager.
 */
package cn.dratavik.icard.module.other.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.view.photoview.PhotoView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.ui.base.BaseActivity;

import java.util.ArrayList;

/***
 * 查看大图
 */
public class ImageSelectActivity extends BaseActivity {
	private ViewPager viewPager;
	private TextView positionText;
	private ImagePagerAdapter adapter;
	/**
	 * Number of pages, taken from fileUrls; the adapter and the counter text both read it.
	 */
	private int count;
	private int position;
	private ArrayList<String> fileUrls;
	private ArrayList<String> originalFileUrls;
	private PageListener pageListener;
	private final String className = ImageSelectActivity.class.getName();

	@Override
	protected void onCreate(android.os.Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_image_select);
		setTranslucentStatusBar ();
		Intent intent = getIntent();
		position = intent.getIntExtra("position", 0);
		fileUrls = intent.getStringArrayListExtra("file_url");
		originalFileUrls = intent.getStringArrayListExtra("originalfile_url");

		// With a null or empty list nothing is bound, and the screen keeps its bare layout.
		if (fileUrls != null && fileUrls.size() > 0) {
			count = fileUrls.size();

			viewPager = findViewById(R.id.vp_image_gallery);
			positionText = findViewById(R.id.tv_position);

			pageListener = new PageListener();
			viewPager.setOnPageChangeListener(pageListener);

			adapter = new ImagePagerAdapter();
			viewPager.setAdapter(adapter);

			viewPager.setCurrentItem(position);

			// The counter is 1-based: opening at position 2 of 5 images shows "3/5".
			positionText.setText((position + 1) + "/" + count);
		}
	}

	// 页面切换事件监听器
	private final class PageListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int p) {
			// Same 1-based format as the initial text, so swiping to index 0 shows "1/count".
			positionText.setText((p + 1) + "/" + count);
		}

	}

	// ------------------Adapter-------------------------

	private final class ImagePagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			((PhotoView) arg0.findViewById(R.id.image_item)).setScale(1.0f);
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(ImageSelectActivity.this,
					R.layout.image_select_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.image_item);
			
			// Loads from originalFileUrls at the same index, so that list must hold at least count
			// entries; the default drawable shows until the image arrives.
			ImageLoader.displayImage(originalFileUrls.get(position), imageView, R.drawable.image_default, 0);
			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page after
			// notifyDataSetChanged.
			return POSITION_NONE;
		}

	}
}
