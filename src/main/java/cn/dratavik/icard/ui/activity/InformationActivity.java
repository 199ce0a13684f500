/*
 * Shows the user's profile from the application's cached user and lets the user open an editor for
 * each field, change the avatar, log out, and add a launcher shortcut for the caddie screen.
 * onCreate binds the views and listeners and fills them with refreshUserInfo. For a user whose
 * origin is 1, it also fetches a fresh profile on a pool thread. The pool threads only make the
 * network calls (profile fetch, avatar upload, logout) and post a Message to handler, whose what
 * code (1, 3 or userInfoMessage) decides how the result is applied on the handler's thread.
 * Editors started with startActivityForResult save into the shared application user, and
 * onActivityResult redraws only the field that matches the returned request code.
 */
package cn.dratavik.icard.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dratavik.common.activity.SelectPictureActivity;
import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.common.util.ImageLoader2;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.net.vo.user.GetUserInfoReqVO;
import cn.dratavik.icard.net.vo.user.GetUserInfoRespVO;
import cn.dratavik.icard.net.vo.user.OpenRegistRespVO;
import cn.dratavik.icard.net.vo.user.UploadIconReqVO;
import cn.dratavik.icard.net.vo.user.UploadIconRespVO;
import cn.dratavik.icard.ui.dialog.ConfirmCallback;
import cn.dratavik.icard.ui.dialog.ConfirmDialog;
import cn.dratavik.icard.widget.dialog.TipDialog;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

