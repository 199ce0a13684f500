/*
 * Opens the caddie web page in SimpleBrowserActivity and closes itself at once, so it only serves
 * as a jump to that page.
 */
package cn.dratavik.icard.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.dratavik.icard.R;
import cn.dratavik.icard.config.UrlConfig;
import cn.dratavik.icard.deprecated.BaseActivity;

public class IAmCaddieActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iamcaddie);

		String user_id = userSession.getUserInfo() != null ? userSession.getUserInfo().getUser_id() : "";
		// Location is sent as latitude,longitude; for example, 31.2 and 121.5 give 31.2,121.5.
		// With no session user or no location, the matching query value is empty.
		String local = userSession.location != null ? "" + userSession.location.getLatitude() + "," + userSession.location.getLongitude() : "";
		String urlStyle = "caddie/index.html?user_id=%1$s&local=%2$s";
		String url = String.format(UrlConfig.getUrl(urlStyle), user_id, local);
		Intent it = new Intent(this, SimpleBrowserActivity.class);
		it.putExtra("type", 6);
		it.putExtra("openUrl", url);
		startActivity(it);
		finish();
	}
}
