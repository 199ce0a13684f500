/*
 * A single-line, centred TextView whose background is a rounded GradientDrawable built from custom
 * attributes: radius, fill colour or colour list, solid or dashed stroke, and a darkening factor.
 * When the fill is a single colour, the constructor derives a pressed colour by scaling its HSV
 * brightness, and the inner RoundDrawable switches colours in onStateChange as the view is
 * pressed. A match_parent radius size makes the drawable recompute a fully round radius on each
 * bounds change. setSolidColor later replaces the fill with one flat colour.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dratavik.icard.R;

public final class RoundButton extends TextView {
    
    public RoundButton(Context context) {
        this(context, null);
    }
    
    public RoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        // Attributes are read by index (0 fill, 1 stroke colour, 2 stroke width, 3 dash width, 4
        // dash gap, 5 radius size, 6 darkening factor), so the order of the RoundButton styleable
        // must stay as it is.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundButton);
        
        int height = a.getLayoutDimension(5, 0);
        // A pixel dimension is used directly as the corner radius; match_parent gives 0 here and
        // is worked out later from the bounds.
        float radius = (height == ViewGroup.LayoutParams.MATCH_PARENT) ? 0 : height;
        ColorStateList colorStat = a.getColorStateList(0);
        int strokeColor = a.getColor(1, Color.TRANSPARENT);
        int strokeW = a.getDimensionPixelSize(2, 0);
        int strokeP = a.getDimensionPixelSize(3, 0);
        int strokeD = a.getDimensionPixelSize(4, 0);
        float darkenF = a.getFloat(6, 0.8f);
        
        a.recycle();
        
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        
        // 高度为 match_parent 时按边界计算为圆形
        RoundDrawable d = new RoundDrawable(height == ViewGroup.LayoutParams.MATCH_PARENT);
        d.setCornerRadius(radius);
        d.setStroke(strokeW, strokeColor, strokeP, strokeD);
        if (colorStat == null)
            colorStat = ColorStateList.valueOf(Color.TRANSPARENT);
        // A stateful list is used as is. Otherwise a pressed color is derived, unless darkenF is
        // near zero, since it scales the brightness.
        if (colorStat.isStateful())
            d.setColorStateList(colorStat);
        else if (darkenF > 0.0001f) {
            int color = colorStat.getDefaultColor();
            int baseColor = color;
            
            // 全透明时用半透明灰色计算按下颜色
            if ((color >> 24) == 0) {
                baseColor = 0x22808080;
            }
            
            float[] hsv = new float[3];
            Color.colorToHSV(baseColor, hsv);
            // Multiplies the brightness: with the default 0.8, a value of 0.5 becomes 0.4.
            hsv[2] = hsv[2] * darkenF;
            int darkerColor = Color.HSVToColor(baseColor >> 24, hsv);
            // The pressed entry must come first, because ColorStateList returns the first matching
            // entry and the empty set matches every state.
            int[][] states = new int[][] { new int[] { android.R.attr.state_pressed },
                    new int[] {} };
            int[] colors = new int[] { darkerColor, color };
            d.setColorStateList(new ColorStateList(states, colors));
        } else {
            d.setColor(colorStat.getDefaultColor());
        }
        
        setBackground(d);
    }
    
    private final static class RoundDrawable extends GradientDrawable {
        
        boolean circular = false;
        
        RoundDrawable(boolean circ) {
            super();
            this.circular = circ;
        }
        
        private ColorStateList colorStateList;
        
        public final void setColorStateList(ColorStateList colors) {
            colorStateList = colors;
            
            // Applies the default colour at once, so the first draw, before any state change, is
            // already filled.
            setColor(colorStateList.getDefaultColor());
        }
        
        @Override
        public final boolean isStateful() {
            // Reporting stateful makes the view pass its pressed state to onStateChange.
            return super.isStateful() || (colorStateList != null && colorStateList.isStateful());
        }
        
        @Override
        protected final void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            
            if (circular) {
                RectF rectF = new RectF(getBounds());
                
                // Half the shorter side: bounds of 200 by 80 give a radius of 40, so the short
                // ends form semicircles.
                float cornerRadius = (rectF.height() > rectF.width()) ? rectF.width() : rectF.height();
                cornerRadius /= 2;
                    
                setCornerRadius(cornerRadius);
            }
        }
        
        private int color;
        
        @Override
        protected final boolean onStateChange(int[] stateSet) {
            boolean changed = false;
            if (colorStateList != null) {
                // A state with no match gets 0, which is transparent. Comparing with the cached
                // colour skips a redundant setColor, and returning true asks the framework to
                // redraw.
                int newColor = colorStateList.getColorForState(stateSet, 0);
                if (color != newColor) {
                    setColor(newColor);
                    changed = true;
                }
            }
            
            return changed;
        }
        
        @Override
        public final void setColor(int argb) {
            // Cached because onStateChange compares against it.
            color = argb;
            super.setColor(argb);
        }
    }
    
    public final void setSolidColor(int color) {
        // Only acts on the background the constructor set; a single-colour list is not stateful,
        // so the pressed darkening is lost.
        if (getBackground() instanceof RoundDrawable) {
            RoundDrawable d = (RoundDrawable) getBackground();
            ColorStateList stat = ColorStateList.valueOf(color);
            d.setColorStateList(stat);
        }
    }
}
