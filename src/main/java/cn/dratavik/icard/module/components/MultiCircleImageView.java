/*
 * Shows up to FairwayLayout.getCount() images composed into one square bitmap drawn by
 * FairwayRenderer. setImageUrls first checks the shared memory cache keyed by the URL list. On a
 * miss it shows a placeholder composition of the default bitmap, then loads each URL on
 * ThreadPool, composes the result, caches it, and posts it to the handler. The handler sets it
 * only if the view's tag is still the same list. width and height, set in onSizeChanged or from
 * layout params, size every composed bitmap.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dratavik.common.util.BitmapLoader;
import cn.dratavik.common.util.LogUtil;
import cn.dratavik.icard.module.components.cache.BitmapCacheManager;
import cn.dratavik.icard.module.components.image.FairwayLayout;
import cn.dratavik.icard.module.components.image.FairwayRenderer;
import cn.dratavik.icard.util.ThreadPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MultiCircleImageView extends ImageView {
	/**
	 * Static and shared by every instance, keyed only by image count. Weak references let unused
	 * placeholder compositions be collected, after which they are rebuilt.
	 */
	public static final ArrayMap<Integer, WeakReference<Bitmap>> bitmapCache = new ArrayMap<>();
	/**
	 * Both are forced to the smaller measured side in onSizeChanged, so compositions are square.
	 */
	protected int width;
	protected int height;
	/**
	 * The no-argument Handler binds to the looper of the thread building the view, so bitmaps are
	 * set on that thread. Both message codes set the bitmap; only code 2 is sent here.
	 */
	private Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
				case 1:
					MultiCircleImageView.this.setImageBitmap((Bitmap) message.obj);
					return;
				case 2:
					MultiCircleImageView.this.setImageBitmap((Bitmap) message.obj);
					return;
				default:
					return;
			}
		}
	};
	/**
	 * Reused between calls; its length is adjusted to the requested count before composing
	 * placeholders.
	 */
	ArrayList<Bitmap> bitmaps = new ArrayList<>(5);

	public MultiCircleImageView(Context context) {
		this(context, null);
	}

	public MultiCircleImageView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public MultiCircleImageView(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
	}

	private Bitmap getOrCreateBitmap(int count, Bitmap mapBitmap) {
		Bitmap composeBitmap;
		// The bitmaps list is padded or trimmed only when the weak cache has no live entry for
		// this count.
		if (bitmapCache.get(Integer.valueOf(count)) == null || bitmapCache.get(Integer.valueOf(count)).get() == null) {
			int size = bitmaps.size();
			if (size > count) {
				// Trims from the end. For example, size 5 and count 3 remove indices 4 and 3.
				for (int i = size - 1; i > count - 1; i--) {
					bitmaps.remove(i);
				}
			} else {
				// Pads with the default bitmap. For example, size 2 and count 4 add two copies.
				// Earlier entries stay as they were.
				for (int i = size; i < count; i++) {
					bitmaps.add(mapBitmap);
				}
			}
			composeBitmap = composeBitmap(bitmaps);
			bitmapCache.put(Integer.valueOf(count), new WeakReference<>(composeBitmap));
		} else {
			composeBitmap = bitmapCache.get(Integer.valueOf(count)).get();
		}
		return composeBitmap;
	}

	private Bitmap composeBitmap(List<Bitmap> list) {
		// Creating the bitmap throws if width or height is not positive, so callers must have a
		// real size first.
		Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(createBitmap);
		int side = width;
		if (list != null) {
			// Extra bitmaps beyond the layout count are ignored, and the scales match the number
			// actually drawn.
			int min = Math.min(list.size(), FairwayLayout.getCount());
			FairwayRenderer.drawBitmaps(canvas, side, list, min, FairwayLayout.getScales(min));
		}
		return createBitmap;
	}

	/**
	 * Non-http entries share one marker. For example, two blank URLs give "empty_0empty_1", so
	 * different lists of blank entries of the same length share a key.
	 */
	private static String buildCacheKey(List<String> list) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			String url = list.get(i);
			if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
				builder.append(url).append("_").append(i);
			} else {
				builder.append("empty_").append(i);
			}
		}
		return builder.toString();
	}

	private static boolean isAllEmpty(List<String> list) {
		for (String url : list) {
			if (!TextUtils.isEmpty(url)) {
				return false;
			}
		}
		return true;
	}

	public final void setImageUrls(final List<String> urls, final Bitmap defaultBitmap) {
		// The count must be between 1 and the layout count, and a default bitmap is required.
		// Otherwise it only warns and leaves the image as it was.
		if (urls == null || urls.size() <= 0 || urls.size() > FairwayLayout.getCount()) {
			new StringBuilder("bitmaps 个数为:").append(urls != null ? Integer.valueOf(urls.size()) : "null").append("，必须大于0 且小于等于5");
			LogUtil.warn();
		} else if (defaultBitmap == null) {
			LogUtil.warn();
		} else {
			// Before the first size change, falls back to the layout params. It returns without
			// change while either side is still not positive.
			if (this.width <= 0 || height <= 0) {
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				if (layoutParams != null) {
					this.width = layoutParams.width;
					height = layoutParams.height;
				}
				if (width <= 0 || height <= 0) {
					return;
				}
			}
			int size = urls.size();
			String buildCacheKey = buildCacheKey(urls);
			BitmapCacheManager cacheManager = BitmapCacheManager.getInstance();
			// A hit is shown directly and no background load starts.
			Bitmap cached = TextUtils.isEmpty(buildCacheKey) ? null : cacheManager.memoryCache.getBitmap(buildCacheKey);
			if (cached != null) {
				setImageBitmap(cached);
			} else {
				// show the placeholder composition first, then load the real images in the background
				setImageBitmap(getOrCreateBitmap(size, defaultBitmap));
				// When every URL is empty, only the placeholder is shown and no tag is set.
				if (!isAllEmpty(urls)) {
					// The tag holds this exact list instance. Because the check uses ==, a later
					// call with an equal but different list still counts as a new request.
					setTag(urls);
					ThreadPool.executor.execute(new Runnable() {
						@Override
						public final void run() {
							Bitmap bitmap;
							// Skips the whole load if another setImageUrls call has replaced the
							// tag before this task runs.
							if (MultiCircleImageView.this.getTag() != null && MultiCircleImageView.this.getTag() == urls) {
								ArrayList<Bitmap> loadedBitmaps = new ArrayList<>();
								for (String url : urls) {
									if (!TextUtils.isEmpty(url)) {
										bitmap = BitmapLoader.loadBitmap(url);
									} else {
										bitmap = null;
									}
									if (bitmap == null) {
										// Empty URLs and failed loads both fall back to the
										// default bitmap, so the composition always has one bitmap
										// per URL.
										bitmap = defaultBitmap;
									}
									loadedBitmaps.add(bitmap);
								}
								// Runs on the pool thread and uses width and height as they are at
								// that moment.
								bitmap = MultiCircleImageView.this.composeBitmap(loadedBitmaps);
								BitmapCacheManager manager = BitmapCacheManager.getInstance();
								String cacheKey = MultiCircleImageView.buildCacheKey(urls);
								// The result is cached even when it is no longer shown, so a later
								// call with the same URLs hits the cache.
								manager.memoryCache.putBitmap(cacheKey, bitmap);
								// only deliver the result if the view still shows the same urls
								if (MultiCircleImageView.this.getTag() != null && MultiCircleImageView.this.getTag() == urls) {
									Message message = MultiCircleImageView.this.handler.obtainMessage(2);
									message.obj = bitmap;
									MultiCircleImageView.this.handler.sendMessage(message);
								}
							}
						}
					});
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Forces a square measure of the smaller side. For example, 300 by 200 becomes 200 by 200.
		int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(min, min);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		// The first two assignments are overwritten, so both fields end up as the smaller side.
		width = Math.min(w, h);
		height = Math.min(w, h);
	}

	public void setBitmaps(List<Bitmap> bitmapList) {
		// Bad counts only log a warning; composing still runs. A null list gives a blank bitmap,
		// and extra entries are cut to the layout count.
		if (bitmapList == null || bitmapList.size() <= 0 || bitmapList.size() > FairwayLayout.getCount()) {
			new StringBuilder("bitmaps 个数为:").append(bitmapList != null ? Integer.valueOf(bitmapList.size()) : "null").append("，必须大于0 且小于等于5");
			LogUtil.warn();
		}
		setImageBitmap(composeBitmap(bitmapList));
	}
}
