/*
 * Dialog base with no title bar and a transparent window, so only the layout's own background
 * shows.
 */
package cn.dratavik.icard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

public class BaseDialog extends Dialog {
    public BaseDialog(final Context context) {
        super(context);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The title feature must be requested before content is set, which subclasses do after
        // calling super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
