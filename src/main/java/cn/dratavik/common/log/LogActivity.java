/*
 * Hosts three log tabs (all, network and exception) in one content frame. The tabs are switched
 * from a left drawer, and the intent action picks the first one at launch. currentFragment tracks
 * the shown tab and receives the options menu actions through LogFileController: share calls
 * start, clear calls stop then flush, and save calls getLogFile. The menu also opens a filter
 * dialog, whose title follows the filter preference, and a preferences screen, whose result
 * toggles keeping the screen on.
 */
package cn.dratavik.common.log;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.dratavik.common.R;

public class LogActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preference store read for the filter text and the keepScreenOn flag.
     */
    private PrefsStore prefs;
    /**
     * Filter menu item; null until the options menu is built, which updateFilterTitle checks.
     */
    private MenuItem freezeItem;
    private AlertDialog dialog;

    /**
     * Compared by reference in onClick so that a tab is not replaced with itself; menu actions are
     * dispatched to it.
     */
    private LogFileController currentFragment;
    private LogFragment allLogFragment;
    private NetLogFragment netLogFragment;
    private ExceptionLogFragment exceptionLogFragment;
    DrawerLayout drawerLayout;

    @Override
    public void onClick(View v) {
        // Each drawer entry's view id selects a tab; a click from any other view only closes the
        // drawer.
        int id = v.getId();
        if (id == R.id.tv_all_log) {
            // Replace swaps the shown fragment without adding it to the back stack, so Back leaves
            // the activity instead of returning to the previous tab.
            if (currentFragment != allLogFragment) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, allLogFragment).commit();
                currentFragment = allLogFragment;
            }
        } else if (id == R.id.tv_net_log) {
            if (currentFragment != netLogFragment) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, netLogFragment).commit();
                currentFragment = netLogFragment;
            }
        } else if (id == R.id.tv_exception_log) {
            if (currentFragment != exceptionLogFragment) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, exceptionLogFragment).commit();
                currentFragment = exceptionLogFragment;
            }
        }
        // close the drawer on the left side; if the layout has no left drawer, every tab click
        // throws here.
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        // Translucent status bar only from KitKat on, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so the items from onCreateOptionsMenu appear on it.
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);

        prefs = new PrefsStore(this);

        //Fragment构建;
        findViewById(R.id.fl_content);
        // All three fragments are created up front so the drawer can switch between them; after a
        // restore, the shown one is swapped below for the restored instance.
        netLogFragment = NetLogFragment.newInstance();
        allLogFragment = LogFragment.newInstance();
        exceptionLogFragment = ExceptionLogFragment.newInstance();

        //Intent传入参数决定显示的fragment。
        String action = getIntent().getAction();
        // Menu actions target allLogFragment unless the intent action selects another tab. An
        // unmatched or null action shows allLogFragment.
        currentFragment = allLogFragment;
        if (savedInstanceState != null) {
            // The fragment manager restores the shown tab, so it is reused instead of adding another.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_content);
            // If nothing was restored in the frame, currentFragment stays allLogFragment and no
            // fragment is added.
            if (restored instanceof ExceptionLogFragment) {
                exceptionLogFragment = (ExceptionLogFragment) restored;
                currentFragment = exceptionLogFragment;
            } else if (restored instanceof NetLogFragment) {
                netLogFragment = (NetLogFragment) restored;
                currentFragment = netLogFragment;
            } else if (restored instanceof LogFragment) {
                allLogFragment = (LogFragment) restored;
                currentFragment = allLogFragment;
            }
        } else if ("net".equals(action)) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, netLogFragment).commit();
            currentFragment = netLogFragment;
        } else if ("log".equals(action)) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, allLogFragment).commit();
            currentFragment = allLogFragment;
        } else if ("exception".equals(action)) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, exceptionLogFragment).commit();
            currentFragment = exceptionLogFragment;
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, allLogFragment).commit();
            currentFragment = allLogFragment;
        }
        findViewById(R.id.tv_all_log).setOnClickListener(this);
        findViewById(R.id.tv_net_log).setOnClickListener(this);
        findViewById(R.id.tv_exception_log).setOnClickListener(this);
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1 is the filter dialog opened by showDialog(1) from the filter menu item; the
        // Activity keeps the returned dialog and reuses it on later calls, so it is built once.
        switch (id) {
            case 1:
                dialog = new FilterDialog(this);
                return dialog;
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1, 8, 5, 9 and 10 are the cases onOptionsItemSelected handles; the filter title
        // set below is recomputed at once by updateFilterTitle.
        super.onCreateOptionsMenu(menu);

        // search / filter
        freezeItem = menu.add(Menu.NONE, 1, 0, getResources().getString(R.string.filter_menu, prefs.getString("filter", null)));
        freezeItem.setIcon(android.R.drawable.ic_menu_search);
        MenuItemCompat.setShowAsAction(freezeItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        updateFilterTitle();

        // clear
        final MenuItem clear = menu.add(Menu.NONE, 8, 0, R.string.clear_menu);
        clear.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        MenuItemCompat.setShowAsAction(clear, MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // share
        final MenuItem shareItem = menu.add(Menu.NONE, 5, 0, R.string.share_menu);
        shareItem.setIcon(android.R.drawable.ic_menu_share);
        MenuItemCompat.setShowAsAction(shareItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // save
        final MenuItem saveItem = menu.add(Menu.NONE, 9, 0, R.string.save_menu);
        saveItem.setIcon(android.R.drawable.ic_menu_save);
        MenuItemCompat.setShowAsAction(saveItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // prefs
        final MenuItem prefsItem = menu.add(Menu.NONE, 10, 0, getResources().getString(R.string.prefs_menu));
        prefsItem.setIcon(android.R.drawable.ic_menu_preferences);
        MenuItemCompat.setShowAsAction(prefsItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    final void updateFilterTitle() {
        if (freezeItem != null) {
            String filter = prefs.getString("filter", null);

            // A null or empty filter selects filter_menu_empty; otherwise filter_menu is used with
            // the filter text as its format argument.
            int titleId = (filter == null || filter.length() == 0) ? R.string.filter_menu_empty : R.string.filter_menu;

            freezeItem.setTitle(getResources().getString(titleId, filter));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Share calls start on the shown tab; the break after the block still ends this case.
            case 5: {
                currentFragment.start();
            }
            break;

            case 1: { // Filter
                showDialog(1);
                break;
            }

            case 8: { // Clear
                currentFragment.stop();
                // Stop first, then flush, and only on the current tab; the other tabs are
                // untouched.
                currentFragment.flush();
                break;
            }

            case 9: { // Save
                currentFragment.getLogFile();
                break;
            }

            case 10: { // preferences
                Intent intent = new Intent(this, PrefsActivity.class);
                // Request code 1 is matched in onActivityResult, separately from menu id 1.
                startActivityForResult(intent, 1);
                break;
            }


            default: {
                return super.onOptionsItemSelected(item);
            }

        }
        return true;
    }

    /**
     * Public hook that flushes whichever tab is current.
     */
    public final void refreshLog() {
        currentFragment.flush();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: { // Prefs
                // Read on every return from preferences, whatever the result code, and applied to
                // this window only.
                boolean keepScreenOn = prefs.getBoolean("keepScreenOn");
                if (keepScreenOn)
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returning true keeps the menu shown, with its items unchanged each time it opens.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

}
