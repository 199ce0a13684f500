package cn.dratavik.icard.module.components.IRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * A RecyclerView with pull-to-refresh, a header container and a load-more footer. setIAdapter
 * wraps the adapter so that position 0 is the refresh header, position 1 the header container,
 * then the adapter's rows, and last the LoadMoreFooter. Pulling down at the top past 64 dp calls
 * the OnRefreshListener; once an adapter marked RecyclerLoadListener is handed to
 * setOnScrollListener, reaching the end with the footer IDLE calls the OnLoadMoreListener.
 */
public class IRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    private static final int PULL_THRESHOLD_DP = 64;

    public LinearLayout headerContainer;
    private FrameLayout refreshHeader;
    private LoadMoreFooter loadMoreFooter;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean autoLoadMore;
    private boolean refreshing;
    private float downY = -1;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new FrameLayout(context);
        refreshHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        ProgressBar spinner = new ProgressBar(context);
        refreshHeader.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadMoreFooter = new LoadMoreFooter(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (autoLoadMore && dy > 0 && !refreshing && loadMoreListener != null
                        && loadMoreFooter.getState() == LoadMoreFooter.State.IDLE && !canScrollVertically(1)) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    /**
     * Creates the header container (position 1) if it is not there yet.
     */
    public void ensureHeaderContainer() {
        if (headerContainer == null) {
            headerContainer = new LinearLayout(getContext());
            headerContainer.setOrientation(LinearLayout.VERTICAL);
            headerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setIAdapter(Adapter adapter) {
        ensureHeaderContainer();
        setAdapter(new WrapperAdapter(adapter));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnRetryListener(LoadMoreFooter.RetryListener listener) {
        loadMoreFooter.retryListener = listener;
    }

    /**
     * Switches on the automatic load-more for a paged adapter.
     */
    public void setOnScrollListener(RecyclerLoadListener listener) {
        this.autoLoadMore = listener != null;
    }

    public void addEventListener(RecyclerEventListener listener) {
        addOnScrollListener(listener);
    }

    public void setErrorLabel(String label) {
        loadMoreFooter.errorLabel = label;
        loadMoreFooter.setState(loadMoreFooter.getState());
    }

    public void setEndLabel(String label) {
        loadMoreFooter.endLabel = label;
        loadMoreFooter.setState(loadMoreFooter.getState());
    }

    public void setLoadMoreFooterStatus(LoadMoreFooter.State state) {
        loadMoreFooter.setState(state);
    }

    /**
     * Shows or hides the refresh spinner at the top. It does not call the OnRefreshListener.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        setRefreshHeaderHeight(refreshing ? dp(PULL_THRESHOLD_DP) : 0);
        if (refreshing) {
            scrollToPosition(0);
        }
    }

    /**
     * Ends a refresh; an unsuccessful one shows message, if any, as a toast.
     */
    public void finishRefresh(boolean success, String message) {
        setRefreshing(false);
        if (!success && !TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshListener != null && !refreshing && downY >= 0) {
                    float pulled = event.getY() - downY;
                    if (pulled > 0 && !canScrollVertically(-1)) {
                        if (refreshHeader.getLayoutParams().height == 0) {
                            MotionEvent cancel = MotionEvent.obtain(event);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        // half the finger travel, at most twice the threshold
                        setRefreshHeaderHeight((int) Math.min(pulled / 2, 2 * dp(PULL_THRESHOLD_DP)));
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (!refreshing && refreshHeader.getLayoutParams().height > 0) {
                    boolean pulledEnough = event.getActionMasked() == MotionEvent.ACTION_UP
                            && refreshHeader.getLayoutParams().height >= dp(PULL_THRESHOLD_DP);
                    setRefreshing(pulledEnough);
                    if (pulledEnough) {
                        refreshListener.onRefresh();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void setRefreshHeaderHeight(int height) {
        ViewGroup.LayoutParams params = refreshHeader.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            refreshHeader.setLayoutParams(params);
        }
    }

    private int dp(int value) {
        return SizeUtils.dpToPx(getContext(), value);
    }

    public static final class SizeUtils {
        private SizeUtils() {
        }

        public static int dpToPx(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    /**
     * Puts the refresh header, the header container and the footer around the adapter's rows and
     * passes the adapter's change notifications on with the header offset.
     */
    private final class WrapperAdapter extends Adapter<ViewHolder> {
        private static final int HEADERS = 2;
        private final Adapter adapter;

        WrapperAdapter(Adapter adapter) {
            this.adapter = adapter;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount) {
                        notifyItemRangeChanged(positionStart + HEADERS, itemCount);
                    }

                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                        notifyItemRangeChanged(positionStart + HEADERS, itemCount, payload);
                    }

                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        notifyItemRangeInserted(positionStart + HEADERS, itemCount);
                    }

                    @Override
                    public void onItemRangeRemoved(int positionStart, int itemCount) {
                        notifyItemRangeRemoved(positionStart + HEADERS, itemCount);
                    }

                    @Override
                    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                        for (int i = 0; i < itemCount; i++) {
                            notifyItemMoved(fromPosition + HEADERS + i, toPosition + HEADERS + i);
                        }
                    }
                });
            }
        }

        private int innerCount() {
            return adapter == null ? 0 : adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return HEADERS + innerCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position == 1) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - HEADERS);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fixed = viewType == TYPE_REFRESH_HEADER ? refreshHeader
                    : viewType == TYPE_HEADER ? headerContainer
                    : viewType == TYPE_FOOTER ? loadMoreFooter : null;
            if (fixed == null) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            if (fixed.getParent() != null) {
                ((ViewGroup) fixed.getParent()).removeView(fixed);
            }
            return new ViewHolder(fixed) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type != TYPE_REFRESH_HEADER && type != TYPE_HEADER && type != TYPE_FOOTER) {
                adapter.onBindViewHolder(holder, position - HEADERS);
            }
        }
    }
}
