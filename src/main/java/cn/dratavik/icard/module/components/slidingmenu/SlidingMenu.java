package cn.dratavik.icard.module.components.slidingmenu;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A side menu built on a horizontal ViewPager. The children declared in the layout become its
 * pages: [menu, content] or [left menu, content, right menu]. The content page fills the screen,
 * a menu page takes 80% of the width, so the pager stands on page 0 or 2 while a menu is open and
 * on page 1 while the content shows. Before the children are known the content index is 1.
 */
public class SlidingMenu extends FrameLayout {

    /** Swipe only from the left edge of the content. */
    private static final int TOUCHMODE_MARGIN = 0;
    /** Swipe anywhere. */
    private static final int TOUCHMODE_FULLSCREEN = 1;
    /** No swiping; only the calls open and close the menu. */
    private static final int TOUCHMODE_NONE = 2;

    private static final float MENU_WIDTH = 0.8f;
    private static final int MARGIN_DP = 48;

    public MenuPager pager;
    private final List<View> pages = new ArrayList<View>();
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;

    public SlidingMenu(Context context) {
        super(context);
        init();
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Moves the layout children into the pager and shows the content page. Calling it again does
     * nothing.
     */
    public void init() {
        if (pager != null) {
            return;
        }
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            pages.add(child);
        }
        pager = new MenuPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                if (page.getParent() == null) {
                    container.addView(page);
                }
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public float getPageWidth(int position) {
                return position == contentIndex() ? 1.0f : MENU_WIDTH;
            }
        });
        pager.setOffscreenPageLimit(2);
        // The pages join the pager at once, so their views can be found before the first layout;
        // with the offscreen limit above none is ever destroyed.
        for (View page : pages) {
            pager.addView(page);
        }
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setCurrentItem(contentIndex(), false);
    }

    private int contentIndex() {
        return pages.size() > 1 ? 1 : 0;
    }

    private boolean isMenuShowing() {
        return pager != null && pager.getCurrentItem() != contentIndex();
    }

    /**
     * Opens the left menu (page 0), or shows the content.
     */
    public void setMenuOpen(boolean open) {
        if (pager == null) {
            init();
        }
        pager.setCurrentItem(open ? 0 : contentIndex(), true);
    }

    /** Same as setMenuOpen. */
    public void setMenuVisible(boolean visible) {
        setMenuOpen(visible);
    }

    public void toggle() {
        setMenuOpen(!isMenuShowing());
    }

    /**
     * Where a swipe on the content may start: TOUCHMODE_MARGIN (0), TOUCHMODE_FULLSCREEN (1) or
     * TOUCHMODE_NONE (2).
     */
    public void setTouchModeAbove(int mode) {
        this.touchModeAbove = mode;
    }

    /**
     * The ViewPager that honours the touch mode while the content shows. With a menu open it can
     * always be swiped back.
     */
    public final class MenuPager extends ViewPager {
        private boolean dragAllowed;

        MenuPager(Context context) {
            super(context);
        }

        private boolean allows(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (isMenuShowing()) {
                    dragAllowed = true;
                } else if (touchModeAbove == TOUCHMODE_NONE) {
                    dragAllowed = false;
                } else if (touchModeAbove == TOUCHMODE_MARGIN) {
                    float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
                    dragAllowed = event.getX() <= margin || event.getX() >= getWidth() - margin;
                } else {
                    dragAllowed = true;
                }
            }
            return dragAllowed;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return allows(event) && super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return allows(event) && super.onTouchEvent(event);
        }
    }
}
