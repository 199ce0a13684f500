/*
 * Confirms withdrawal of a course score through the base class's netManager.asyncDeleteScore,
 * which reports back to a Handler. A message with what equal to 1002 carries a ResultRespVO.
 * Success opens ScoreCardListActivity and finishes; failure shows the server text. The loading
 * dialog shown on tap is dismissed for every 1002 message, whatever it holds.
 */
package cn.dratavik.icard.ui.activity.score;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.module.score.activity.ScoreCardListActivity;
import cn.dratavik.icard.net.vo.ResultRespVO;

/**
 * <p>
 * Title: ScoreDeleteActivity.java
 * </p>
 * <p>
 * Description: 撤销评价
 * </p>
 */
public class ScoreDeleteActivity extends LegacyActivity implements
        View.OnClickListener {
    LoadingDialog loadingDialog;
    private int courseScoreId = 0;
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score_delete);

        Intent intent = getIntent();

        // The id defaults to -1 when the extra is missing; it is sent as is.
        courseScoreId = intent.getIntExtra("courseScoreId",-1);
        // With no current user, an empty user id is sent.
        userId = app.getCurrentUser() == null ? "" : app.getCurrentUser().getUser_id();

        loadingDialog = new LoadingDialog(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_cancle).setOnClickListener(this);
        findViewById(R.id.iv_back_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back || id == R.id.iv_back_home) {
            onBackPressed();
        } else if (id == R.id.btn_cancle) {
            // Shown before the call and dismissed only inside the 1002 branch; messages with other
            // codes leave it showing.
            loadingDialog.show();

            final ScoreDeleteActivity outerActivity = this;
            netManager.asyncDeleteScore(
                    courseScoreId,
                    userId,
                    new Handler() {
                        @Override
                        public final void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1002) {
                                ResultRespVO resultRespVO = (ResultRespVO) msg.obj;
                                // A null result object brings no navigation or toast, but the
                                // dialog is still dismissed below.
                                if (resultRespVO != null) {
                                    if (resultRespVO.resultStatus()) {
                                        Intent intent = new Intent(outerActivity,
                                                ScoreCardListActivity.class);
                                        outerActivity.startActivity(intent);
                                        outerActivity.finish();
                                    } else {
                                        AndroidUtils.showToast(
                                                outerActivity,
                                                resultRespVO.getText());
                                    }
                                }
                                outerActivity.loadingDialog.dismiss();
                            }
                        }
                    });
        }

    }
}
