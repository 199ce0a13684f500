package cn.dratavik.common.log;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Asks for the log filter text; OK stores it ("filter"), updates the menu title and reloads the
 * current tab. An empty text shows every line.
 */
public class FilterDialog extends AlertDialog {

    public FilterDialog(final LogActivity activity) {
        super(activity);
        final PrefsStore prefs = new PrefsStore(activity);
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(prefs.getString("filter", ""));
        setView(input);
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.putString("filter", input.getText().toString().trim());
                activity.updateFilterTitle();
                activity.refreshLog();
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
