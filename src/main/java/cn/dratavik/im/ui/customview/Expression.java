/*
 * Emoji picker that shows pages of icon grids for two sets, "default" and "cloudcall", each chosen
 * by an XML attribute, with tab buttons and page-indicator dots. Tapping a cell either inserts
 * that icon's short code at the cursor of a linked text field or deletes backwards from the
 * cursor. The text field must be set with setEditTextContent before any cell is tapped. Both sets
 * use the same GridView and dot instances, so switching tabs or pages re-binds every grid's
 * adapter and moves the click listener. Only the XML constructor builds the layout.
 */
package cn.dratavik.im.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dratavik.common.res.AppResources.Drawable2;
import cn.dratavik.common.res.AppResources.Id;
import cn.dratavik.common.res.AppResources.Layout;
import cn.dratavik.common.res.AppResources.Styleable;
import cn.dratavik.im.data.EmojiManager;

import java.util.ArrayList;
import java.util.List;

public class Expression extends LinearLayout implements View.OnClickListener {
	private LayoutInflater inflater;

	private Button defaultTabButton;
	private Button cloudcallTabButton;

	private ViewPager viewPager;
	private EditText editText;

	private boolean showDefaultExpression;
	private boolean showCloudcallExpression;

	PagerAdapter defaultAdapter;
	PagerAdapter cloudcallAdapter;

	/**
	 * One dot per page, shared by both tabs; slots are filled lazily from pageSelectIds, so that
	 * array must hold at least as many ids as either set has pages.
	 */
	private ImageView[] pointViews = new ImageView[EmojiManager.faceGroupCount];

	private int[] pageSelectIds = { Id.page0_select, Id.page1_select, Id.page2_select, Id.page3_select };

	/**
	 * 0 is the default set and 1 is the cloudcall set; the click handler reads this to pick the
	 * set and to recognise that set's last delete cell.
	 */
	private int currentTab = 0;

	private final List<GridView> defaultGrids = new ArrayList<GridView>();
	private final List<GridView> cloudcallGrids = new ArrayList<GridView>();

	/**
	 * Grid instances reused by both sets: page i of either tab is gridViews[i], so both lists hold
	 * the same views.
	 */
	private GridView[] gridViews = new GridView[EmojiManager.faceGroupCount];

	public Expression(Context context) {
		// This constructor skips init, so no layout, tabs or pager are created.
		super(context);
	}

