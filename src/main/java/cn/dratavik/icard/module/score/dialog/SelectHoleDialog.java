/*
 * Shows the front and back nine holes as two rows of nine checkboxes and collects the chosen holes
 * as indices 0 to 17 in a sorted set shared by the dialog and its adapter. Each checkbox's change
 * listener adds or removes its own index, so the set always mirrors the boxes on screen. The
 * constructor copies the caller's set, and it also turns on the OK button, so the selection is
 * reported to `selectionListener` only when OK is pressed. Cancel closes the dialog without
 * reporting anything.
 */
package cn.dratavik.icard.module.score.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * <p>选择洞的对话框</p>
 * 
 * <p>该对话框有两种模式，一种是有OK按钮的，需要用户点选OK按钮后进行洞的选择，另一种
 * 没有OK按钮，点选复选框后自动完成选择，比较方便。</p>
 * 
 * <p>该对话框在选择洞之后可以通过设置选择监听器对选择事件作出响应</p>
 * 
 */
public final class SelectHoleDialog extends BaseDialog implements View.OnClickListener {
	
	/**
	 * The listener receives the dialog's own live set, not a copy.
	 */
	public interface OnHoleSelectedListener {
		void onHolesSelected(Set<Integer> selectedHoles);
	}
	
	/**
	 * Holds indices `position * 9 + i`: the front half uses 0–8 and the back half uses 9–17. The
	 * `TreeSet` keeps them in ascending order and ignores duplicates.
	 */
	public TreeSet<Integer> selectedHoles;
	/**
	 * Builds one row per half of the course. Every row's checkboxes read and write `selectedHoles`
	 * directly.
	 */
	public final class HoleListAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// There are always two rows: row 0 is the front half and row 1 is the back half.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoleItemHolder holder = null;
			// A recycled row brings its holder through the view tag, so the layout is inflated and
			// its boxes looked up only once per row view.
			if (convertView == null) {
				Context context = parent.getContext();
				convertView = View.inflate(context, R.layout.list_hole_item, null);
				holder = new HoleItemHolder();
				holder.holeInfoText = convertView.findViewById(R.id.tv_hole_info);
				// The boxes are added in order 01 to 09, so list index `i` is the box labelled `i
				// + 1`.
				holder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_01));
				holder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_02));
				holder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_03));
				holder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_04));
				holder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_05));
				holder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_06));
				holder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_07));
				holder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_08));
				holder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_09));
				convertView.setTag(holder);
			} else {
				holder = (HoleItemHolder) convertView.getTag();
			}
			// 保证所有的复选框状态是不选中的
			for (int i = 0,size = holder.checkBoxes.size();i < size;i++) {
				// The old listener is removed before unchecking. Otherwise, resetting a recycled
				// row would remove the previous row's holes from `selectedHoles`.
				holder.checkBoxes.get(i).setOnCheckedChangeListener(null);
				holder.checkBoxes.get(i).setChecked(false);
			}
			
			for(CheckBox box : holder.checkBoxes){
				// The odd row (the back half) uses the `b` background and row 0 uses the `a`
				// background.
				if (position % 2 == 1) {
					box.setBackgroundResource(R.drawable.hole_b_selector);
				} else {
					box.setBackgroundResource(R.drawable.hole_a_selector);
				}
			}
			
			holder.holeInfoText.setText(position == 0 ? "前半场" : "后半场");
			for (int i = 0;i < 9;i++) {
				final CheckBox box = holder.checkBoxes.get(i);
				box.setText(i + 1 + "");
				// For example, the fourth box of the back row (position 1, i = 3) maps to 1 * 9 +
				// 3 = 12.
				final int holeIndex = position * 9 + i;
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							selectedHoles.add(holeIndex);
						} else {
							selectedHoles.remove(holeIndex);
						}
					}
				});
				// The check is restored after the new listener is attached, so it re-adds an index
				// the set already holds, which the set ignores.
				if (selectedHoles.contains(holeIndex)) {
					box.setChecked(true);
				}
				box.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 没有OK按钮，选择了之后并不监听是否取消了
						if (!showOkButton && selectionListener != null) {
							selectionListener.onHolesSelected(selectedHoles);
							SelectHoleDialog.this.dismiss();
						}
					}
				});
			}
			return convertView;
		}
		
		private final class HoleItemHolder {
			TextView holeInfoText;
			List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
		}
		
	}

	private ListView listView;
	private boolean showOkButton = false;
	private List<Integer> checkBoxIds = new ArrayList<Integer>();
	public HoleListAdapter holeAdapter;
	public OnHoleSelectedListener selectionListener;
	
	/**
	 * A null set starts the dialog with no holes selected. Any other set is copied, so ticking
	 * boxes never changes the caller's set.
	 */
	public SelectHoleDialog(Context context, Set<Integer> selectedHolesCurrently) {
		super(context);
		this.selectedHoles = selectedHolesCurrently != null
				? new TreeSet<Integer>(selectedHolesCurrently) : new TreeSet<Integer>();
		showOkButton = true;
	}
	
	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {
		case R.id.btn_ok:
			// With no listener set, OK only closes the dialog.
			if (selectionListener != null) {
				selectionListener.onHolesSelected(selectedHoles);
			}
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_hole);
		// The OK button is made visible and wired here only in OK mode. Cancel, wired below, is
		// always active.
		if (showOkButton) {
			findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_ok).setOnClickListener(this);
		}
		TextView tv_Title = findViewById(R.id.tv_title);
		tv_Title.setText(getContext().getString(R.string.select_let_hole));
		checkBoxIds.add(R.id.ckb_hole_01);
		checkBoxIds.add(R.id.ckb_hole_02);
		checkBoxIds.add(R.id.ckb_hole_03);
		checkBoxIds.add(R.id.ckb_hole_04);
		checkBoxIds.add(R.id.ckb_hole_05);
		checkBoxIds.add(R.id.ckb_hole_06);
		checkBoxIds.add(R.id.ckb_hole_07);
		checkBoxIds.add(R.id.ckb_hole_08);
		checkBoxIds.add(R.id.ckb_hole_09);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		View tv_desc = findViewById(R.id.tv_desc);
		tv_desc.setVisibility(View.VISIBLE);
		listView = findViewById(R.id.list_hole);
		// Rows are built lazily by the list. Each call to `getView` rebuilds the checked state
		// from `selectedHoles`.
		holeAdapter = new HoleListAdapter();
		listView.setAdapter(holeAdapter);
	}
	
}
