/*
 * Provides a LinearLayout that fills itself from a BaseAdapter like a non-scrolling list. populate
 * removes every child, asks the adapter for the view at each position and adds each non-null one
 * with the given width and weight. No adapter observer is registered, so later data changes show
 * only after populate runs again.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class PKSettingView extends LinearLayout{
	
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
	
	/**
	 * 绑定数据
	 * @param adapter
	 * @param width
	 * @param weight
	 */
	public final void populate(BaseAdapter adapter,int width,float weight){
		this.adapter = adapter;
		removeAllViews();
		View view = null;
		for(int i=0;i<adapter.getCount();i++){
			// No convertView is passed, so the adapter creates a new view
			// each time.
			view = adapter.getView(i, null, this);
			// A null view is skipped, so the child count can be lower than the adapter count.
			if(view!=null){
				LayoutParams param = new LayoutParams(width, LayoutParams.WRAP_CONTENT, weight);
				view.setLayoutParams(param);
				addView(view);
			}
		}
	}

	public void setAdapter(BaseAdapter adapter){
		// Every item gets FILL_PARENT width and the same weight of 1.
		populate(adapter,LayoutParams.FILL_PARENT,1.0f);
	}
	
	
}
