/*
 * Provides a labelled on/off switch: a layout holding a text label and a check box is inflated
 * into this view, and the label shows one of two texts depending on whether the box is checked.
 * Styled attributes can set both texts and the box background. Each change of the box updates the
 * label first and then tells the optional CheckedListener. A null or empty text for the current
 * state never clears the label; the last text shown, or the layout's own text, stays.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dratavik.icard.R;

public class PKConfigSwitch extends RelativeLayout{
	String checkedText;
	String noCheckedText;
	TextView textView;
	public CheckBox checkBox;
	CheckedListener listener;

	public PKConfigSwitch(Context context) {
		super(context);
		init(context, null);
	}
	public PKConfigSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	public PKConfigSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		// Without attributes the texts stay null and the layout's own background is kept.
		int btnBg = 0;
		if(attrs!=null){
			// Attributes are read by position in the PKSwitch styleable array: 0 is the unchecked
			// text, 1 the checked text, 2 the box background resource (0 if absent); recycle must
			// come after the last read.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PKSwitch);
			noCheckedText = a.getString(0);
			checkedText = a.getString(1);
			btnBg = a.getResourceId(2, 0);
			a.recycle();
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated children to this view, which is why
		// findViewById on the next lines finds the label and the box.
		inflater.inflate(R.layout.pk_config_switch_layout, this);
		textView = findViewById(R.id.tv_switch_text);
		checkBox = findViewById(R.id.cb_switch_btn);
		// A result of 0 means no background attribute was given, so the box keeps the layout's
		// background.
		if(btnBg>0){
			checkBox.setBackgroundResource(btnBg);
		}
		// The label starts from the state the box has after inflation.
		if(checkBox.isChecked()){
			if(checkedText!=null&&checkedText.length()>0) textView.setText(checkedText);
		}else{
			if(noCheckedText!=null&&noCheckedText.length()>0) textView.setText(noCheckedText);
		}
		// The same listener serves user taps and setChecked, so both paths update the label and
		// reach the CheckedListener.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(checkedText!=null&&checkedText.length()>0) textView.setText(checkedText);
				}else{
					if(noCheckedText!=null&&noCheckedText.length()>0) textView.setText(noCheckedText);
				}
				if(listener!=null){
					listener.notifyChecked(isChecked);
				}
			}
		});
	}
	
	/**
	 * CompoundButton calls its listener only when the state really changes, so setting the current
	 * state again neither redraws the label nor notifies.
	 */
	public void setChecked(boolean isChecked){
		checkBox.setChecked(isChecked);
	}
	
	/**
	 * The label is refreshed for the current state right away, so the new text shows at once if
	 * the box is checked.
	 */
	public void setCheckedText(String text){
		checkedText = text;
		
		if(checkBox.isChecked()){
			if(checkedText!=null&&checkedText.length()>0) textView.setText(checkedText);
		}else{
			if(noCheckedText!=null&&noCheckedText.length()>0) textView.setText(noCheckedText);
		}
	}
	
	public void setNoCheckedText(String text){
		noCheckedText = text;
		
		if(checkBox.isChecked()){
			if(checkedText!=null&&checkedText.length()>0) textView.setText(checkedText);
		}else{
			if(noCheckedText!=null&&noCheckedText.length()>0) textView.setText(noCheckedText);
		}
	}
	
	/**
	 * Only one listener is held; a new one replaces the old, and null stops notifications.
	 */
	public void setOnCheckedChangeListener(CheckedListener listener){
		this.listener = listener;
	}
	
	public interface CheckedListener{
		public void notifyChecked(boolean isChecked);
	}
}
