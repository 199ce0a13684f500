/*
 * Shows the app's about screen: a version line, the official phone number as a link, and rows that
 * open feedback, user terms, invite, caddie and QR-code screens or run an update check. onCreate
 * finds the views, registers this activity as the click listener for them and as the long-click
 * listener for the caddie row, and builds the shortcut dialog that the long click shows. Four icon
 * image views are released through ImageRecycler when the UI is hidden or the activity stops.
 * onRestart puts back the drawable of any icon that was recycled, so both places must change
 * together when an icon is added.
 */
package cn.dratavik.icard.module.about;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.PermissionHelper;
import cn.dratavik.icard.R;
import cn.dratavik.icard.memory.ImageRecycler;
import cn.dratavik.icard.module.components.dialog.ConfirmDialog;
import cn.dratavik.icard.module.other.activity.FeedbackActivity;
import cn.dratavik.icard.module.other.activity.IAmCaddieActivity;
import cn.dratavik.icard.module.user.ui.InviteFriendActivity;
import cn.dratavik.icard.module.user.ui.QRCodeActivity;
import cn.dratavik.icard.module.user.ui.UserTermsActivity;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.util.UpdateChecker;

public class AboutActivity extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener {

    private static final String TAG = AboutActivity.class.getSimpleName();
    private TextView versionText;
    private TextView officialTelText;
    private String officialTel;
    private ImageView appIcon, golfSubscribeIcon, golfCaddyIcon, golfWeiboIcon;
    private LinearLayout golfLayout;
    private LinearLayout caddieHomeLayout;
    private LinearLayout qrCodeLayout;
    private UpdateChecker updater;
    ConfirmDialog shortcutDialog;
    /**
     * Opens this screen with a scale-up animation that starts from the bounds of view (0,0 to its
     * width and height). The view must already be laid out; a zero-sized view starts the animation
     * from a point.
     */
    public static void launch(Activity activity, View view) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0,
                view.getWidth(), view.getHeight());
        ActivityCompat.startActivity(activity,
                new Intent(activity, AboutActivity.class), options.toBundle());
    }

    /**
     * Releases the images of the four icons through ImageRecycler. onRestart checks these same
     * four and reloads each recycled one, so any icon added here needs a matching reload there.
     */
    private void ensureDialog() {
        ImageRecycler.recycle(appIcon);
        ImageRecycler.recycle(golfCaddyIcon);
        ImageRecycler.recycle(golfSubscribeIcon);
        ImageRecycler.recycle(golfWeiboIcon);
    }
    @Override
    public void onClick(View v) {
        // Each case matches a view id registered in onCreate; an id that is not listed falls
        // through and does nothing.
        switch (v.getId()) {

            case R.id.rl_feedback:
                /**
                 * Feedback
                 */
                Intent feedBackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedBackIntent);
                break;
            case R.id.image_btn_back:
                onBackPressed();
                break;
            case R.id.rl_check_update:
                // updater is created in onCreate, so this click relies on onCreate having run.
                updater.check();
                break;
            case R.id.tv_offical_tel:
                break;
            case R.id.rl_user_terms:
                /**
                 * User terms
                 */
                Intent userTermsIntent = new Intent(this, UserTermsActivity.class);
                startActivity(userTermsIntent);
                break;
            case R.id.ll_qr_code:
                // Passes the clicked view so the invite screen can animate from it.
                InviteFriendActivity.startWithTransition(this, v);
                break;
            case R.id.rl_my_caddie:
            	Intent intent = new Intent(this, IAmCaddieActivity.class);
            	startActivity(intent); 
            	
            	break;
            case R.id.ll_caddie_home:
            	// Caddie home and golf share one QR-code screen, which gets the title, logo, QR
            	// image, description and QR caption in that order.
            	QRCodeActivity.launch(this, getString(R.string.about_caddie_title),
                        R.drawable.ic_caddie_home,
                        R.drawable.ic_qr_code_caddie_home, getString(R.string.about_caddie_desc),
                        getString(R.string.about_caddie_qr_code_desc));
            	break;
            case R.id.ll_golf:
                QRCodeActivity.launch(this, getString(R.string.about_golf_title),
                        R.drawable.golf2win_log,
                        R.drawable.ic_qr_code_golf, getString(R.string.about_golf_desc),
                        getString(R.string.about_golf_qr_code_desc));

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitleText(getString(R.string.about_info));

        // networkManager is inherited from BaseActivity and must be set before the UpdateChecker
        // below is built with it.
        networkManager = NetApi.getInstance();
        appIcon = findViewById(R.id.iv_app);
        golfSubscribeIcon = findViewById(R.id.iv_golf_subscibe);
        golfCaddyIcon = findViewById(R.id.iv_golf_caddy);
        golfWeiboIcon = findViewById(R.id.iv_golf_weibo);
        golfLayout = findViewById(R.id.ll_golf);
        caddieHomeLayout = findViewById(R.id.ll_caddie_home);
        qrCodeLayout = findViewById(R.id.ll_qr_code);
        updater = new UpdateChecker(this, networkManager);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_check_update).setOnClickListener(this);
        findViewById(R.id.rl_user_terms).setOnClickListener(this);
        findViewById(R.id.rl_my_caddie).setOnClickListener(this);
        // Only this row gets a long-click listener; onLongClick reacts to this id and returns
        // false for any other.
        findViewById(R.id.rl_my_caddie).setOnLongClickListener(this);
        golfLayout.setOnClickListener(this);
        caddieHomeLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        
        officialTel = getString(R.string.offical_tel);
        officialTelText = findViewById(R.id.tv_offical_tel);
        // Wraps the number in an anchor whose href is the raw number from resources, so the text
        // shows as a link.
        officialTelText.setText(Html.fromHtml("<a href=\"" + officialTel + "\">"
                + officialTel + "</a>"));

        officialTelText.setOnClickListener(this);
 
        versionText = findViewById(R.id.tv_version_name);
        // Builds the line as the app name, a space, then the version string resource formatted
        // with the installed version name.
        versionText.setText(getString(R.string.app_name) + " "
                + getString(R.string.version,
                AndroidUtils.getVersionName(this)));	 
        
        // Built once here and shown from onLongClick; the callback runs only when the user
        // confirms.
        shortcutDialog = new ConfirmDialog(this, getString(R.string.msg_long_check),
        		new ConfirmDialog.Callback() {
               @Override
               public final void onAction() {
            	   
            	   Activity context = AboutActivity.this;
            	   String shortCutName = context.getString(R.string.caddie_short_cut);
            	  
            	   // 当选择了创建快捷方式 的时候   
            	       boolean isAllowed=false;
            	       PackageManager pm = context.getPackageManager();  
            	       // Asks the package manager whether this package holds the launcher
            	       // permission for installing shortcuts; this result alone decides which
            	       // branch below runs.
            	       boolean permission = (PackageManager.PERMISSION_GRANTED ==  
            	      pm.checkPermission(  
            	      "com.android.launcher.permission.INSTALL_SHORTCUT",   
            	      context.getPackageName()));  
            	       if (permission) {  
            	    	   isAllowed=true;
            	    	   
            	      } 
            	       if(!isAllowed){
            	    	   //缺少权限
            	    	   AndroidUtils.showToast(context, "缺少为应用添加快捷方式的权限，不授予该权限将无法添加快捷方式");
            	    	      // Without the permission, this shows a toast and opens the
            	    	      // permission settings screen, and no shortcut is created.
            	    	      PermissionHelper.openPermissionSettings(context);
            	    	   
            	       }
            	       else{
            	    	  
            	    	   // Launcher broadcast: the name, the launch intent and the icon resource
            	    	   // travel as extras, and the "duplicate" extra set to false asks the
            	    	   // launcher not to add a second copy.
            	    	   Intent shortcut = new Intent(   
            	                           "com.android.launcher.action.INSTALL_SHORTCUT");   
            	    	  
            	           // 快捷方式名称   
            	           shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);   
            	           shortcut.putExtra("duplicate", false); // 不允许重复创建   
            	    	          
            	          
            	           Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);  
            	           // The mAction extra with the value "iAmCaddie" is what the launched
            	           // activity receives when the shortcut is tapped.
            	           shortcutIntent.putExtra("mAction", "iAmCaddie");
            	          
            	           // Targets the launcher activity by its explicit package and class name,
            	           // so renaming that class or package breaks shortcuts that already
            	           // exist.
            	           shortcutIntent.setClassName("cn.dratavik.icard", 
            	        		   "cn.dratavik.icard.module.other.activity.LauncherActivity");
            	          
            	           // CLEAR_TOP removes the activities above an existing instance of the
            	           // target in the task instead of stacking a new instance on top of them.
            	           shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
            	           shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
            	           
            	           shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent); 
            	           
            	           // 快捷方式的图标   
            	           Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(   
            	           context, R.drawable.caddie_icon);   
            	           shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);   
            	    	
            	           // The success toast shows right after the broadcast is sent; nothing
            	           // here waits for the launcher to confirm.
            	           context.sendBroadcast(shortcut);   
            	           AndroidUtils.showToast(context, R.string.create_caddie_short_cut);
            	       }
               }
            });
        
    }

	@Override
	public boolean onLongClick(View v) {
		 switch (v.getId()) { 
		 case R.id.rl_my_caddie:
			 // Returning true consumes the long press, so no click is delivered after it.
			 shortcutDialog.show();
			 return true;
			 
		 }
		return false;
	}

	@Override
	protected void onRestart() {
		// Runs before super.onRestart, so the icons are restored before onStart. Only recycled
		// icons are reloaded; the others keep their current image.
		if (ImageRecycler.isRecycled(appIcon)) {
			appIcon.setImageResource(R.drawable.ic_launcher);
		}
		if (ImageRecycler.isRecycled(golfCaddyIcon)) {
			golfCaddyIcon.setImageResource(R.drawable.wechat_caddy);
		}
		if (ImageRecycler.isRecycled(golfSubscribeIcon)) {
			golfSubscribeIcon.setImageResource(R.drawable.wechat_golf2win);
		}
		if (ImageRecycler.isRecycled(golfWeiboIcon)) {
			golfWeiboIcon.setImageResource(R.drawable.share_qr_code);
		}
		super.onRestart();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// UI_HIDDEN comes when the whole UI moves to the background; other trim levels leave the
		// icons alone.
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			ensureDialog();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, so the icons are released even when onTrimMemory did not fire;
		// onRestart restores them.
		ensureDialog();
	}
}
