/*
 * Shows a full-screen, swipeable gallery of image urls passed in the intent, starting at the given
 * position with an n/total counter. onCreate reads the url lists, and only when the file_url list
 * is non-empty does it build the pager. ImagePagerAdapter inflates one page per url, and
 * PageChangeListener keeps the counter in step. The originalfile_url list is read as parallel to
 * file_url and is used only for gif pages.
 */
package cn.dratavik.icard.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader2;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;

import java.util.ArrayList;

public class ImageSelectActivity extends BaseActivity {
	private final String className = ImageSelectActivity.class.getName();
	private ArrayList<String> fileUrls;
	ArrayList<String> originalFileUrls;

	int pageCount;
	private ViewPager pager;
	private int position;
	private ImagePagerAdapter pagerAdapter;
	private PageChangeListener pageChangeListener;
	TextView pageIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_imageselect);

		Intent it = getIntent();
		position = it.getIntExtra("position", 0);
		fileUrls = it.getStringArrayListExtra("file_url");
		originalFileUrls = it.getStringArrayListExtra("originalfile_url");

		// With a null or empty list nothing is bound, which leaves an empty screen.
		if (fileUrls != null && fileUrls.size() > 0) {
			pageCount = fileUrls.size();

			pager = (ViewPager) findViewById(R.id.image_detail_pager);

			pageIndicator = (TextView) findViewById(R.id.indicator);
			pageChangeListener = new PageChangeListener();
			pager.setOnPageChangeListener(pageChangeListener);
			pagerAdapter = new ImagePagerAdapter();
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(position);
			// Positions are zero-based, so position 2 of 5 shows 3/5.
			pageIndicator.setText((position + 1) + "/" + pageCount);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return fileUrls == null ? 0 : fileUrls.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// The page's tag is its ImageView, set in instantiateItem, so the drawable can be
			// dropped when the page leaves.
			ImageView iv = (ImageView)((View)object).getTag();
			Drawable pageBg = iv.getDrawable();
			if (pageBg != null ) {
				iv.setImageDrawable(null);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = LayoutInflater.from(ImageSelectActivity.this)
					.inflate(R.layout.item_pager_image, container, false);
			assert imageLayout != null;
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			imageLayout.setTag(imageView);

			// Thumbnail urls become the large variant by swapping _s. for _b.; for example,
			// a_s.jpg becomes a_b.jpg. Every occurrence in the url is replaced.
			final String path = fileUrls.get(position).replace("_s.", "_b.");
			// 如果是gif格式，则显示原图
			if (path.toLowerCase().endsWith("_b.gif")) {
				if (originalFileUrls != null && originalFileUrls.size() > 0) {
					ImageLoader2.displayImage(originalFileUrls.get(position),
							imageView, R.drawable.default_big);
				}
			} else {
				ImageLoader2.displayImage(path, imageView, R.drawable.default_big);
			}

			
			((ViewPager) container).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The views match because instantiateItem returns the page view itself as its key.
			return view.equals(object);
		}
	}

	private class PageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// Keeps the counter one-based against pageCount, which is fixed in onCreate.
			pageIndicator.setText((position + 1) + "/" + pageCount);
		}
	}
}
