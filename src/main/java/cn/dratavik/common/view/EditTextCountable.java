/*
 * A compound view that inflates an EditText and a counter TextView into this LinearLayout and,
 * when the XML gives a positive maximum, caps the input length and shows typed/max. The
 * orientation attribute picks which layout file is inflated, and the view itself is the
 * TextWatcher that refreshes the counter.
 */
package cn.dratavik.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dratavik.common.R;

/**
 * 带有计算，限制输入字数的EditText
 * 
 * 
 */
public class EditTextCountable extends LinearLayout implements TextWatcher {

	/** 输入框 */
	private EditText editText;
	/** 显示数量的TextView */
	private TextView countView;

	/** 提示文字 */
	private String hintText;
	/** 最大输入数量 */
	private int maxCount;
	/** 布局加载器 */
	private LayoutInflater inflater;

	/**
	 * Inflates no layout, so editText and countView stay null on this path.
	 */
	public EditTextCountable(Context context) {
		super(context);
	}

	public EditTextCountable(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 取得自定义控件的属性
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextCountable);
		// 初始化提示文字
		hintText = a.getString(R.styleable.EditTextCountable_hintContent);
		// 初始化最大输入数量
		maxCount = a.getInt(R.styleable.EditTextCountable_maxCount, 0);
		// 布局方向
		String orientation = a.getString(R.styleable.EditTextCountable_orientation);
		a.recycle();

		// 得到inflater
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载对应布局
		if (orientation == null || "".equals(orientation) || !orientation.equals("horizontal")) {
			// Any orientation other than exactly "horizontal", including none, picks the default
			// layout.
			inflater.inflate(R.layout.edittext_countable, this);
		} else {
			inflater.inflate(R.layout.edittext_countable_horizontal, this);
		}

		// 初始化布局中控件
		editText = findViewById(R.id.et_countable_content);
		countView = findViewById(R.id.tv_countable_view);

		// 设置内容
		editText.setHint(hintText);
		// 设置过滤器
		if (maxCount > 0) {
			// Only for a positive maxCount: the filter rejects input beyond it, e.g. max 140 shows
			// "0/140" and then "n/140"; with the default 0 no filter, counter text or watcher is
			// set.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxCount) });
			countView.setText("0/" + maxCount);
			editText.addTextChangedListener(this);
		}
	}

	/** 设置文字显示 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Counts the whole field's characters rather than the changed span; LengthFilter counts
		// the same units, so typing stops the count at maxCount.
		countView.setText(editText.getText().toString().length() + "/" + maxCount);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Recomputes the same text as onTextChanged, so each edit sets the counter twice with
		// equal values.
		countView.setText(editText.getText().toString().length()+ "/" + maxCount);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/***
	 * 设置EditText的内容
	 * 
	 * @param data
	 */
	public void setText(String data) {
		// The text passes through the length filter and watcher, so longer text is cut to maxCount
		// and the counter updates.
		editText.setText(data);
	}

	/***
	 * 得到EditText的内容
	 * 
	 */
	public String getText() {
		return editText.getText().toString();
	}

	/**
	 * Filters set on the returned field replace the length filter set in the constructor.
	 */
	public EditText getEditText() {
		return editText;
	}

}
