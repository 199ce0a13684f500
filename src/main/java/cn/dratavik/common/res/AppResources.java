package cn.dratavik.common.res;

import cn.dratavik.common.R;

/**
 * Resource ids used by the chat views (emoji panel, voice-sending overlay) under short names;
 * each constant is the same id as in R.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Id {
        public static final int page0_select = R.id.page0_select;
        public static final int page1_select = R.id.page1_select;
        public static final int page2_select = R.id.page2_select;
        public static final int page3_select = R.id.page3_select;
        public static final int btn_default_expression = R.id.btn_default_expression;
        public static final int btn_cloudcall_expression = R.id.btn_cloudcall_expression;
        public static final int viewpager = R.id.viewpager;
        public static final int image = R.id.image;
        public static final int microphone = R.id.microphone;
        public static final int tv_voice_status_msg = R.id.tv_voice_status_msg;
    }

    public static final class Layout {
        public static final int layout_expression = R.layout.layout_expression;
        public static final int chat_grid = R.layout.chat_grid;
        public static final int chat_singleexpression = R.layout.chat_singleexpression;
        public static final int voice_sending = R.layout.voice_sending;
    }

    public static final class Drawable2 {
        public static final int page_point_focused = R.drawable.page_point_focused;
        public static final int page_point_unfocused = R.drawable.page_point_unfocused;
        public static final int expression_tab_selected = R.drawable.expression_tab_selected;
        public static final int expression_tab_unselected = R.drawable.expression_tab_unselected;
        public static final int animation_voice = R.drawable.animation_voice;
    }

    public static final class Styleable {
        public static final int[] Expression = R.styleable.Expression;
        public static final int Expression_defaultExpressionFlag = R.styleable.Expression_defaultExpressionFlag;
        public static final int Expression_cloudcallExpressionFlag = R.styleable.Expression_cloudcallExpressionFlag;
    }
}
