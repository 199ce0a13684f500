/*
 * Runs the last registration step, where the user sets a nickname and an optional portrait. These
 * are uploaded with the user id passed in from the password step. Portrait picking opens
 * SelectPictureActivity from an in-page menu, and the returned file path is shown at once and kept
 * for the upload. Submitting uploads the file and a JSON body on the common pool and returns the
 * response as message 1 to the handler. On success the handler stores the user on app with origin
 * 1 and opens HomeActivity; otherwise it shows a toast.
 */
package cn.dratavik.icard.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dratavik.common.activity.SelectPictureActivity;
import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.user.RegistSetReqVO;
import cn.dratavik.icard.net.vo.user.RegistSetRespVO;
import cn.dratavik.icard.module.home.activity.HomeActivity;
import cn.dratavik.icard.ui.activity.RegisterActivity;

import com.alibaba.fastjson.JSON;

/**
 * 注册完成
 */
public class RegisterFinishFragment extends BaseFragment implements View.OnClickListener {

	View root;
	/**
	 * Matched in onActivityResult to recognise the picture result.
	 */
	public final int PORTRAIT_REQUEST_CODE = 3;
	RegisterActivity activity;
	/**
	 * Set only by the one-argument constructor; it is null when the system rebuilds the fragment.
	 */
	String userId;
	ProgressDialog progressDialog;
	EditText nameInput;
	ImageView portraitView;
	/**
	 * Null until a picture is picked; passed to uploadFile as it stands.
	 */
	String portraitPath;
	View portraitMenu;

	/**
	 * For the system, which rebuilds the fragment this way when the screen is recreated; the
	 * activity then puts its first step back.
	 */
	public RegisterFinishFragment() {
	}

	/**
	 * Receives the user id returned by the password step's registration response.
	 */
	public RegisterFinishFragment(String userId) {
		this.userId = userId;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.activity_register_finish, null);
		activity = (RegisterActivity) getActivity();
		nameInput = root.findViewById(R.id.name_input);
		portraitView = root.findViewById(R.id.portrait);
		portraitMenu = root.findViewById(R.id.portrait_menu);
		// Shown while the upload runs and cancelled by the handler whatever the outcome.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(getString(R.string.hint_loging_in));

		root.findViewById(R.id.back).setOnClickListener(this);
		root.findViewById(R.id.finish).setOnClickListener(this);
		root.findViewById(R.id.portrait).setOnClickListener(this);
		// Tapping the menu's own background dismisses it, as cancel does.
		root.findViewById(R.id.portrait_menu).setOnClickListener(this);
		root.findViewById(R.id.photo).setOnClickListener(this);
		root.findViewById(R.id.camera).setOnClickListener(this);
		root.findViewById(R.id.cancel).setOnClickListener(this);
		return root;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			getActivity().onBackPressed();
		} else if (view.getId() == R.id.finish) {
			final String nickName = StringUtils.sanitize(nameInput.getText().toString().trim());
			// Only names over 20 characters are rejected: 21 characters gives the toast, while an
			// empty name goes on to be submitted.
			if (nickName.length() > 0 && nickName.length()>20) {
				AndroidUtils.showToast(getActivity(), R.string.hint_invalid_name_length);
				return;
			}
			// Captured at click time, so a portrait picked while the upload runs does not change
			// this request.
			final String user_id = userId;
			final String portraitFile = portraitPath;
			progressDialog.show();
			ThreadPools.commonPool.execute(new Runnable() {
				public void run() {
					RegistSetRespVO regRespVO = HttpHelper.uploadFile(NetApi.buildUrl("user/registSet.do"),
							portraitFile,
					        JSON.toJSONString(new RegistSetReqVO(user_id,nickName)),
					        RegistSetRespVO.class);
					// The message code is 1, the only value the handler checks; obj is null when
					// the upload returns nothing.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = regRespVO;
					handler.sendMessage(msg);
				}
			});
		} else if (view.getId() == R.id.portrait) {
			portraitMenu.setVisibility(View.VISIBLE);
		} else if (view.getId() == R.id.portrait_menu || view.getId() == R.id.cancel
				|| view.getId() == R.id.portrait_menu_outside) {
			portraitMenu.setVisibility(View.GONE);
		} else if (view.getId() == R.id.photo) {
			portraitMenu.setVisibility(View.GONE);
			Intent intent = new Intent(activity, SelectPictureActivity.class);
			// Gallery and camera share one request code; only the "type" extra differs.
			intent.putExtra("type", "photo");
			intent.putExtra("SET_PORTRAIT", "SET_PORTRAIT");
			startActivityForResult(intent, PORTRAIT_REQUEST_CODE);
		} else if (view.getId() == R.id.camera) {
			portraitMenu.setVisibility(View.GONE);
			Intent intent = new Intent(activity, SelectPictureActivity.class);
			intent.putExtra("type", "camera");
			intent.putExtra("SET_PORTRAIT", "SET_PORTRAIT");
			startActivityForResult(intent, PORTRAIT_REQUEST_CODE);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The intent is read only when the request code matches and the result is RESULT_OK.
		if (resultCode == Activity.RESULT_OK && requestCode == PORTRAIT_REQUEST_CODE) {
			portraitPath = data.getStringExtra("PORTRAIT_FILE_PATH");
			// portrait_default is passed for both drawable arguments.
			ImageLoader.displayImage(portraitPath, portraitView, R.drawable.portrait_default, R.drawable.portrait_default);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Closed before branching, so the dialog goes away on success, server refusal and
				// missing response.
				progressDialog.cancel();
				RegistSetRespVO regRespVO = (RegistSetRespVO) msg.obj;
				if (regRespVO != null) {
					if (regRespVO.resultStatus()) {
						// Origin is set to 1 before the user is stored on the app.
						regRespVO.getUser().setOrigin(1);
						app.setUser(regRespVO.getUser());
						Intent i = new Intent(activity, HomeActivity.class);
						activity.startActivity(i);
					} else {
						AndroidUtils.showToast(getActivity(), regRespVO.getText());
					}
				} else {
					// A null response means the request failed, so a generic server error is
					// shown.
					AndroidUtils.showToast(app, R.string.server_access_err);
				}
			}
		}
	};
}