	public Expression(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs, currentTab);
	}

	public EditText getEditTextContent() {
		return editText;
	}

	/**
	 * tabType starts as 0 and is switched to 1 only when cloudcall is the only enabled set; the
	 * pager then starts on that set's adapter.
	 */
	private void init(Context context, AttributeSet attrs, int tabType) {
		TypedArray array = context.obtainStyledAttributes(attrs, Styleable.Expression);
		showDefaultExpression = array.getBoolean(Styleable.Expression_defaultExpressionFlag, false);
		showCloudcallExpression = array.getBoolean(Styleable.Expression_cloudcallExpressionFlag, false);
		array.recycle();

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(Layout.layout_expression, this);

		defaultTabButton = findViewById(Id.btn_default_expression);
		cloudcallTabButton = findViewById(Id.btn_cloudcall_expression);

		if (showDefaultExpression) {
			defaultTabButton.setOnClickListener(this);

			// With only one set enabled there is nothing to switch, so both tab buttons are
			// hidden.
			if (!showCloudcallExpression) {
				defaultTabButton.setVisibility(View.GONE);
				cloudcallTabButton.setVisibility(View.GONE);
			}

			// 添加普通表情
			for (int i = 0; i < EmojiManager.faceGroupCount; i++) {
				if (pointViews[i] == null) {
					pointViews[i] = findViewById(pageSelectIds[i]);
				}

				if (gridViews[i] == null) {
					gridViews[i] = (GridView) View.inflate(getContext(), Layout.chat_grid, null);
				}

				defaultGrids.add(gridViews[i]);
			}

			defaultAdapter = new GridPagerAdapter(defaultGrids);
		}

		if (showCloudcallExpression) {
			cloudcallTabButton.setOnClickListener(this);

			if (!showDefaultExpression) {
				tabType = 1; // 设置显示表情集合
				defaultTabButton.setVisibility(View.GONE);
				cloudcallTabButton.setVisibility(View.GONE);
			}

			// 添加特殊表情
			for (int i = 0; i < EmojiManager.extraFaceGroupCount; i++) {
				if (pointViews[i] == null) {
					pointViews[i] = findViewById(pageSelectIds[i]);
				}

				if (gridViews[i] == null) {
					gridViews[i] = (GridView) View.inflate(getContext(), Layout.chat_grid, null);
				}

				cloudcallGrids.add(gridViews[i]);
			}

			cloudcallAdapter = new GridPagerAdapter(cloudcallGrids);
		}

		// Binds the first page's adapters and click listener before the pager is attached.
		switchTab(gridViews, tabType, 0);

		viewPager = findViewById(Id.viewpager);
		viewPager.setAdapter(tabType == 0 ? defaultAdapter : cloudcallAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	// 显示相应表情显示的位置
	private void showPage(List<GridView> grids, int tabType, int pageIndex) {
		// Every grid of the tab gets a new adapter, not only the visible one, because the grids
		// may still be bound to the other tab's data.
		for (int i = 0; i < grids.size(); i++) {
			// Each grid gets its own adapter bound to its tab and page.
			grids.get(i).setAdapter(new ExpressionGridAdapter(getContext(), tabType, i));
			if (i == pageIndex) {
				ImageView pointView = pointViews[i];

				pointView.setVisibility(View.VISIBLE);
				pointView.setImageDrawable(getResources().getDrawable(Drawable2.page_point_focused));
			} else {
				ImageView pointView = pointViews[i];

				pointView.setVisibility(View.VISIBLE);
				pointView.setImageDrawable(getResources().getDrawable(Drawable2.page_point_unfocused));
			}
		}
	}

	// 切换tab置当前pager
	private void switchTab(GridView[] views, int tabType, int pageIndex) {
		// Hides every dot first, so dots for pages beyond the new tab's page count stay hidden.
		currentTab = tabType;

		for (int i = 0; i < pointViews.length; i++) {
			if (pointViews[i] != null) {
				pointViews[i].setVisibility(View.GONE);
			}
		}

		if (tabType == 0) {
			showPage(defaultGrids, tabType, pageIndex);

			defaultTabButton.setBackgroundResource(Drawable2.expression_tab_selected);
			cloudcallTabButton.setBackgroundResource(Drawable2.expression_tab_unselected);
		} else if (tabType == 1) {
			showPage(cloudcallGrids, tabType, pageIndex);

			defaultTabButton.setBackgroundResource(Drawable2.expression_tab_unselected);
			cloudcallTabButton.setBackgroundResource(Drawable2.expression_tab_selected);
		}

		// Only the grid at pageIndex gets the listener; onPageSelected calls this again so a newly
		// shown page becomes tappable.
		views[pageIndex].setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Id.btn_default_expression) {
			switchTab(gridViews, 0, 0);
			// Replacing the adapter resets the pager to page 0, which matches the pageIndex of 0
			// passed above.
			viewPager.setAdapter(defaultAdapter);
			defaultAdapter.notifyDataSetChanged();
		} else if (v.getId() == Id.btn_cloudcall_expression) {
			switchTab(gridViews, 1, 0);
			viewPager.setAdapter(cloudcallAdapter);
			cloudcallAdapter.notifyDataSetChanged();
		}
	}

	// 表情滑动事件监听
	private final class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab and passes the new page, which moves the focused dot and attaches the
			// click listener to that page's grid.
			switchTab(gridViews, currentTab, position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {}
	}

	// 表情选择监听
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Item ids are pageIndex*21+position. Each full page's last cell (ids 20, 41 and 62),
			// id 79 (the 17th cell of page 3), and on the cloudcall tab id 24 (the 4th cell of
			// page 1) act as delete keys.
			if (id == 20 || id == 41 || id == 62 || id == 79 || (currentTab == 1 && id == 24)) {
				int startIndex = editText.getSelectionStart();
				int allCount = editText.getText().length();

				if (allCount > 2) {
					if (startIndex == -1) {
						if (allCount == 6) {
							editText.getEditableText().length();
						} else if (allCount == 5) {
							editText.getEditableText().length();
						} else if (allCount == 4) {
							editText.getEditableText().length();
						} else if (allCount == 3) {
							editText.getEditableText().length();
						}
					} else if (startIndex > 2) {
						// 删除光标前的表情代码，找不到则删除光标前1个字符
						boolean findShortCode = false;
						// Tries codes of length 3 to 6 ending at the cursor, shortest first, and
						// removes the first one EmojiManager recognises; lengths reaching past the
						// text start are skipped.
						for (int i = 3; i < 7; i++) {
							if (startIndex - i < 0) {
								continue;
							}

							String subCode =
								editText.getEditableText().subSequence(
									startIndex - i, startIndex).toString();
							if (EmojiManager.containsShortCode(subCode)) {
								editText.getEditableText().delete(startIndex - i,
										startIndex);
								findShortCode = true;
								break;
							}
						}

						if (!findShortCode) {
							editText.getEditableText().delete(startIndex - 1, startIndex);
						}

					} else if (startIndex > 0 && startIndex <= 2) {
						editText.getEditableText().delete(startIndex - 1, startIndex);
					}
				} else if (allCount > 0) { // 输入框还有文字，且文字长度<=2，删除光标前1个字符
					if (startIndex != -1 && startIndex > 0) {
						editText.getEditableText().delete(startIndex - 1, startIndex);
					}
				}
			} else if (id < 79) {
				// Converts the cell id to an icon index by subtracting the delete cells that come
				// before it. For example, id 45 becomes 43 because cells 20 and 41 are skipped,
				// and id 21 becomes 20.
				int codeIndex = (int) id;
				if (codeIndex > 61) {
					codeIndex -= 3;
				} else if (codeIndex > 40) {
					codeIndex -= 2;
				} else if (codeIndex >= 20) {
					codeIndex -= 1;
				}

				// On the cloudcall tab, an index past the icon array points at a cell without an
				// icon, so the tap is ignored.
				if (currentTab == 1 && codeIndex >= EmojiManager.extraFaceResIds.length) {
					// 最后一个表情不做任何处理
				} else {
					String emojiShortCode = EmojiManager.buildCode(codeIndex, currentTab);
					int startIndex = editText.getSelectionStart();

					// A cursor inside the text inserts there; a cursor at the end or -1 (no
					// selection) appends.
					if (startIndex >= 0 && startIndex < editText.getText().length()) {
						editText.getEditableText().insert(startIndex, emojiShortCode);
					} else {
						editText.getEditableText().append(emojiShortCode);
					}
				}
			}
		}
	};

	public void setEditTextContent(EditText editText) {
		this.editText = editText;
	}

	// 网格页适配
	final class GridPagerAdapter extends PagerAdapter {
		/**
		 * Holds the list passed in, not a copy, so it pages over the same grid instances the outer
		 * view re-binds.
		 */
		private List<GridView> grids;

		public GridPagerAdapter(List<GridView> grids) {
			this.grids = grids;
		}

		@Override
		public Object instantiateItem(ViewGroup viewPager, int position) {
			((ViewPager) viewPager).addView(grids.get(position));

			return grids.get(position);
		}

		@Override
		public void destroyItem(ViewGroup viewPager, int position, Object object) {
			((ViewPager) viewPager).removeView(grids.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its grid view, so identity comparison is enough.
			return view == object;
		}

		@Override
		public int getCount() {
			return grids.size();
		}
	}

}
