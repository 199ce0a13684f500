package cn.dratavik.icard.ui.activity.score;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.netty.action.ActionParser;
import cn.dratavik.icard.netty.action.bean.score.ScoreDeleteReq;
import cn.dratavik.icard.netty.action.bean.score.ScoreDeleteResp;
import cn.dratavik.icard.netty.client.ActionErrorListener;
import cn.dratavik.icard.netty.client.ActionResponseListener;
import cn.dratavik.icard.netty.client.NettyClient;
import cn.dratavik.icard.netty.provider.NettyClientProvider;
import cn.dratavik.icard.ui.action.ActionCallback;
import cn.dratavik.icard.ui.action.ActionSender;
import cn.dratavik.icard.ui.action.impl.DefaultActionSender;
import cn.dratavik.icard.ui.activity.HomeActivity;
import cn.dratavik.icard.ui.activity.base.BaseActivity;
import cn.dratavik.icard.ui.dialog.LoadingDialog;

/**
 * 撤销评分
 */
public class ScoreCancelActivity extends BaseActivity implements
		View.OnClickListener, ActionResponseListener, ActionErrorListener {

	private static final String TAG = ScoreCancelActivity.class.getSimpleName();

	private NettyClient nettyClient;

	private ActionSender actionSender;

	private LoadingDialog loadingDialog;

	/**
	 * Set to -1 when the launching intent has no courseScoreId. It is matched against the
	 * commandId of server responses.
	 */
	int courseScoreId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_score_cancel);

		Intent intent = getIntent();

		courseScoreId = intent.getIntExtra("courseScoreId", -1);

		nettyClient = NettyClientProvider.getInstance(this).nettyClient;
		// The listener is registered under the action name here and removed in onDestroy. Keep the
		// two calls paired so a destroyed activity gets no more messages.
		nettyClient.addListener("DELETE_SCORE", this);

		actionSender = new DefaultActionSender(this);

		loadingDialog = new LoadingDialog(this);

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
		findViewById(R.id.iv_back_home).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		nettyClient.removeListener("DELETE_SCORE", this);
		super.onDestroy();
	}

	public final void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

	}

	@Override
	public final void onMessage(String rspStr) {
		String nettyAction = ActionParser.getAction(rspStr);
		if ("DELETE_SCORE".equals(nettyAction)) {
			ScoreDeleteResp rsp = (ScoreDeleteResp) ActionParser.parse(rspStr);
			final ScoreCancelActivity outerActivity = this;
			actionSender.handleResponse(rsp, new ActionCallback() {
				@Override
				public final void onResult(int commandId) {
					// Only responses for this score are acted on. A response with another
					// commandId leaves the loading dialog showing.
					if (outerActivity.courseScoreId == commandId) {
						outerActivity.dismissLoading();
						Intent intent = new Intent(outerActivity,
								HomeActivity.class);
						outerActivity.startActivity(intent);
						outerActivity.finish();
					}
				}

				@Override
				public final void onResultError(int commandId, String errorText) {
					if (outerActivity.courseScoreId == commandId) {
						outerActivity.dismissLoading();
						ToastUtil.showText(outerActivity, errorText);
					}
				}
			});
		}
	}

	@Override
	public final void onError(boolean requestError, String rspStr) {
		// Only errors that carry a server response are shown here. When requestError is true, this
		// method does nothing.
		if (!requestError) {
			String nettyAction = ActionParser.getAction(rspStr);
			if ("DELETE_SCORE".equals(nettyAction)) {
				this.dismissLoading();
				ToastUtil.showTextRes(this, R.string.register_fail);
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
			actionSender.send(req, this);
			// The guard keeps repeated taps from showing the dialog twice, but each tap still
			// sends another delete request.
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}

	}
}
