/*
 * DialogFragment that hides its title bar and can make its window background transparent. A
 * request made before the dialog exists is stored and applied in onCreateView.
 */
package cn.dratavik.icard.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class TransparentDialogFragment extends DialogFragment {
    private boolean pendingTransparent = false;

    public final void applyTransparentBackground() {
        // If there is no dialog or window yet, the request is recorded for onCreateView.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            pendingTransparent = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (pendingTransparent) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Requested here, before the fragment's view is placed into the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
