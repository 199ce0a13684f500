/*
 * Enumerates three log text sizes, each pairing a font size with a title string resource, and
 * indexes them both by array position and by font size.
 */
package cn.dratavik.common.log;

import android.util.SparseArray;

import cn.dratavik.common.R;

public enum LogSize {
	/**
	 * Font sizes are written as a base plus 2, giving 8, 10 and 12.
	 */
	SMALL(6 + 2, R.string.small_title),
	MEDIUM(8 + 2, R.string.medium_title),
	LARGE(10 + 2, R.string.large_title);

	private static LogSize[] sizes = new LogSize[3];
	private static final SparseArray<LogSize> sizesByKey = new SparseArray<LogSize>();

	/**
	 * 字体大小
	 */
	Integer key;

	/**
	 * 标签
	 */
	int titleResId;

	LogSize(Integer fontSize, int titleResId) {
		this.key = fontSize;
		this.titleResId = titleResId;
	}

	static {
		sizes[0] = SMALL;
		sizes[1] = MEDIUM;
		sizes[2] = LARGE;
		sizesByKey.put(SMALL.key, SMALL);
		sizesByKey.put(MEDIUM.key, MEDIUM);
		sizesByKey.put(LARGE.key, LARGE);
	}
}
