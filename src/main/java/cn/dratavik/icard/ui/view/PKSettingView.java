/*
 * LinearLayout that shows every item of a BaseAdapter at once, without recycling or scrolling.
 * setAdapter clears the old rows and adds one view per adapter position.
 */
package cn.dratavik.icard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class PKSettingView extends LinearLayout {

    BaseAdapter adapter;

    public PKSettingView(Context context) {
        super(context);
    }

    public PKSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PKSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        View view = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // The previous row's view is passed as convertView. Each non-null view gets full width
            // and weight 1, so the rows share spare space equally.
            view = adapter.getView(i, view, this);
            if (view != null) {
                view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
                addView(view);
            }
        }
    }
}
