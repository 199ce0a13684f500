/*
 * Provides an on-screen keypad, loaded from R.xml.symbols, that draws every key itself and edits
 * the text of whichever PKEditText is currently attached. onPress and onRelease store the pressed
 * key so onDraw can colour it; the attached field changes when a field is touched or when the left
 * and right keys move through the field list by index. Typed values are at most two digits,
 * optionally followed by ".5", and a lone "0" is replaced by the first digit typed. hide and the
 * field's touch handler both report visibility changes to the VisibilityListener.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.dratavik.icard.R;

import java.util.List;

public class PKKeyboardView extends KeyboardView{
	Keyboard keyboard;
	/**
	 * When true, the ".5" key does nothing.
	 */
	boolean disenableDecimal = false;
	/**
	 * -1000 is the "no key pressed" value, restored on every key release.
	 */
	int pressedKey = -1000;//记录被按下的键 用于绘制
	private PKEditText editText;
	/**
	 * List order must match each field's index.
	 */
	List<PKEditText> editTexts;
	
	public PKKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public PKKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		keyboard = new Keyboard(context, R.xml.symbols);
		setKeyboard(keyboard);
		setOnKeyboardActionListener(keyListener);
	}
	
	
	
	public void setkeyboardListener(VisibilityListener listener) {
		this.listener = listener;
	}

	/**
	 * Public because PKEditText calls it directly when it shows the keyboard.
	 */
	public VisibilityListener listener;
	public interface VisibilityListener{
		public void onVisibilityChanged(boolean visibility);
	}
	
	/**
	 * Notifies only when the keypad was visible, so repeated calls report the change once.
	 */
	public final void hide(){
		if(getVisibility()==View.VISIBLE){
			setVisibility(View.GONE);
			if(listener!=null){
				listener.onVisibilityChanged(false);
			}
		}
	}
	
	
	
	
	@Override
	public void onDraw(Canvas canvas) {
		List<Keyboard.Key> keys = getKeyboard().getKeys();
		for (Keyboard.Key key : keys) {
			// These codes are the keys handled specially in onKey plus the '0' digit (code 48);
			// they get a grey background that turns white while pressed, all other keys the
			// reverse.
			if(key.codes[0]==48||key.codes[0]==-5||key.codes[0]==-100||key.codes[0]==21||key.codes[0]==-3||key.codes[0]==22){
				
				NinePatchDrawable drawableL;
				if(key.codes[0]==pressedKey){//按下变为白色
					drawableL = (NinePatchDrawable) getResources().getDrawable(R.drawable.keyboard_bg_white);
				}else{
					drawableL = (NinePatchDrawable) getResources().getDrawable(R.drawable.keyboard_bg_grey);
				}
				// The top edge is moved down 10 pixels, leaving a strip above each key undrawn.
				drawableL.setBounds(key.x, key.y+10, key.x+key.width, key.y+key.height);
				drawableL.draw(canvas);
			}else{
				NinePatchDrawable drawableL;
				if(key.codes[0]==pressedKey){//按下变为灰色
					drawableL = (NinePatchDrawable) getResources().getDrawable(R.drawable.keyboard_bg_grey);
				}else{
					drawableL = (NinePatchDrawable) getResources().getDrawable(R.drawable.keyboard_bg_white);
				}
				drawableL.setBounds(key.x, key.y+10, key.x+key.width, key.y+key.height);
				drawableL.draw(canvas);
			}
			if(key.label!=null){
				Paint paint = new Paint();
				paint.setTextAlign(Paint.Align.CENTER);
				int textSize = (int) getResources().getDimension(R.dimen.keyboard_key_label_size);
				paint.setTextSize(textSize);
				paint.setColor(Color.GRAY);

				//获取文字宽高
				Rect r = new Rect();
				// Only the first character is measured, so a label is centred by the size of its
				// first character.
				paint.getTextBounds(key.label.toString(), 0, 1, r);	
				// With CENTER alignment this puts x at about the key's middle: width 100, text
				// width 20 gives 40 + 10 = 50.
				int disX = (key.width-r.width())/2 + r.width()/2;//调整x轴偏移量让文字居中
				int disY = (key.height - r.height())/2;//调整y轴偏移量让文字居中
				disY += r.height();//由于是左下角为原点所以需要调整
				canvas.drawText(key.label.toString(), key.x+disX, key.y+disY, paint);
			}else{
				Drawable drawable;
            	// Keys without a label are drawn from their icon, centred by its minimum size: key
            	// width 100, icon 40 gives l = 30, bounds x+30 to x+70.
            	int l = (key.width-key.icon.getMinimumWidth())/2;
            	int t = (key.height-key.icon.getMinimumHeight())/2;
            	
            	drawable = key.icon;
            	drawable.setBounds(key.x+l, key.y+t, key.x+key.width-l, key.y+key.height-t);
            	drawable.draw(canvas);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		if(me.getAction()==MotionEvent.ACTION_DOWN){
			touching = true;
		}else if(me.getAction()==MotionEvent.ACTION_UP){
			touching = false;
		}
		return super.onTouchEvent(me);
	}
	boolean touching = false;//触摸屏幕标记
	
	private OnKeyboardActionListener keyListener = new OnKeyboardActionListener() {
		@Override
		public void swipeUp() {}
		@Override
		public void swipeRight() {}
		@Override
		public void swipeLeft() {}
		@Override
		public void swipeDown() {}
		@Override
		public void onText(CharSequence text) {}
		@Override
		public void onRelease(int primaryCode) {pressedKey = -1000;}
		@Override
		public void onPress(int primaryCode) {pressedKey = primaryCode;}
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			if (editText != null) {
		        Editable editable = editText.getText();
		        int start = editText.length();
		        if(primaryCode == -3){//隐藏
		        	hide();
		        }else if(primaryCode == -100){//.5
		        	// ".5" is added only to one or two characters with no dot: "12" becomes
		        	// "12.5", while "123" and "3.5" stay as they are.
		        	if(!disenableDecimal){
		        		String txt = editable.toString();
		            	if(txt.length()>0&&txt.length()<=2&&txt.indexOf(".")<0) editable.append(".5");
		        	}
		        } else if(primaryCode==21){//左移
		        	// Moves to the previous field by index, wrapping from the first to the last;
		        	// requestFocus also switches the backgrounds.
		        	if(editTexts!=null){
		        		PKEditText temp = null;
		        		if(editText.getIndex()>0){
		        			temp = editTexts.get(editText.getIndex()-1);
		    			}else{
		    				temp = editTexts.get(editTexts.size()-1);
		    			}
		        		if(temp!=null){
		        			temp.requestFocus();
		        			setEditText(temp);
		        		}
		        	}
		        }else if(primaryCode==22){//右移
		        	// Moves to the next field, wrapping from the last back to the first.
		        	if(editTexts!=null){
		        		PKEditText temp = null;
		        		if(editText.getIndex()+1<editTexts.size()){
		        			temp = editTexts.get(editText.getIndex()+1);
		    			}else{
		    				temp = editTexts.get(0);
		    			}
		        		if(temp!=null){
		        			temp.requestFocus();
		        			setEditText(temp);
		        		}
		        	}
		        } else if (primaryCode == -5 ) { //退格
		            // "0" is left alone; text with a dot loses its last two characters ("12.5"
		            // becomes "12"); a single digit becomes "0"; otherwise one character is
		            // removed ("12" becomes "1").
		            if (editable!=null&&editable.length()>0) {
		                if(start>0){
		                	String txt = editable.toString();	                	
		                	if(txt!=null&&!txt.equals("0")){	                		
		                		if(txt.indexOf(".")>=0){ //有“.”删除两位数字
		                			editable.delete(start-2, start);
		                		}else{
			                		if(start-1==0){
			                			editText.setText("0");
			                		}else{
			                			editable.delete(start-1, start);	                			
			                		}
		                		}
		                	}
		                }
		                
		            } 
		        }else{
		        	// The key code is inserted as a character, so digit keys use character codes.
		        	// "0" then 7 gives "7" (inserted at 0 after the delete), "7" then 4 gives
		        	// "74", and "74" or "7.5" ignore further digits.
		        	String temp = editable.toString();
		        	int index1 = 0;
		        	if(temp.equals("0")){
		        		editable.delete(0, 1);
		        	}else{
		        		index1 = start;
		        	}
		        	
		        	temp = editable.toString();
		        	if(temp.indexOf(".")>=0||temp.length()>1){
		        	}else{
		        		editable.insert(index1, Character.toString((char)primaryCode));
		        	}
		        }
			}
		}
	};
	
	public void setDisenableDecimal(boolean disenable){
		disenableDecimal = disenable;
	}
	
	public void setEditText(PKEditText editText){
		this.editText = editText;
	}
	
	public void setPkEditTextList(List<PKEditText> editTexts){
		this.editTexts = editTexts;
	}
	
	
}
