package cn.dratavik.icard.module.components.ConvenientBanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of one banner page and fills it with that page's data. updateUi follows
 * createView at once for the same page.
 */
public interface Holder<T> {
    View createView(Context context);

    void updateUi(T data);
}
