/*
 * Collects a nickname and optional portrait and uploads both. On success it stores the returned
 * user and returns RESULT_OK to its caller. Tapping the portrait opens a panel whose photo and
 * camera buttons both start SelectPictureActivity under pickRequestCode. The chosen path comes
 * back through onActivityResult. The finish button validates the nickname, then a pool thread
 * uploads it with the path, and the result returns to the handler as what 1.
 */
package cn.dratavik.icard.module.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;

import cn.dratavik.common.activity.SelectPictureActivity;
import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.user.RegistSetReqVO;
import cn.dratavik.icard.net.vo.user.RegistSetRespVO;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.util.ThreadPools;

public class SetUserInitialInfoActivity extends BaseActivity implements View.OnClickListener {

	ProgressDialog progressDialog;
	EditText nicknameInput;
	ImageView headPortraitView;
	/**
	 * Null until a picture is chosen; it is passed unchanged to the upload either way.
	 */
	String portraitPath;
	View portraitSelectPanel;
	public final int pickRequestCode = 3;


	/**
	 * Request code 16 is the one TelephoneLoginActivity checks to complete its login after this
	 * screen returns RESULT_OK.
	 */
	public static void start(Activity context) {
		Intent intent = new Intent(context, SetUserInitialInfoActivity.class);
		context.startActivityForResult(intent, 16);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == pickRequestCode) {
			// The picker returns its file path under this key. The image is only previewed here;
			// it is uploaded when finish is pressed.
			portraitPath = data.getStringExtra("PORTRAIT_FILE_PATH");
			ImageLoader.displayImage(portraitPath, headPortraitView, R.drawable.image_default, 0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(final View v) {
		int vId = v.getId();
		if (vId == R.id.back_but) {
			onBackPressed();
		} else if (vId == R.id.bt_register_finash) {
			final String nickname = StringUtils.normalize(nicknameInput.getText().toString().trim());
			// Length is counted after trimming and normalizing; empty names and names longer
			// than 20 are rejected.
			if (nickname.length() == 0 || nickname.length() > 20) {
				AndroidUtils.showToast(this, R.string.msg_nickname_error);
				return;
			}
			// The user id and the current path are captured before the worker starts, so a later
			// picture change cannot alter the request already sent.
			final String userId = app.getCurrentUserId();
			final String portrait = portraitPath;

			// The dialog is cancelled in the handler for every outcome: success, server rejection
			// and null response.
			progressDialog.show();

			ThreadPools.commonPool.execute(new Runnable() {
				@Override
				public void run() {
					RegistSetReqVO req = new RegistSetReqVO(userId, nickname);
					RegistSetRespVO resp = HttpHelper.uploadFile(NetApi.buildUrl("user/registSet.do"), portrait,
							JSON.toJSONString(req), RegistSetRespVO.class);
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = resp;
					handler.sendMessage(msg);
				}
			});

		} else if (vId == R.id.img_head_portrait) {
			portraitSelectPanel.setVisibility(View.VISIBLE);
		} else if (vId == R.id.rl_select_img) {
			// The panel's own background also closes it, as does the cancel button.
			portraitSelectPanel.setVisibility(View.GONE);
		} else if (vId == R.id.btn_personal_photo) {
			// Photo and camera differ only in the "type" extra; both results arrive under the same
			// request code.
			portraitSelectPanel.setVisibility(View.GONE);
			Intent intent = new Intent(this, SelectPictureActivity.class);
			intent.putExtra("type", "photo");
			intent.putExtra("SET_PORTRAIT", "SET_PORTRAIT");
			startActivityForResult(intent, pickRequestCode);
		} else if (vId == R.id.btn_personal_camera) {
			portraitSelectPanel.setVisibility(View.GONE);
			Intent intent = new Intent(this, SelectPictureActivity.class);
			intent.putExtra("type", "camera");
			intent.putExtra("SET_PORTRAIT", "SET_PORTRAIT");
			startActivityForResult(intent, pickRequestCode);
		} else if (v.getId() == R.id.cancel_but) {
			portraitSelectPanel.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user_inital_info);

		nicknameInput = findViewById(R.id.et_nickname);
		headPortraitView = findViewById(R.id.img_head_portrait);
		portraitSelectPanel = findViewById(R.id.rl_select_img);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));

		findViewById(R.id.back_but).setOnClickListener(this);
		findViewById(R.id.bt_register_finash).setOnClickListener(this);
		findViewById(R.id.img_head_portrait).setOnClickListener(this);
		findViewById(R.id.rl_select_img).setOnClickListener(this);
		findViewById(R.id.btn_personal_photo).setOnClickListener(this);
		findViewById(R.id.btn_personal_camera).setOnClickListener(this);
		findViewById(R.id.cancel_but).setOnClickListener(this);

		// Prefills the current nickname so the user can keep it unchanged.
		nicknameInput.setText(app.getCurrentUser().getNickname());
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressDialog.cancel();
				RegistSetRespVO resp = (RegistSetRespVO) msg.obj;
				if (resp != null) {
					if (resp.resultStatus()) {
						// Setting origin to 1 before storing the user marks them as logged in,
						// since origin 0 is treated as not logged in elsewhere. A null response
						// gets a generic failure toast; a rejected one shows the server's text.
						resp.getUser().setOrigin(1);
						app.setUser(resp.getUser());
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						AndroidUtils.showToast(SetUserInitialInfoActivity.this, resp.getText());
					}
				} else {
					AndroidUtils.showToast(SetUserInitialInfoActivity.this, R.string.action_fail);
				}
			}
		}
	};
}
