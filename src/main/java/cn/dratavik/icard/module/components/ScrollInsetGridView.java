/*
 * A GridView that measures tall enough to show every row at once, so it can sit inside a scrolling
 * parent.
 */
package cn.dratavik.icard.module.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScrollInsetGridView extends GridView {
    
    public ScrollInsetGridView(Context context) {
        super(context);
    }
    
    public ScrollInsetGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ScrollInsetGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @TargetApi(21)
    public ScrollInsetGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 按内容全部展开高度，便于嵌套在滚动容器中
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MeasureSpec keeps the size in the low 30 bits, so Integer.MAX_VALUE >> 2 is the largest
        // size AT_MOST can carry; under AT_MOST the grid adds up the heights of all its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
