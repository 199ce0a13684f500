/*
 * Builds a focusable PopupWindow around a content view, with a fixed size and a chosen
 * outside-touch behavior.
 */
package cn.dratavik.icard.module.components.helper;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupUtils {
    public static PopupWindow createPopupWindow(View contentView, int width, int height, boolean outSideTouchable) {
        PopupWindow popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(outSideTouchable);
        // A non-null background lets popups dismiss on outside touch and Back on older platform
        // releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupWindow;
    }
}
