/*
 * Shows the signed-in user's profile, lets them change their avatar, nickname, sex and signature,
 * and handles logout; guests (origin 0) see a login/register prompt instead. onCreate first fills
 * the views from the cached current user. For origin 1 users it then fetches fresh user info on
 * ThreadPools.commonPool and posts it to messageHandler, which stores the user and calls
 * ensureDialog again. Edits happen in InformationUpdateActivity, which saves the new values into
 * app's current user before returning RESULT_OK; onActivityResult then only re-reads them. Avatar
 * changes go from TakePhotoDialog callbacks to SelectPictureActivity, and the returned file is
 * uploaded in the background before messageHandler applies the new icon URLs.
 */
package cn.dratavik.icard.module.user.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dratavik.common.activity.SelectPictureActivity;
import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.other.activity.ImageSelectActivity;
import cn.dratavik.icard.module.score.dialog.TakePhotoDialog;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.net.vo.user.GetUserInfoRespVO;
import cn.dratavik.icard.net.vo.user.UploadIconReqVO;
import cn.dratavik.icard.net.vo.user.UploadIconRespVO;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.dialog.MessageDialog;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;

/**
 * 个人信息界面
 * 
 */
public class InformationActivity extends BaseActivity implements
		View.OnClickListener,View.OnLongClickListener,TakePhotoDialog.TakePhotoCallback{
	/**
	 * View references are assigned in onCreate before any listener or background result can touch
	 * them.
	 */
	CircleImageView headImage;
	TextView nicknameView;
	TextView signatureView;
	TextView sexView;
	Button logoutButton;
	
	/**
	 * Shown while an avatar upload runs and cancelled by messageHandler when the msgUploadIcon
	 * result arrives.
	 */
	ProgressDialog progressDialog;

	/**
	 * Message "what" codes tell background results apart in messageHandler; of these, only
	 * msgUploadIcon and msgUserInfo are handled there.
	 */
	final int msgUploadIcon = 1; // 上传头像消息
	/**
	 * Request codes passed to startActivityForResult; onActivityResult branches on requestPicture,
	 * requestNickname, requestSignature and requestSex.
	 */
	final int requestSex = 2;
    final int requestPicture = 3;
	public final int requestCamera = 3;
	public final int requestNickname = 4;
	public final int requestSignature = 5;
	public final int msgCode6 = 6;
	public final int msgCode7 = 7;
	public final int msgCode8 = 8;
	public final int msgUserInfo = 9; // 强制更新用户消息

    /**
     * Created at the end of onCreate and used by onTakePhoto to ask for camera permission before
     * opening the camera.
     */
    private RxPermissions permissionRequester;
    /**
     * Built lazily on the first tap of the avatar row and reused afterwards.
     */
    private TakePhotoDialog pictureChooser;
    private MessageDialog logoutDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		setTitleText(getString(R.string.tv_information));

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));

		headImage = findViewById(R.id.iv_information_ilarge_icon);
		nicknameView = findViewById(R.id.tv_information_nickname);
		sexView = findViewById(R.id.tv_information_sex);
		signatureView = findViewById(R.id.tv_information_signature);
		logoutButton = findViewById(R.id.bt_information_login_out);

		// Origin 0 marks a guest: the login/register panel replaces the profile panel, and only
		// its two links get listeners.
		if(app.getCurrentUser().getOrigin() == 0) {
			findViewById(R.id.rl_no_login).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_information).setVisibility(View.GONE);
			TextView login = findViewById(R.id.tv_login);
			TextView register = findViewById(R.id.tv_register);
			register.setOnClickListener(this);
			login.setOnClickListener(this);
		} else {
			findViewById(R.id.ll_information).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_no_login).setVisibility(View.GONE);
		}

		// The profile rows get listeners in both states; in guest mode their container is GONE, so
		// they cannot be tapped.
		findViewById(R.id.ll_information_ilarge_icon).setOnClickListener(this);
		findViewById(R.id.iv_information_ilarge_icon).setOnClickListener(this);
		findViewById(R.id.ll_information_nickname).setOnClickListener(this);
		findViewById(R.id.ll_information_sex).setOnClickListener(this);
		findViewById(R.id.ll_information_signature).setOnClickListener(this);
		findViewById(R.id.bt_information_login_out).setOnClickListener(this);

		// The cached data is shown at once, so the screen is filled even if the refresh below
		// fails or is slow.
		if (app.getCurrentUser() != null) {
			ensureDialog();
			if (app.getCurrentUser().getOrigin() == 1) {
				final String user_id = app.getCurrentUser().getUser_id();
				// The network call runs off the main thread; its result goes through
				// messageHandler because views may only be updated on the main thread.
				ThreadPools.commonPool.execute(new Runnable() {
					@Override
					public void run() {
						GetUserInfoRespVO respVO = NetApi.getUserInfo(user_id);
						Message message = messageHandler.obtainMessage();
						message.what = msgUserInfo;
						message.obj = respVO;
						messageHandler.sendMessage(message);
					}
				});
			}
		}

        String title = getString(R.string.logout_title);
		String content = getString(R.string.logout_content);
		logoutDialog = new MessageDialog(this, title, content);
		// Confirming logout calls app.logout2, returns this activity's own intent tagged
		// action=logout with RESULT_OK so the caller can react, and then finishes.
		logoutDialog.rightClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                final InformationActivity activity = InformationActivity.this;
                activity.app.logout2();
                final Intent intent = activity.getIntent();
                intent.putExtra("action", "logout");
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                logoutDialog.dismiss();
			}
		};

		// The inherited action button acts as a plain back button here.
		View.OnClickListener actionClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		actionButton.setOnClickListener(actionClickListener);

        permissionRequester = new RxPermissions(this);
	}

	/**
	 * Shows the user's avatar, nickname, sex and signature.
	 */
	public void ensureDialog() {
		UserVO userVO = app.getCurrentUser();
		ImageLoader.displayImage(userVO.getSmall_icon(), headImage, R.drawable.user_head_portrait, 0); // 头像
		nicknameView.setText(userVO.getNickname());// 昵称
		// Sex code 1 shows the man label and 2 the woman label; any other value leaves the text
		// from the layout unchanged.
		if (userVO.getSex() == 1) { // 性别
			sexView.setText(R.string.man);
		} else if (userVO.getSex() == 2) {
			sexView.setText(R.string.woman);
		}
		signatureView.setText(userVO.getSignature());
	}

	/**
	 * callback
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are processed, so a cancelled edit or picker leaves the views as
		// they were; super is still called for every result.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == requestPicture) { // 头像
                // SelectPictureActivity returns the chosen image path under PORTRAIT_FILE_PATH; a
                // null or empty path skips the upload, and no progress dialog is shown.
                final String stringExtra = data.getStringExtra("PORTRAIT_FILE_PATH");
                if (stringExtra != null && stringExtra.length() > 0) {
                    final String user_id = app.getCurrentUser().getUser_id();
                    progressDialog.show();
                    ThreadPools.commonPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            UploadIconReqVO reqVO = new UploadIconReqVO(user_id);
                            // Sends the file together with a JSON body carrying the user id; a
                            // null respVO reaches the handler and is reported as a failure.
                            UploadIconRespVO respVO = HttpHelper.uploadFile(NetApi.buildUrl("userInfo/uploadIcon.do"),
                                    stringExtra, JSON.toJSONString(reqVO), UploadIconRespVO.class);
                            Message message = new Message();
                            message.what = msgUploadIcon;
                            message.obj = respVO;
                            messageHandler.sendMessage(message);
                        }
                    });
                }
			} else if (requestCode == requestNickname) { // 昵称
				// InformationUpdateActivity has already written the new value into the current
				// user, so the view only needs to re-read it.
				nicknameView.setText(app.getCurrentUser().getNickname());
			} else if (requestCode == requestSignature) {
				signatureView.setText(app.getCurrentUser().getSignature());
			} else if (requestCode == requestSex) { // 性别
				if (app.getCurrentUser().getSex() == 1) {
					sexView.setText(R.string.man);
				} else if (app.getCurrentUser().getSex() == 2) {
					sexView.setText(R.string.woman);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		final int vid = view.getId();
		// Tapping the image itself opens the viewer with one-item small and large URL lists at
		// position 0, and only when both URLs are known.
		if (R.id.iv_information_ilarge_icon == vid) {
			if(app.getCurrentUser().getSmall_icon() != null && app.getCurrentUser().getLarge_icon() != null) {
				ArrayList<String> smallPhotoList = new ArrayList<String>();
				smallPhotoList.add(app.getCurrentUser().getSmall_icon());
				ArrayList<String> originalPhotoList = new ArrayList<String>();
				originalPhotoList.add(app.getCurrentUser().getLarge_icon());
				final Intent intent = new Intent(this, ImageSelectActivity.class);
				intent.putExtra("position", 0);
				intent.putStringArrayListExtra("file_url", smallPhotoList);
				intent.putStringArrayListExtra("originalfile_url", originalPhotoList);
				startActivity(intent);
			}
		} else if (R.id.ll_information_ilarge_icon == vid) {
            // Tapping the avatar row opens the picker dialog, whose choices come back through
            // onTakePhoto and onSelectAlbum.
            if (pictureChooser == null) {
                pictureChooser = TakePhotoDialog.newInstance(this, true, false);
            }
            pictureChooser.show2(this);
		} else if (R.id.ll_information_nickname == vid) {
			// The "option" extra tells InformationUpdateActivity which single field to edit; each
			// field uses its own request code so the matching view is refreshed.
			final Intent intent = new Intent(this, InformationUpdateActivity.class);
			intent.putExtra("option", "nickname");
			startActivityForResult(intent, requestNickname);
		} else if (R.id.ll_information_signature == vid) {
			final Intent intent = new Intent(this, InformationUpdateActivity.class);
			intent.putExtra("option", "signature");
			startActivityForResult(intent, requestSignature);
		} else if (R.id.ll_information_sex == vid) {
			final Intent intent = new Intent(this, InformationUpdateActivity.class);
			intent.putExtra("option", "sex");
			startActivityForResult(intent, requestSex);
        } else if(R.id.bt_information_login_out == vid) {
            logoutDialog.show();
		} else if (R.id.tv_login == vid) {
			// Login and registration both finish this screen after launching the next one.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
        } else if (R.id.tv_register == vid) {
            startActivity(new Intent(this, TelephoneLoginActivity.class));
			finish();
        }
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and can update
	 * views posted from the pool.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message.what == msgUploadIcon) { // 上传头像
				// The progress dialog is cancelled first, so it closes whether the upload
				// succeeded or failed.
				progressDialog.cancel();
				UploadIconRespVO upiconResultVO = (UploadIconRespVO) message.obj;
				// Both a null response, where the upload produced no result, and a response with a
				// failed status show the same action_fail toast.
				if (upiconResultVO != null) {
					if (upiconResultVO.resultStatus()) {
						// On success both icon URLs are stored, the user is saved, and the small
						// icon is shown at once.
						app.getCurrentUser().setSmall_icon(upiconResultVO.getSmall_icon());
						app.getCurrentUser().setLarge_icon(upiconResultVO.getLarge_icon());
						app.saveUser();
						ImageLoader.displayImage(upiconResultVO.getSmall_icon(), headImage, R.drawable.user_head_portrait, 0);
					} else {
						AndroidUtils.showToast(InformationActivity.this,
								R.string.action_fail);
					}
				} else {
					AndroidUtils.showToast(InformationActivity.this,
							R.string.action_fail);
				}
			} else if(message.what == msgUserInfo){
				GetUserInfoRespVO userInfoVO = (GetUserInfoRespVO)message.obj;
				// A failed or missing refresh is ignored and the cached profile stays on screen.
				if(userInfoVO != null && userInfoVO.resultStatus()) {
					// Origin is set to 1 before storing, so the refreshed user keeps the logged-in
					// marker that onCreate checks.
					userInfoVO.getUser().setOrigin(1);
					app.setUser(userInfoVO.getUser());
					ensureDialog();
				}
			}
		}
	};

	@Override
	public void onTakePhoto() {
        // Camera permission is requested first; if granted, the camera-mode picker starts with
        // requestPicture, so the photo takes the same upload path as an album pick.
        permissionRequester.request(Manifest.permission.CAMERA).subscribe(new Action1() {
            @Override
            public void call(Object result) {
                final boolean granted = (Boolean) result;
                if (granted) {
                    final Intent intent = new Intent(InformationActivity.this, SelectPictureActivity.class);
                    intent.putExtra("type", "camera");
                    intent.putExtra("SET_PORTRAIT", "SET_PORTRAIT");
                    startActivityForResult(intent, requestPicture);
                } else {
                    // If permission is denied, a toast is shown and nothing is launched.
                    AndroidUtils.showToast(InformationActivity.this, R.string.msg_camera_framework_bug);
                }
            }
        });
	}

	@Override
	public void onTakeVideo() {
        // Nothing to do.
    }

	@Override
	public void onSelectAlbum() {
		// Album mode uses the same request code and SET_PORTRAIT flag as the camera, so both
		// results are handled by one branch of onActivityResult.
		Intent intent = new Intent(this, SelectPictureActivity.class);
		intent.putExtra("type", "photo");
		intent.putExtra("SET_PORTRAIT", "SET_PORTRAIT");
		startActivityForResult(intent, requestPicture);
	}

	@Override
	public boolean onLongClick(View view) {
		// Returns false so a long press is not consumed.
		return false;
	}

}
