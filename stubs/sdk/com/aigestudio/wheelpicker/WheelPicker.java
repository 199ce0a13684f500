// Stand-in for WheelPicker (com.aigestudio.wheelpicker, cn.aigestudio.wheelpicker:WheelPicker 1.1.x), which is
// not served from any registry here. A small working wheel with only the members the app uses.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of texts: five rows show, the middle one is the selected item. Dragging turns the wheel one
 * row at a time, a tap on a row turns it to that row; when a gesture ends on another item the listener hears its
 * position.
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ROWS = 5;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final List<String> data = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int rowHeight;
    private OnItemSelectedListener listener;
    private int selected;
    private int selectedAtDown;
    private float dragOffset;
    private float lastY;
    private float downY;
    private boolean dragging;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        rowHeight = (int) (textSize * 2.2f);
    }

    /** The items, shown as their toString(); the first one is selected. */
    public void setData(List<?> items) {
        data.clear();
        if (items != null) {
            for (Object item : items) {
                data.add(String.valueOf(item));
            }
        }
        selected = 0;
        dragOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        for (String text : data) {
            width = Math.max(width, (int) selectedPaint.measureText(text) + getPaddingLeft() + getPaddingRight());
        }
        int height = rowHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, linePaint);
        float baseline = -(selectedPaint.ascent() + selectedPaint.descent()) / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * rowHeight + dragOffset;
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            canvas.drawText(data.get(i), centerX, y + baseline, i == selected ? selectedPaint : textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                selectedAtDown = selected;
                lastY = downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > rowHeight / 4f) {
                    dragging = true;
                }
                if (dragging) {
                    dragOffset += event.getY() - lastY;
                    while (dragOffset > rowHeight / 2f && selected > 0) {
                        selected--;
                        dragOffset -= rowHeight;
                    }
                    while (dragOffset < -rowHeight / 2f && selected < data.size() - 1) {
                        selected++;
                        dragOffset += rowHeight;
                    }
                    dragOffset = Math.max(-rowHeight / 2f, Math.min(rowHeight / 2f, dragOffset));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int rows = Math.round((event.getY() - centerY) / rowHeight);
                    selected = Math.max(0, Math.min(data.size() - 1, selected + rows));
                    performClick();
                }
                finishGesture();
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishGesture();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void finishGesture() {
        dragging = false;
        dragOffset = 0;
        invalidate();
        if (selected != selectedAtDown && listener != null) {
            listener.onItemSelected(this, data.get(selected), selected);
        }
    }
}
