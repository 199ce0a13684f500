/*
 * Supplies the icon cells for one page of one emoji set, with 21 cells per page. The cell at
 * position p on page n maps to icon index n*21+p in EmojiManager's resource array for the tab.
 * That index also serves as the item id, which the picker's click handler decodes. Each cell is
 * inflated from a single-image layout and reused when Android passes back an old view.
 */
package cn.dratavik.im.ui.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dratavik.common.res.AppResources.Id;
import cn.dratavik.common.res.AppResources.Layout;
import cn.dratavik.im.data.EmojiManager;

/**
 * 表情页适配器
 */
public final class ExpressionGridAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * 0 selects faceResIds, any other value selects extraFaceResIds.
	 */
	int tabType;
	int pageIndex;

	public ExpressionGridAdapter(Context context, int tabType, int pageIndex) {
		this.context = context;
		this.pageIndex = pageIndex;
		this.tabType = tabType;
	}

	@Override
	public int getCount() {
		int count = 0;
		// Pages below the set's group length are full (21 cells); at or beyond it, only default
		// page 3 (17 cells) and cloudcall page 1 (4 cells) hold anything, and any other page is
		// empty.
		if (tabType == 0) {
			if (pageIndex >= EmojiManager.faceGroupLength) {
				if (pageIndex == 3) {
					count = 17;
				}
			} else if (pageIndex < EmojiManager.faceGroupLength) {
				count = 21;
			} else {
				count = EmojiManager.faceResIds.length % pageIndex * 21;

				if (count == 0) {
					count = 21;
				}
			}
		} else {
			if (pageIndex >= EmojiManager.extraFaceGroupLength) {
				if (pageIndex == 1) {
					count = 4;
				}
			} else if (pageIndex < EmojiManager.extraFaceGroupLength) {
				count = 21;
			} else {
				count = EmojiManager.extraFaceResIds.length % pageIndex * 21;

				if (count == 0) {
					count = 21;
				}
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (tabType == 0) {
			return EmojiManager.faceResIds[pageIndex * 21 + position];
		} else {
			return EmojiManager.extraFaceResIds[pageIndex * 21 + position];
		}
	}

	@Override
	public long getItemId(int position) {
		// Globally unique within the tab, e.g. page 2 position 5 gives 47; the picker uses this
		// value to find delete cells and icon indexes.
		return pageIndex * 21 + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when one is passed in, so only the image resource changes.
		if (convertView == null) {
			convertView = View.inflate(context, Layout.chat_singleexpression, null);
		}

		int index = pageIndex * 21 + position;
		int resId;

		if (tabType == 0) {
			resId = EmojiManager.faceResIds[index];
		} else {
			resId = EmojiManager.extraFaceResIds[index];
		}

		((ImageView) convertView.findViewById(Id.image)).setImageResource(resId);

		return convertView;
	}
}
