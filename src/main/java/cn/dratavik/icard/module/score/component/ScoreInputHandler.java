/*
 * Edits a score EditText from custom keyboard codes. Fixed codes trigger a focus request, a
 * half-point append, plus one, minus one and delete, and any other code is inserted as the
 * character (char) key. Every path ends by capping the resulting value at 999, and the method
 * always reports the key as handled.
 */
package cn.dratavik.icard.module.score.component;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import cn.dratavik.icard.module.components.keyboard.BaseKeyboard;
import cn.dratavik.icard.util.NumberUtils;

public final class ScoreInputHandler extends BaseKeyboard {

	public ScoreInputHandler(final Context context) {

		super(context);
	}

	@Override
	public boolean handleKey(final EditText editText, final int key) {

		int insertIndex = 0;
		final Editable editable = editText.getText();
		// The text length serves as the edit position, so appends and deletes always happen at the
		// end.
		final int start = editText.length();

		if (key == -3) {
			requestFocusView();
		} else if (key == -100) {
			final String currentText = editable.toString();
			// 没有输入时不用添加
			if (currentText.length() > 0) {
				// 已经包含小数点字符串，不需要
				if (currentText.indexOf(".") < 0) {
					// Appends only once: "12" becomes "12.5", while empty text or text that
					// already has a dot is left alone.
					editable.append(".5");
				}
			}
		} else if (key == 21) {
			final String oriScore = editText.getText().toString();
			if (NumberUtils.isInteger(oriScore)) {
				// Integer text stays an integer ("7" becomes "8"); decimal text goes through float
				// ("7.5" becomes "8.5").
				final int nowScore = Integer.parseInt(oriScore) + 1;
				editText.setText("" + nowScore);
			} else if (NumberUtils.isNumeric(oriScore)) {
				final float nowScore = Float.parseFloat(oriScore) + 1f;
				editText.setText("" + nowScore);
			}
		} else if (key == 22) {
			final String oriScore = editText.getText().toString();
			// Empty text or a value at or below zero returns early, before the 999 cap.
			if (oriScore.length() == 0 || Float.parseFloat(oriScore) <= 0)
				return true;

			if (NumberUtils.isInteger(oriScore)) {
				final int nowScore = Integer.parseInt(oriScore) - 1;
				editText.setText("" + nowScore);
			} else if (NumberUtils.isNumeric(oriScore)) {
				final float nowScore = Float.parseFloat(oriScore) - 1f;
				editText.setText("" + nowScore);
			}
		} else if (key == -5) { // delete
			if (editable != null && editable.length() > 0) {
				if (start > 0) {
					final String str = editable.toString();
					if (str != null && !str.equals("0")) {
						int index = str.indexOf(".");
						if (index >= 0) {
							// Text containing a dot loses its last two characters at once, e.g.
							// "12.5" becomes "12".
							editable.delete(start - 2, start);
						} else {
							// Deleting the only digit leaves "0" rather than empty text: "7"
							// becomes "0", while "75" becomes "7".
							if (start - 1 == 0) {
								editText.setText("0");
							} else {
								editable.delete(start - 1, start);
							}
						}
					}
				}
			}
		} else {
			// 只有"0"时替换掉，否则追加到末尾
			if (editable.toString().equals("0")) {
				// A lone "0" is replaced, so typing 5 gives "5" rather than "05".
				editable.delete(0, 1);
			} else {
				insertIndex = start;
			}

			// 已经包含小数点
			if (editable.toString().contains(".")) {
				// Typing after a half-point restarts the entry: "12.5" followed by 3 gives "3".
				editText.setText(Character.toString((char) key));
			}
			// 还没有包含小数点
			else {
				editable.insert(insertIndex, Character.toString((char) key));
			}
		}

		// max score
		final String scoreText = editText.getText().toString();
		final float maxScore = scoreText.length() > 0 ? Float.parseFloat(scoreText) : 0f;
		// For example, "999" followed by 1 becomes "9991" and is reset to "999".
		if (maxScore > 999) {
			editText.setText("999");
		}

		return true;
	}

}
