/*
 * A ListView with a pull-down header that triggers a refresh and a footer that loads the next page
 * on click or when scrolling stops at the bottom. init reads XML attributes, builds and measures
 * the header, hides it with a negative top padding and attaches the footer. onTouchEvent moves a
 * single state field through the pull stages and resizes the header padding, while
 * updateHeaderState redraws header and footer for each state. STATE_REFRESHING is the resting
 * state: loadMore only starts from it, and onLoadComplete and setHasMore return to it once the
 * caller's work ends.
 */
package cn.dratavik.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dratavik.common.R;

/**
 * 有下拉刷新和上拉加载功能的ListView
 * 
 * 
 */
public class DataLoadRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private final String TAG = DataLoadRefreshListView.class.getName();

	/** 上拉加载显示的更多View */
	private LinearLayout footerView;
	/** 上拉加载显示为TextView */
	private TextView footerTextView;
	/** 上拉加载显示的旋转View（进度条） */
	private ProgressBar footerProgressBar;

	private int headerWidth;
	private int headerHeight;

	/***
	 * 下拉刷新显示导航HeadView
	 */
	private LinearLayout headerView;
	/** 下拉刷新显示的文字 */
	private TextView tipsTextView;
	/** 最后更新时间 */
	private TextView lastUpdatedTextView;
	/** 导航标识图标 */
	private ImageView arrowImageView;
	/** 导航旋转的图片 */
	private ProgressBar headerProgressBar;
	/** 箭头向上翻转的动画效果 */
	private RotateAnimation rotateUp;
	/** 箭头翻转回来的动画效果 */
	private RotateAnimation rotateDown;

	/** 第一个可见项的位置 */
	private int firstVisibleItem;

	/** 箭头是否已翻转 */
	private boolean flipped;

	/** 刷新时的监听器 */
	public OnRefreshListener onRefreshListener;

	/** 加载更多的监听器 */
	public OnLoadMoreListener onLoadMoreListener;

	/** 触摸屏滑动状态监听器 */
	public OnScrollStateChangedListener onScrollStateChangedListener;

	/** 是否已记录触摸起点 */
	private boolean touching;

	/** LayoutInflater */
	private LayoutInflater inflater;
	/** 是否有下拉刷新 */
	boolean pullToRefresh;
	/** 头部原始的上边距 */
	private int headerPaddingTop;

	/**
	 * In the code, STATE_NORMAL shows a partly pulled header with the pull label, STATE_PULL is
	 * past the release threshold, STATE_RELEASE shows the full header with a spinner while a
	 * refresh runs, and STATE_REFRESHING keeps the header hidden at rest.
	 */
	private final int STATE_NORMAL = 0;
	private final int STATE_PULL = 1;
	private final int STATE_RELEASE = 2;
	private final int STATE_REFRESHING = 3;
	/** 加载更多中 */
	private final int STATE_LOADING = 4;

	/** 状态 */
	private int state = STATE_REFRESHING;
	/** 是否还有更多数据 */
	public boolean hasMore = true;

	/** 是否加载更多 */
	boolean footerLoadMore;
	/** 滑动到底部时是否自动加载下一页 */
	boolean footerAutoLoadMore;
	/** 完成加载时显示的文字 */
	String loadAllText;
	/** 点击加载更多时显示的文字 */
	String clickToLoadMoreText;
	/** 无数据时显示的文字 */
	String noDataText;

	/** 触摸起点的Y坐标 */
	private int touchStartY;

	public DataLoadRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public DataLoadRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Attributes are read first because pullToRefresh and footerLoadMore decide whether header and
	 * footer are added; the footer is always inflated, so footerTextView exists even when it is
	 * not attached.
	 */
	private void init(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.PullToRefreshList);
		// 是否拉取刷新 默认是可以的
		pullToRefresh = ta.getBoolean(R.styleable.PullToRefreshList_isPullToRefresh, true);
		// 底部加载更多,默认显示
		footerLoadMore = ta.getBoolean(R.styleable.PullToRefreshList_isFooterLoadMore, true);
		// 滑动到底部时是否自动加载下一页 默认是可以的
		footerAutoLoadMore = ta.getBoolean(R.styleable.PullToRefreshList_footerAutoLoadMore, true);
		// 加载完时显示的文字
		loadAllText = ta.getString(R.styleable.PullToRefreshList_loadAllText);
		// A missing or empty attribute falls back to a string resource, and the same holds for the
		// two texts below.
		if (loadAllText == null || loadAllText.equals("")) {
			loadAllText = context.getString(R.string.fully_loaded);
		}
		// 点击加载更多时显示的文字
		clickToLoadMoreText = ta.getString(R.styleable.PullToRefreshList_clickToLoadMoreText);
		if (clickToLoadMoreText == null || clickToLoadMoreText.equals("")) {
			clickToLoadMoreText = context.getString(R.string.click_load_more);
		}
		// 无数据时显示的文字
		noDataText = ta.getString(R.styleable.PullToRefreshList_noDataText);
		if (noDataText == null || noDataText.equals("")) {
			noDataText = context.getString(R.string.no_data);
		}
		ta.recycle();
		inflater = LayoutInflater.from(context);

		if (pullToRefresh) {// 是否拉取刷新 默认是可以的
			// Both animations turn the arrow about its centre over 100 ms; fillAfter keeps the
			// final angle, so the arrow stays flipped until rotateDown runs.
			rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotateUp.setInterpolator(new LinearInterpolator());
			rotateUp.setDuration(100);
			rotateUp.setFillAfter(true);
			rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotateDown.setInterpolator(new LinearInterpolator());
			rotateDown.setDuration(100);
			rotateDown.setFillAfter(true);
			// 增加头部
			headerView = (LinearLayout) inflater.inflate(
					R.layout.pull_to_refresh_head, null);
			arrowImageView = headerView.findViewById(R.id.head_arrowImageView);
			arrowImageView.setMinimumWidth(50);
			arrowImageView.setMinimumHeight(50);
			headerProgressBar = headerView.findViewById(R.id.head_progressBar);
			tipsTextView = headerView.findViewById(R.id.head_tipsTextView);
			lastUpdatedTextView = headerView.findViewById(R.id.head_lastUpdatedTextView);
			// The inflated top padding is saved so STATE_RELEASE can put the header back at its
			// natural position.
			headerPaddingTop = headerView.getPaddingTop();

			// 测量该头的大小
			ViewGroup.LayoutParams params = headerView.getLayoutParams();
			// A view inflated with a null root has no layout params, so default ones are built
			// just for measuring.
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// Height is measured exactly when the params give a positive height, otherwise
			// unconstrained so the content decides it.
			int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
			int heightSpec;
			int lpHeight = params.height;
			if (lpHeight > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			headerView.measure(childWidthSpec, heightSpec);

			/** 默认不显示 */
			headerHeight = headerView.getMeasuredHeight() + 10;
			headerWidth = headerView.getMeasuredWidth();
			// headerHeight is the measured height plus 10; a top padding of minus that pushes the
			// whole header above the list, e.g. a 60 px header gets -70.
			headerView.setPadding(headerView.getPaddingLeft(), -1 * headerHeight, headerView.getPaddingRight(), headerView.getPaddingBottom());
			headerView.invalidate();
			addHeaderView(headerView);
			setHeaderDividersEnabled(false);
		}
		// 增加底部
		footerView = (LinearLayout) inflater.inflate(R.layout.listview_footer, null);
		footerTextView = footerView.findViewById(R.id.listview_foot_more);
		footerProgressBar = footerView.findViewById(R.id.listview_foot_progress);

		// 决定是否使用底部加载更多
		if (footerLoadMore) {
			footerTextView.setText(clickToLoadMoreText);
			// Taps go through loadMore, which ignores them while a load or refresh runs or when
			// hasMore is false.
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
			addFooterView(footerView);
		}

		// The view listens to its own scroll events to auto-load at the bottom and to show the
		// no-data text.
		setOnScrollListener(this);
	}

	/** Header状态变换 */
	private void updateHeaderState() {
		// Without pull-to-refresh the header views were never created, so nothing is updated, the
		// footer included.
		if (pullToRefresh) {
			switch (state) {
				// The footer is hidden in each pull and refresh state and shown again only on
				// return to STATE_REFRESHING.
				case STATE_NORMAL:
					if (footerView != null) {
						footerView.setVisibility(GONE);
					}
					headerProgressBar.setVisibility(GONE);
					tipsTextView.setVisibility(VISIBLE);
					lastUpdatedTextView.setVisibility(VISIBLE);
					arrowImageView.clearAnimation();
					arrowImageView.setVisibility(VISIBLE);
					// flipped is set on entering STATE_PULL, so dragging back below the threshold
					// rotates the arrow down exactly once.
					if (flipped) {
						flipped = false;
						arrowImageView.clearAnimation();
						arrowImageView.startAnimation(rotateDown);
					}
					tipsTextView.setText(R.string.pull_to_refresh_pull_label);
					break;
				case STATE_PULL:
					if (footerView != null) {
						footerView.setVisibility(GONE);
					}
					arrowImageView.setVisibility(VISIBLE);
					headerProgressBar.setVisibility(GONE);
					tipsTextView.setVisibility(VISIBLE);
					lastUpdatedTextView.setVisibility(VISIBLE);
					arrowImageView.clearAnimation();
					arrowImageView.startAnimation(rotateUp);
					tipsTextView.setText(R.string.pull_to_refresh_release_label);
					break;
				case STATE_RELEASE:
					if (footerView != null) {
						footerView.setVisibility(GONE);
					}
					// Restoring the saved top padding shows the whole header while the refresh
					// runs.
					headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop, headerView.getPaddingRight(), headerView.getPaddingBottom());
					headerView.invalidate();
					headerProgressBar.setVisibility(VISIBLE);
					arrowImageView.clearAnimation();
					arrowImageView.setVisibility(GONE);
					tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
					lastUpdatedTextView.setVisibility(GONE);
					break;
				case STATE_REFRESHING:
					if (footerView != null) {
						footerView.setVisibility(VISIBLE);
					}
					// The negative padding hides the header again and the arrow image is reset for
					// the next pull.
					headerView.setPadding(headerView.getPaddingLeft(), -1 * headerHeight, headerView.getPaddingRight(), headerView.getPaddingBottom());
					headerView.invalidate();
					headerProgressBar.setVisibility(GONE);
					arrowImageView.clearAnimation();
					arrowImageView.setImageResource(R.drawable.ql_xlistview_arrow);
					tipsTextView.setText(R.string.pull_to_refresh_pull_label);
					lastUpdatedTextView.setVisibility(VISIBLE);
					break;
				default:
					break;
			}
		}
	}

	/** 加载更多 */
	public final void loadMore() {
		// A load starts only at rest with more data; the state becomes STATE_LOADING even with no
		// listener, and only setHasMore or onLoadComplete bring it back to rest.
		if (hasMore && state == STATE_REFRESHING) {
			state = STATE_LOADING;
			if (onLoadMoreListener != null) {
				footerTextView.setText(R.string.load_ing);
				footerProgressBar.setVisibility(VISIBLE);
				onLoadMoreListener.onLoadMore();
			}
		}
	}

	/** 设置是否有更多 */
	public final void setHasMore(boolean hasMore) {
		// Ends a load and picks the footer text, e.g. hasMore false shows loadAllText; an adapter
		// count of zero replaces either text with noDataText.
		this.hasMore = hasMore;
		state = STATE_REFRESHING;
		if (hasMore) {
			footerTextView.setText(clickToLoadMoreText);
		} else {
			footerTextView.setText(loadAllText);
		}
		if (getAdapter() != null && getAdapter().getCount() == 0) {
			footerTextView.setText(noDataText);
		}
		footerProgressBar.setVisibility(GONE);
	}

	/** 当刷新完成后调用 */
	public final void onLoadComplete() {
		// Returning to rest hides the header and shows the footer again.
		state = STATE_REFRESHING;
		updateHeaderState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored so touch handling starts a pull only while the first row is visible.
		this.firstVisibleItem = firstVisibleItem;
		if (getAdapter() != null) {
			int count = 0;
			// 只有在允许拉刷新的情况下
			if (pullToRefresh) {
				count += 1;
			}
			// 只有在允许加载更多的情况下
			if (footerLoadMore) {
				count += 1;
			}
			// getAdapter returns the wrapper whose count includes the header and footer rows, so a
			// count equal to those rows means no data, e.g. 2 with both enabled.
			if (getAdapter().getCount() == count) {
				footerTextView.setText(noDataText);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// getCount also includes header and footer rows, so this fires when scrolling stops with
		// the very last row, the footer when attached, on screen.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == getCount() - 1
                && footerAutoLoadMore) {
			loadMore();
		}
		if (onScrollStateChangedListener != null) {
			onScrollStateChangedListener.onScrollStateChanged2();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start point is recorded only with the list at its top and no gesture already
				// tracked.
				if (firstVisibleItem == 0 && !touching) {
					touchStartY = (int) event.getY();
					touching = true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// On lift, STATE_RELEASE and rest are left unchanged, a pull below the threshold
				// snaps back, and one past it starts the refresh.
				if (state == STATE_RELEASE) {
                } else if (state == STATE_REFRESHING) {
                } else if (state == STATE_NORMAL) {
					state = STATE_REFRESHING;
					updateHeaderState();
				} else if (state == STATE_PULL) {
					// The header is locked open with the spinner before onRefresh is called.
					state = STATE_RELEASE;
					updateHeaderState();
					// A refresh runs, and hasMore is reset, only with pull-to-refresh on and a refresh
					// listener; otherwise the list returns to rest.
					if (pullToRefresh && onRefreshListener != null) {
						// 将是否有更多复位
						hasMore = true;
						onRefreshListener.onRefresh();
					} else {
						state = STATE_REFRESHING;
						updateHeaderState();
					}
				}
				// Clearing touching lets the next gesture record a fresh start point.
				touching = false;
				flipped = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// A move can also start tracking, for gestures that began lower down and scrolled
				// up to the first row.
				int moveY = (int) event.getY();
				if (!touching && firstVisibleItem == 0) {
					touching = true;
					touchStartY = moveY;
				}
				// While a refresh runs, moves leave the header alone.
				if (state == STATE_RELEASE) {
				} else if (touching) {
					// The distance is moveY - touchStartY against headerHeight + 20; with
					// headerHeight 70, 90 or more enters STATE_PULL, 1 to 89 is STATE_NORMAL, and
					// 0 or less returns to rest.
					if (state == STATE_PULL) {
						if ((moveY - touchStartY) < headerHeight + 20
								&& (moveY - touchStartY) > 0) {
							state = STATE_NORMAL;
							updateHeaderState();
						} else if ((moveY - touchStartY) <= 0) {
							state = STATE_REFRESHING;
							updateHeaderState();
						}
					} else if (state == STATE_NORMAL) {
						if ((moveY - touchStartY) >= headerHeight + 20) {
							state = STATE_PULL;
							flipped = true;
							updateHeaderState();
						} else if ((moveY - touchStartY) <= 0) {
							state = STATE_REFRESHING;
							updateHeaderState();
						}
					} else if (state == STATE_REFRESHING) {
						// From rest any downward move starts a pull, so the header begins to
						// appear.
						if ((moveY - touchStartY) > 0) {
							state = STATE_NORMAL;
							updateHeaderState();
						}
					}
					if (pullToRefresh && state == STATE_NORMAL) {
						// The header moves at half the finger's speed: with headerHeight 70, a
						// distance of 40 gives -15, still partly hidden, and 70 gives 0.
						int topPadding = ((-1 * headerHeight + (moveY - touchStartY)) / 2);
						headerView.setPadding(headerView.getPaddingLeft(), topPadding,
								headerView.getPaddingRight(),
								headerView.getPaddingBottom());
						headerView.invalidate();
					}
					if (pullToRefresh && state == STATE_PULL) {
						// Same formula as STATE_NORMAL, so the header keeps following past the
						// threshold, e.g. distance 110 with headerHeight 70 gives 20.
						int topPadding = ((moveY - touchStartY - headerHeight) / 2);
						headerView.setPadding(headerView.getPaddingLeft(), topPadding,
								headerView.getPaddingRight(),
								headerView.getPaddingBottom());
						headerView.invalidate();
					}
				}
				break;
		}
		// The super call always runs, so the list still scrolls during pulls.
		return super.onTouchEvent(event);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void setOnScrollStateChangedExpand(OnScrollStateChangedListener listener) {
		this.onScrollStateChangedListener = listener;
	}

	/**
	 * 设置是否允许分页加载功能
	 * 
	 * @param isEnable
	 *          true表示允许
	 */
	public void setEnableLoadMore(boolean isEnable) {
		// footerLoadMore tracks whether the footer is attached, so enabling it again does not add
		// it twice.
		if (!isEnable) {
			removeFooterView(footerView);
		} else if (!footerLoadMore) {
			addFooterView(footerView);
		}
		footerLoadMore = isEnable;
	}

	/**
	 * 设置是否允许下拉刷新功能
	 * 
	 * @param isEnable
	 *          true表示允许
	 */
	public void setEnablePullRefresh(boolean isEnable) {
		// Only attaches or detaches the header view; pullToRefresh keeps its init value.
		if (!isEnable) {
			removeHeaderView(headerView);
		} else if (headerView != null) {
			addHeaderView(headerView);
		}
	}

	/**
	 * 设置上拉加载更多的文字
	 * 
	 * @param footerLoadMoreText
	 */
	public void setFooterLoadMoreTextView(String footerLoadMoreText) {
		// setHasMore and onScroll later overwrite this with their own texts.
		footerTextView.setText(footerLoadMoreText);
	}

	/**
	 * 设置加载全部时显示的文字
	 * 
	 * @param loadAllText
	 */
	public void setLoadAllText(String loadAllText) {
		// Takes effect at the next setHasMore call; the text on screen is not changed here.
		this.loadAllText = loadAllText;
	}

	/**
	 * 设置点击时显示的文字
	 * 
	 * @param clickToLoadMoreText
	 */
	public void setClickToLoadMoreText(String clickToLoadMoreText) {
		// Takes effect at the next setHasMore call with hasMore true.
		this.clickToLoadMoreText = clickToLoadMoreText;
	}

	/**
	 * 设置无数据时显示的文字
	 * 
	 * @param noDataText
	 */
	public void setNoDataText(String noDataText) {
		// Used by the next onScroll or setHasMore that finds no data.
		this.noDataText = noDataText;
	}

	/**
	 * 滑动状态监听器
	 */
	public interface OnScrollStateChangedListener {
		/**
		 * Called from onScrollStateChanged on each scroll state change, after any auto-load.
		 */
		public void onScrollStateChanged2();
	}

	/**
	 * 加载监听器
	 */
	public interface OnLoadMoreListener {
		/**
		 * Called by loadMore after the state becomes STATE_LOADING; loadMore stays blocked until
		 * setHasMore or onLoadComplete is called.
		 */
		public void onLoadMore();
	}

	/**
	 * 刷新监听器
	 */
	public interface OnRefreshListener {
		/**
		 * Called when a pull is released past the threshold; the header stays open until
		 * onLoadComplete.
		 */
		public void onRefresh();
	}

}
