/*
 * GridView that measures itself at the full height of its content, in the same way as
 * ExtendGridView. It also adds the four-argument constructor that GridView only offers from
 * Lollipop onward.
 */
package cn.dratavik.icard.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 测量时让高度包含全部子item，GridView自身不再滚动
 */
public class MomentGridView extends GridView {

    public MomentGridView(Context context) {
        super(context);
    }

    public MomentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor is only callable on API 21 and later. The annotation marks that for lint
     * and does not guard the call.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MomentGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can hold lets the grid lay out all rows
        // rather than scroll.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
