package cn.dratavik.icard.module.components.ConvenientBanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dratavik.icard.module.components.ConvenientBanner.holder.Holder;
import cn.dratavik.icard.module.components.ConvenientBanner.holder.HolderCreator;
import cn.dratavik.icard.module.components.ConvenientBanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad banner: a ViewPager of pages made by a HolderCreator, page-indicator dots at the bottom,
 * optional endless looping and automatic page turning.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /** Values for placing indicatorContainer. */
    public interface PageIndicatorAlign {
        int ALIGN_PARENT_LEFT = 0;
        int ALIGN_PARENT_RIGHT = 1;
        int CENTER_HORIZONTAL = 2;
    }

    /** Pages repeat this many times in each direction when looping. */
    private static final int LOOP_TIMES = 500;

    public final LoopViewPager viewPager;
    public final LinearLayout indicatorContainer;
    /**
     * Set by startTurning: the banner turns its pages by itself. stopTurning halts the timer (e.g.
     * while the screen is paused) and keeps the flag, so the owner knows to start it again.
     */
    public boolean turning;

    private final List<T> data = new ArrayList<T>();
    private final List<ImageView> dots = new ArrayList<ImageView>();
    private HolderCreator creator;
    private int[] indicatorIds;
    private boolean canLoop;
    private long turningInterval;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < count ? next : 0, next < count);
            }
            postDelayed(this, turningInterval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new LoopViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
        indicatorParams.setMargins(margin, margin, margin, margin);
        addView(indicatorContainer, indicatorParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /**
     * indicatorIds: {dot drawable, selected dot drawable}.
     */
    public ConvenientBanner setPageIndicator(int[] indicatorIds) {
        this.indicatorIds = indicatorIds;
        buildDots();
        return this;
    }

    public ConvenientBanner setPages(HolderCreator creator, List<T> pages) {
        this.creator = creator;
        data.clear();
        if (pages != null) {
            data.addAll(pages);
        }
        viewPager.setAdapter(new BannerAdapter());
        viewPager.setCurrentItem(isLooping() ? data.size() * LOOP_TIMES : 0, false);
        buildDots();
        return this;
    }

    public void startTurning(long interval) {
        removeCallbacks(turnTask);
        turning = true;
        turningInterval = interval;
        postDelayed(turnTask, interval);
    }

    public void stopTurning() {
        removeCallbacks(turnTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private boolean isLooping() {
        return canLoop && data.size() > 1;
    }

    private int realPosition(int position) {
        return data.isEmpty() ? 0 : position % data.size();
    }

    private void buildDots() {
        indicatorContainer.removeAllViews();
        dots.clear();
        if (indicatorIds == null || indicatorIds.length < 2 || data.size() < 2) {
            return;
        }
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            indicatorContainer.addView(dot);
            dots.add(dot);
        }
        updateDots();
    }

    private void updateDots() {
        int selected = realPosition(viewPager.getCurrentItem());
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(indicatorIds[i == selected ? 1 : 0]);
        }
    }

    private final class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return isLooping() ? data.size() * LOOP_TIMES * 2 : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = realPosition(position);
            Holder holder = (Holder) creator.createHolder();
            View page = holder.createView(container.getContext());
            holder.updateUi(data.get(realPosition));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager.itemClickListener != null) {
                        viewPager.itemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * The banner's ViewPager; it reports taps on a page by the page's data index.
     */
    public static final class LoopViewPager extends ViewPager {
        OnItemClickListener itemClickListener;

        LoopViewPager(Context context) {
            super(context);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }
    }
}
