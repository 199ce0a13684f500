/*
 * Confirms withdrawal of a course score by sending a "DELETE_SCORE" request through the
 * ActionRouter of the shared PushConnector. The activity registers for that action in onCreate and
 * unregisters in onDestroy. onResponseReceived handles server replies, and onResult handles
 * requests that could not be sent. Replies count only when their course_score_id equals the id
 * passed in the intent. Success opens HomeActivity and finishes; failure shows the server's text
 * and keeps the screen open.
 */
package cn.dratavik.icard.ui.activity.score;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.module.home.activity.HomeActivity;
import cn.dratavik.icard.net.netty.action.ActionParser;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;
import cn.dratavik.icard.netty.action.bean.score.ScoreDeleteReq;
import cn.dratavik.icard.netty.action.bean.score.ScoreDeleteResp;

/**
 * 撤销评分
 */
public class ScoreCancelActivity extends LegacyActivity implements
		View.OnClickListener, ActionRouter.Callback, ActionRouter.ResultCallback {

	private static final String TAG = ScoreCancelActivity.class.getSimpleName();

	private ActionRouter nettyClient;

	private LoadingDialog loadingDialog;

	/**
	 * Taken from the "courseScoreId" extra, or -1 if missing. Replies carrying any other id are
	 * ignored, so they cannot close this screen.
	 */
	int courseScoreId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_score_cancel);

		Intent intent = getIntent();

		courseScoreId = intent.getIntExtra("courseScoreId", -1);

		nettyClient = PushConnector.getInstance(this).actionSender;
		// Must be paired with the unregister call in onDestroy, using the same action name and
		// listener.
		nettyClient.register("DELETE_SCORE", this);

		loadingDialog = new LoadingDialog(this);

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
		findViewById(R.id.iv_back_home).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		nettyClient.unregister("DELETE_SCORE", this);
		super.onDestroy();
	}

	public final void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

	}

	@Override
	public final void onResponseReceived(String rspStr) {
		// The action is parsed first, and the cast to ScoreDeleteResp happens only after the
		// action matches.
		String nettyAction = ActionParser.parseAction(rspStr);
		if ("DELETE_SCORE".equals(nettyAction)) {
			ScoreDeleteResp rsp = (ScoreDeleteResp) ActionParser.parseResponse(rspStr);
			final ScoreCancelActivity outerActivity = this;
			int commandId = rsp.getCourse_score_id();
			if (rsp.isSuccess()) {
				// A reply that is neither success nor failure, or that has another id, leaves the
				// loading dialog showing.
				if (outerActivity.courseScoreId == commandId) {
					outerActivity.dismissLoading();
					Intent intent = new Intent(outerActivity,
							HomeActivity.class);
					outerActivity.startActivity(intent);
					outerActivity.finish();
				}
			} else if (rsp.isFailure()) {
				if (outerActivity.courseScoreId == commandId) {
					outerActivity.dismissLoading();
					AndroidUtils.showToast(outerActivity, rsp.getText());
				}
			}
		}
	}

	@Override
	public final void onResult(boolean success, String rspStr) {
		// The socket calls this with false when the request could not be sent; only then is the
		// failure shown.
		if (!success) {
			String nettyAction = ActionParser.parseAction(rspStr);
			if ("DELETE_SCORE".equals(nettyAction)) {
				this.dismissLoading();
				AndroidUtils.showToast(this, R.string.register_fail);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.iv_back || id == R.id.iv_back_home) {
			onBackPressed();
		} else if (id == R.id.btn_cancle) {
			ScoreDeleteReq req = new ScoreDeleteReq();
			req.setCourse_score_id(courseScoreId);
			nettyClient.sendRequest(req, this);
			// The check avoids showing the dialog twice, but every tap still sends another
			// request.
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}

	}
}
