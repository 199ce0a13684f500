/*
 * A ListView that reports the full height of all its rows, so an outer scroll container can scroll
 * it as one block.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 将listview依次铺开在屏幕上，这种方式不复用，不能用于大数据量的listview
 */
public class ScrollListView extends ListView {
    
    public ScrollListView(Context context) {
        super(context);
    }
    
    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is cut to Integer.MAX_VALUE >> 2 because the mode takes the top two bits; under
        // AT_MOST ListView measures every row to find its height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