public class InformationActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Overlay that offers a local picture or the camera as the avatar source. The avatar-change
	 * button shows it, and tapping the overlay or picking either source hides it.
	 */
	View pickerPanel;
	CircleImageView avatarView;
	TextView nicknameText;
	TextView sexText;
	TextView signatureText;
	TextView pointText;
	TextView phoneText;
	TextView phoneHintText;
	Button logoutButton;
	ProgressDialog progressDialog;
	ConfirmDialog caddieDialog;
	TipDialog logoutDialog;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 * requestAvatar and requestPortrait hold the same value 0x03, so an avatar result is handled
	 * by the requestPortrait branch.
	 */
	final int requestFirst = 0x01;
	final int requestSex = 0x02;
	final int requestPortrait = 0x03;
	public final int requestAvatar = 0x03;
	public final int requestNickname = 0x04;
	public final int requestSignature = 0x05;
	public final int requestPassword = 0x06;
	public final int requestTelephone = 0x07;
	public final int requestLast = 0x08;

	/**
	 * The what code for the profile-fetch result. Its value 9 keeps it apart from the literal
	 * codes 1 (avatar upload) and 3 (logout) that the same handler also receives.
	 */
	public final int userInfoMessage = 0x09;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_information);
		
		// One progress dialog serves both the avatar upload and the logout; handler cancels it
		// when either result arrives.
		this.progressDialog = new ProgressDialog(InformationActivity.this);
		this.progressDialog.setMessage(InformationActivity.this.getString(R.string.common_information_uploading_message));
		this.avatarView = (CircleImageView) findViewById(R.id.information_avatar);
		this.nicknameText = (TextView) findViewById(R.id.information_text_nickname);
		this.sexText = (TextView) findViewById(R.id.information_text_sex);
		this.signatureText = (TextView) findViewById(R.id.information_text_signature);
		this.phoneText = (TextView) findViewById(R.id.information_text_telephone);
		this.phoneHintText = (TextView) findViewById(R.id.information_text_hint_telophone);
		this.pointText = (TextView) findViewById(R.id.information_text_point);
		this.logoutButton = (Button) findViewById(R.id.information_button_logout);
		this.pickerPanel = findViewById(R.id.layout_picker_panel);

		// An origin of 0 shows the ll_information_unlogined layout with login and register links,
		// and any other origin shows the profile layout. Those two links get listeners only in the
		// origin-0 case.
		if (application.getUser().getOrigin() == 0) {
			findViewById(R.id.ll_information_unlogined).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_information_logined).setVisibility(View.GONE);
			TextView loginText = (TextView) findViewById(R.id.login_text_login);
			TextView registerText = (TextView) findViewById(R.id.login_text_register);
			registerText.setOnClickListener(this);
			loginText.setOnClickListener(this);
		} else {
			findViewById(R.id.ll_information_logined).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_information_unlogined).setVisibility(View.GONE);
		}

		// Every control routes to this activity's onClick, which dispatches on the view id. The
		// caddie button also gets the long-press handler.
		findViewById(R.id.information_btn_back).setOnClickListener(this);
		findViewById(R.id.information_avatar_change).setOnClickListener(this);
		findViewById(R.id.information_avatar).setOnClickListener(this);
		findViewById(R.id.information_btn_nickname).setOnClickListener(this);
		findViewById(R.id.information_btn_sex).setOnClickListener(this);
		findViewById(R.id.information_btn_signature).setOnClickListener(this);
		findViewById(R.id.information_btn_telpphone).setOnClickListener(this);
		findViewById(R.id.information_btn_password).setOnClickListener(this);
		findViewById(R.id.information_btn_point).setOnClickListener(this);
		findViewById(R.id.ll_health_service_iCard_history).setOnClickListener(this);
		findViewById(R.id.information_button_logout).setOnClickListener(this);
		findViewById(R.id.layout_picker_panel).setOnClickListener(this);
		findViewById(R.id.information_set_localpicture).setOnClickListener(this);
		findViewById(R.id.information_set_take_photo).setOnClickListener(this);
		findViewById(R.id.information_button_iAmCaddie).setOnClickListener(this);
		findViewById(R.id.information_button_iAmCaddie).setOnLongClickListener(this);

		// The cached values are shown at once. For origin 1, the server copy is fetched off the
		// main thread and, through userInfoMessage, replaces the cached user and redraws the
		// views.
		if (application.getUser() != null) {
			this.refreshUserInfo();
			if (application.getUser().getOrigin() == 1){
				// The id is read on the main thread and captured as a final local for the
				// runnable.
				final String user_id = application.getUser().getUser_id();
				ThreadPools.executor.execute(new Runnable() {
					@Override
					public void run() {
						GetUserInfoReqVO reqVO = new GetUserInfoReqVO(user_id);
						GetUserInfoRespVO respVO = HttpRequester.post(ApiClient.getJSONUrl("userInfo/getUserInfo.do"), JSON.toJSONString(reqVO), GetUserInfoRespVO.class);
						Message message = handler.obtainMessage();
						message.what = userInfoMessage;
						message.obj = respVO;
						handler.sendMessage(message);
					}
				});
			}
		}

		String logoutDialogTitle = getString(R.string.common_dialog_title);
		String logoutDialogContent = getString(R.string.information_logout_dialog_content);
		this.logoutDialog = new TipDialog(this, logoutDialogTitle, logoutDialogContent);
		// Confirming logout shows the progress dialog, then resets the API session and calls
		// openRegist on a pool thread; the result comes back as what 3. The tip dialog is
		// dismissed right away while the request is still running.
		logoutDialog.onConfirmListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.show();
				ThreadPools.executor.execute(new Runnable() {
					@Override
					public void run() {
						ApiClient.resetSession();
						OpenRegistRespVO respVO = ApiClient.openRegist();
						final Message message = handler.obtainMessage();
						message.what = 3;
						message.obj = respVO;
						handler.sendMessage(message);
					}
				});
				logoutDialog.dismiss();
			}
		};
		
		// Long press on the caddie button offers to put a launcher shortcut for it.
		String caddieDialogContent = getString(R.string.information_caddie_install_shortcut_dialog_content);
		this.caddieDialog = new ConfirmDialog(this, caddieDialogContent, new ConfirmCallback() {
			@Override
			public void onConfirm() {
				String shortcutName = InformationActivity.this.getString(R.string.information_caddie_shortcut_name);
				// Builds the launcher install broadcast. The shortcut's launch intent targets
				// LauncherActivity with the extra mAction=iAmCaddie, and duplicate=false asks the
				// launcher not to add a second copy. The success toast is shown as soon as the
				// broadcast is sent, without any reply from the launcher.
				Intent shortCutIntent =  new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
				shortCutIntent.putExtra("duplicate", false);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.putExtra("mAction", "iAmCaddie");
				intent.setClassName("cn.dratavik.icard", "cn.dratavik.icard.ui.activity.LauncherActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,intent);
				Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(InformationActivity.this, R.drawable.ic_caddie);
				shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
				sendBroadcast(shortCutIntent);

				ToastUtil.show(InformationActivity.this, R.string.information_install_shortcut_success);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled editor, leave every field as it was.
		if (resultCode == RESULT_OK){
			if (requestCode == this.requestPortrait) {
				// SelectPictureActivity returns the chosen file's path under PORTRAIT_FILE_PATH,
				// and a null or empty path skips the upload. The upload runs on a pool thread and
				// reports back as what 1.
				final String stringExtra = data.getStringExtra("PORTRAIT_FILE_PATH");
				if(stringExtra != null && stringExtra.length() > 0){
					final String user_id = application.getUser().getUser_id();
					progressDialog.show();
					ThreadPools.executor.execute(new Runnable() {
						@Override
						public void run() {
							UploadIconReqVO reqVO = new UploadIconReqVO(user_id);
							UploadIconRespVO respVO = HttpRequester.upload(ApiClient.getJSONUrl("userInfo/uploadIcon.do"), stringExtra, JSON.toJSONString(reqVO), UploadIconRespVO.class);
							Message message = new Message();
							message.what = 1;
							message.obj = respVO;
							handler.sendMessage(message);
						}
					});
					
				}
			} else if (requestCode == this.requestNickname) {
				// The editor saves the new value into the application user before it finishes with
				// RESULT_OK, so the text is read back from there rather than from data.
				this.nicknameText.setText(application.getUser().getNickname());
			} else if (requestCode == this.requestSignature) {
				this.signatureText.setText(application.getUser().getSignature());
			} else if (requestCode == this.requestPassword) {

			} else if (requestCode == this.requestTelephone) {
				// Here a bound number is shown as stored, without StringUtils.formatPhone, and the
				// bind hint is cleared. An empty or null number shows the not-bound text and the
				// bind hint.
				if (application.getUser().getTelnumber() != null && !application.getUser().getTelnumber().equals("")) {
					this.phoneText.setText(application.getUser().getTelnumber());
					this.phoneHintText.setText("");
				} else {
					this.phoneText.setText(R.string.information_not_bind_hint);
					this.phoneHintText.setText(R.string.information_bind_hint);
				}
			} else if (requestCode == this.requestLast) {

			} else if (requestCode == this.requestSex) {
				// Sex 1 maps to the male text and 2 to the female text; any other value leaves the
				// text unchanged.
				if (application.getUser().getSex() == 1){
					this.sexText.setText(R.string.information_sex_male);
				} else if (application.getUser().getSex() == 2){
					this.sexText.setText(R.string.information_sex_female);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.information_btn_back){
			this.onBackPressed();
		} else if (id == R.id.information_avatar){
			// The image viewer opens only when both icon URLs are set. It gets one-item lists of
			// the small and large URLs and starts at position 0.
			if (application.getUser().getSmall_icon()!=null && application.getUser().getLarge_icon()!=null) {
				ArrayList<String> sList = new ArrayList<String>();
				sList.add(application.getUser().getSmall_icon());
				ArrayList<String> bList = new ArrayList<String>();
				bList.add(application.getUser().getLarge_icon());
				Intent intent = new Intent(InformationActivity.this, ImageSelectActivity.class);
				intent.putExtra("position", 0);
				intent.putStringArrayListExtra("file_url", sList);
				intent.putStringArrayListExtra("originalfile_url", bList);
				startActivity(intent);
			}
		} else if (id == R.id.information_avatar_change){
			this.pickerPanel.setVisibility(View.VISIBLE);
		} else if (id == R.id.layout_picker_panel){
			this.pickerPanel.setVisibility(View.GONE);
		} else if (id == R.id.information_set_localpicture){
			this.pickerPanel.setVisibility(View.GONE);
			// Both avatar sources open SelectPictureActivity, with type photo or camera, under
			// requestPortrait, so their results share the upload path in onActivityResult.
			Intent intent = new Intent(this, SelectPictureActivity.class);
			intent.putExtra("type", "photo");
			intent.putExtra("SET_PORTRAIT", "SET_PORTRAIT");
			this.startActivityForResult(intent, this.requestPortrait);
		} else if (id == R.id.information_set_take_photo){
			this.pickerPanel.setVisibility(View.GONE);
			Intent intent = new Intent(this, SelectPictureActivity.class);
			intent.putExtra("type", "camera");
			intent.putExtra("SET_PORTRAIT", "SET_PORTRAIT");
			this.startActivityForResult(intent, requestPortrait);
		} else if (id == R.id.information_btn_nickname){
			Intent intent = new Intent(this, InformationUpdateActivity.class);
			intent.putExtra("option", "nickname");
			this.startActivityForResult(intent, this.requestNickname);
		} else if (id == R.id.information_btn_signature){
			Intent intent = new Intent(this, InformationUpdateActivity.class);
			intent.putExtra("option", "signature");
			this.startActivityForResult(intent, this.requestSignature);
		} else if (id == R.id.information_btn_password){
			// Changing the password first needs a bound phone. Without a number, the binding
			// screen opens instead, and its result is handled as requestTelephone.
			if (StringUtils.isEmpty(application.getUser().getTelnumber())){
				Intent intent = new Intent(this, BindingTelephoneActivity.class);
				this.startActivityForResult(intent, this.requestTelephone);
			} else {
				Intent intent = new Intent(this, InformationUpdateActivity.class);
				intent.putExtra("option", "password");
				this.startActivityForResult(intent, this.requestPassword);
			}
		} else if (id == R.id.information_btn_sex){
			Intent intent = new Intent(this, InformationUpdateActivity.class);
			intent.putExtra("option", "sex");
			this.startActivityForResult(intent, this.requestSex);
		} else if (id == R.id.information_button_logout){
			this.logoutDialog.show();
		} else if (id == R.id.login_text_login){
			// Login and register replace this screen: finish() removes it from the back stack
			// after the new activity starts.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else if (id == R.id.login_text_register){
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			finish();
		} else if (id == R.id.information_btn_telpphone){
			// Only an unbound number opens the binding screen; once a number is bound, tapping the
			// row does nothing.
			if (StringUtils.isEmpty(application.getUser().getTelnumber())){
				Intent intent = new Intent(this, BindingTelephoneActivity.class);
				this.startActivityForResult(intent, this.requestTelephone);
			}
		} else if (v.getId() == R.id.ll_health_service_iCard_history || v.getId() == R.id.ll_health_service_sports_history) {
			// Tapping a history row only hides the picker panel.
			this.pickerPanel.setVisibility(View.GONE);
		} else if (id == R.id.information_btn_point){
			Intent intent = new Intent(this, PointActivity.class);
			Bundle bundle = android.support.v4.app.e.a(v, v.getWidth(), v.getHeight()).a();
			ActivityCompat.startActivity(this, intent, bundle);
		} else if (id == R.id.information_button_iAmCaddie){
			this.startActivity(new Intent(this, IAmCaddieActivity.class));
		} 
	}
	
	/**
	 * Redraws every profile view from application.getUser(). It runs at creation and again after a
	 * fetched profile replaces the cached user, with ic_common_default_portrait passed as the
	 * avatar placeholder. A bound number is formatted with StringUtils.formatPhone, and a sex
	 * other than 1 or 2 leaves that text as the layout has it.
	 */
	public final void refreshUserInfo() {
		UserVO userVO = application.getUser();
		ImageLoader2.display(userVO.getSmall_icon(), this.avatarView, R.drawable.ic_common_default_portrait);
		this.nicknameText.setText(userVO.getNickname());
		if (userVO.getSex() == 1) {
			this.sexText.setText(R.string.information_sex_male);
		} else if (userVO.getSex() == 2) {
			this.sexText.setText(R.string.information_sex_female);
		}
		this.signatureText.setText(userVO.getSignature());
		if (application.getUser().getTelnumber()!=null && !application.getUser().getTelnumber().equals("")) {
			this.phoneText.setText(StringUtils.formatPhone(userVO.getTelnumber()));
		} else {
			this.phoneText.setText(R.string.information_not_bind_hint);
			this.phoneHintText.setText(R.string.information_bind_hint);
		}
		this.pointText.setText(String.valueOf(userVO.getPoint()));
	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		if (id == R.id.information_button_iAmCaddie) {
			caddieDialog.show();
			// Returning true consumes the long press, so releasing the button does not also
			// deliver onClick and open IAmCaddieActivity.
			return true;
		}
		return false;
	}
	/**
	 * Handles the results posted by the background requests.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 is the avatar upload result. On success, the new icon URLs replace those in
			// the application user and are saved before the avatar view reloads the small icon. A
			// null response or a false status shows the upload-failure toast.
			if (msg.what == 1){
				progressDialog.cancel();
				UploadIconRespVO respVO = (UploadIconRespVO) msg.obj;
				if (respVO!=null){
					if (respVO.resultStatus()){
						application.getUser().setSmall_icon(respVO.getSmall_icon());
						application.getUser().setLarge_icon(respVO.getLarge_icon());
						application.saveUser();
						ImageLoader2.display(respVO.getSmall_icon(), avatarView, R.drawable.ic_common_default_portrait);
					} else {
						ToastUtil.show(InformationActivity.this, R.string.common_information_upload_failure);
					}
				} else {
					ToastUtil.show(InformationActivity.this, R.string.common_information_upload_failure);
				}
			} else if (msg.what == 3){
				progressDialog.cancel();
				OpenRegistRespVO respVO = (OpenRegistRespVO) msg.obj;
				if (respVO!=null){
					if (respVO.resultStatus()){
						respVO.getCacheUser();
						application.logout();
						Intent intent = getIntent();
						intent.putExtra("action", "logout");
						InformationActivity.this.setResult(RESULT_OK,intent);
						InformationActivity.this.finish();
					} else {
						ToastUtil.show(InformationActivity.this, R.string.common_information_upload_failure);
					}
				} else {
					ToastUtil.show(InformationActivity.this, R.string.common_information_upload_failure);
				}
			} else if (msg.what == userInfoMessage) {
				GetUserInfoRespVO userInfoVO = (GetUserInfoRespVO) msg.obj;
				if (userInfoVO != null && userInfoVO.resultStatus()){
					// The fetched user is marked origin 1 before it replaces application.user and
					// is saved, so the stored copy keeps the origin that caused the fetch. A null
					// or failed response keeps the cached user as it was.
					userInfoVO.getUser().setOrigin(1);
					application.user = userInfoVO.getUser();
					application.saveUser();
					refreshUserInfo();
				}
			}
		}
	};
}
