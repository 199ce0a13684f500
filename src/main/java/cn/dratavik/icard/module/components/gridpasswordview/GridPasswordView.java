package cn.dratavik.icard.module.components.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of boxes, one per character of a fixed-length code (6). The typing goes into a hidden
 * EditText and each box shows one character, or the mask "●" while the password is hidden (the
 * start state). Tapping the row opens the keyboard.
 */
public class GridPasswordView extends LinearLayout {

    private static final int PASSWORD_LENGTH = 6;

    private final EditText input;
    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    private final TransformationMethod mask = new PasswordMask("\u25CF");
    private boolean passwordVisible;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;

        input = new EditText(context);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        input.setCursorVisible(false);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setTextColor(Color.TRANSPARENT);
        // takes no room; it only receives the keys
        addView(input, new LayoutParams(1, LayoutParams.MATCH_PARENT));

        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(18);
            cell.setTextColor(Color.BLACK);
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setStroke((int) Math.max(1, density), Color.rgb(204, 204, 204));
            cell.setBackgroundDrawable(frame);
            cell.setTransformationMethod(mask);
            LayoutParams params = new LayoutParams(0, (int) (44 * density), 1.0f);
            addView(cell, params);
            cells[i] = cell;
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < PASSWORD_LENGTH; i++) {
                    cells[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                input.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public String getPassWord() {
        return input.getText().toString();
    }

    public boolean getPassWordVisibility() {
        return passwordVisible;
    }

    /**
     * true shows the characters, false masks them.
     */
    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        for (TextView cell : cells) {
            cell.setTransformationMethod(visible ? null : mask);
        }
    }
}
