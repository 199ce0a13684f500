/*
 * Host-side helper for runs under Robolectric: finds the views a person would tap by what they show,
 * for screens the app builds in code without ids (the crop screen, the album picker, dialogs).
 */
package stub.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class Views {

    private Views() {
    }

    /** The first visible text view on the screen whose text is exactly this; fails when there is none. */
    public static TextView withText(Activity activity, String text) {
        TextView found = find(activity.getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("no view shows \"" + text + "\" on " + activity);
        return found;
    }

    /** The same in any view tree, e.g. a dialog's window; null when there is none. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
