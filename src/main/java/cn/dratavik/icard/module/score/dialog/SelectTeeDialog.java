/*
 * Lets the user pick one of five tee colours, maps the tapped row to a code from 1 to 5, passes it
 * to `teeListener` and closes. The dialog opens with a centre zoom animation applied once it is
 * attached to its window.
 */
package cn.dratavik.icard.module.score.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;

public final class SelectTeeDialog extends BaseDialog implements View.OnClickListener {
	
	public static interface OnTeeSelectedListener {
		/**
		 * 选中Tee后的回调
		 * @param tee 1表示黑Tee，2表示金Tee，3表示蓝Tee，4表示白Tee，5表示红Tee
		 */
		void onTeeSelected(int tee);
	}
	
	/**
	 * This must be set before a row is tapped, or the choice is lost.
	 */
	public OnTeeSelectedListener teeListener;

	public SelectTeeDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_tee);
		findViewById(R.id.ll_tee_black).setOnClickListener(this);
		findViewById(R.id.ll_tee_red).setOnClickListener(this);
		findViewById(R.id.ll_tee_gold).setOnClickListener(this);
		findViewById(R.id.ll_tee_blue).setOnClickListener(this);
		findViewById(R.id.ll_tee_white).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without a listener, a tap only closes the dialog.
		if (teeListener != null) {
			// Codes come from the row id, not from the order rows are wired in `onCreate`. For
			// example, red is wired second but reports 5.
			switch (v.getId()) {
			case R.id.ll_tee_black:
				teeListener.onTeeSelected(1);
				break;
			case R.id.ll_tee_gold:
				teeListener.onTeeSelected(2);
				break;
			case R.id.ll_tee_blue:
				teeListener.onTeeSelected(3);
				break;
			case R.id.ll_tee_white:
				teeListener.onTeeSelected(4);
				break;
			case R.id.ll_tee_red:
				teeListener.onTeeSelected(5);
				break;
			}
		}
		dismiss();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The window exists by this point, so the zoom style can be set here.
		Window window = getWindow();
		window.setWindowAnimations(R.style.CenterZoomAnimation);
	}
}
