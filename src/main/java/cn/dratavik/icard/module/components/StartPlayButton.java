/*
 * A round start button surrounded by a ring that keeps growing outward, thinning and fading. The
 * inner Button is created in the constructor but only sized and added on the first onMeasure,
 * which also builds the ValueAnimator. Each animator update sets the ring's radius, stroke and
 * alpha, and dispatchDraw then paints the ring over the children. Touches on the button switch a
 * pressed flag and restart the animation with a shorter duration and a wider reach; attaching
 * restarts it and detaching cancels it.
 */
package cn.dratavik.icard.module.components;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;

/**
 * 开始按钮，周围绘制扩散的圆环动画
 */
public class StartPlayButton extends FrameLayout{
    
    public StartPlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        currentAlpha = 229;
        // strokeWidth is static, so every instance shares the value set by the most recently
        // constructed one.
        strokeWidth = AndroidUtils.dpToPx(context, 5.0F);
        setBackgroundResource(R.drawable.bg_home_middle);
        // The button exists from construction so setOnClickListener can reach it, but it is not
        // added until onMeasure.
        button = new Button(context);
    }
    
    public StartPlayButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public StartPlayButton(Context context) {
        this(context, null);
    }
    
    private ValueAnimator animator;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pressed;
    private int currentAlpha;
    private int halfHeight;
    private int maxRadius;//留一定的边距
    private int minRadius;
    private int currentRadius;
    private int currentStroke;
    private static int strokeWidth ;
    private static int longDuration = 2000;
    private static int shortDuration = 1000;
    private Button button;
    
    public final void restartAnimation(){
        
        // Before the first onMeasure the animator is null and nothing happens; otherwise a running
        // animator is cancelled so the new duration starts with a fresh cycle.
        if(animator != null && animator.isStarted()){
            animator.cancel();
        }
        if(animator != null && !animator.isStarted()){
            if(pressed){
                animator.setDuration(shortDuration);
            }else{
                animator.setDuration(longDuration);
            }
            animator.start();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is drawn until onMeasure has set both radii, nor once the stroke has thinned to
        // 1 pixel or less.
        if (currentStroke <= 1.0f || minRadius == 0 || maxRadius == 0) {
            return;
        }
        paint.setStrokeWidth(currentStroke);
        paint.setAlpha(currentAlpha);
       
        // Drawn after super.dispatchDraw, so the ring sits over the button.
        canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, currentRadius, paint);
        
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /** 不拦截触摸事件，交给子button处理 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        halfHeight = height/2;
        maxRadius = halfHeight - AndroidUtils.dpToPx(getContext(), 10.0F);
        // Only the first pass builds the button and animator; later passes update halfHeight and
        // maxRadius but keep the first button size and minRadius.
        if(getChildCount() == 0){
            // At density 1, a height of 200 gives halfHeight 100, maxRadius 90 and a 160 by 160
            // button, and with a 5 pixel stroke minRadius is 80 + 2 = 82.
            final int buttonWidth = height - AndroidUtils.dpToPx(getContext(), 40.0F);
            final int buttonHeight = buttonWidth;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
            params.gravity = Gravity.CENTER;
            // The button takes this view's id, so a click listener sees the id the layout gave the
            // frame.
            button.setId(getId());
            button.setLayoutParams(params);
            button.setText(getContext().getString(R.string.home_start));
            button.setTextColor(getContext().getResources().getColor(R.color.main_color));
            button.setTextSize(28);
            button.getPaint().setFakeBoldText(true);
            button.setBackgroundResource(R.drawable.ic_start_play);
            button.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            pressed = true;
                            restartAnimation();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            pressed = false;
                            restartAnimation();
                            break;
                    }
                    // Returning false lets the button still handle the event and fire its click
                    // listener.
                    return false;
                }
            });
            addView(button);
            minRadius = (buttonWidth/2 + strokeWidth / 2);
            if(currentRadius == 0){
                currentRadius = minRadius;
            }
            // Updates apply only below 1 in the range 0 to 3, which leaves a pause each cycle. The
            // accelerate-decelerate curve passes 1 about 39 percent of the way into a cycle, so at
            // 2000 ms the ring grows for about 780 ms and then rests.
            animator = ValueAnimator.ofFloat(0, 3);
            animator.setDuration(longDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // With the numbers above, not pressed, a value of 0.5 gives radius 82 + 8 *
                    // 0.5 = 86, stroke 5 - 2.5 truncated to 2 and alpha 229 - 76.5 truncated to
                    // 152; when pressed, the reach is halfHeight, 100, instead of 90.
                    float value = (Float) animation.getAnimatedValue();
                    // Values from 1 to 3 leave the fields untouched, which gives the pause between
                    // rings.
                    if (value >= 1) {
                        return;
                    }
                    // 圆点扩散
                    currentRadius = (int) (minRadius + (pressed ? (halfHeight - minRadius) : (maxRadius - minRadius)) * value);
                    currentStroke = (int) (strokeWidth - (0 + strokeWidth) * value);
                    currentAlpha = (int) (229f - value * 153f);
                    invalidate();
                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the ring when the view comes back to a window; on the first attach the animator
        // may not be built yet.
        restartAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the update callbacks and their invalidate calls while the view is
        // detached.
        if(animator != null){
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // The field is null only while the superclass constructor runs, because Java assigns it
        // after super returns; posting delays the call until the button exists. The listener goes
        // on the button, never on this frame.
        if(button == null){
            post(new Runnable() {
                @Override
                public void run() {
                    button.setOnClickListener(l);
                }
            });
        }else{
            button.setOnClickListener(l);
        }
    }
}
