/*
 * Minimal view contract: toasts, a context, and whether the view is attached.
 */
package cn.dratavik.icard.base2;

import android.content.Context;

public interface IView {
    void showToast(final String message);

    Context getContext();

    boolean isAttached();
}
