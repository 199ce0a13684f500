/*
 * Asks the user to confirm deleting one score card and performs the deletion through NetApi. The
 * caller sets scoreId and listener before the delete row is tapped. The tap reports
 * onDeleteStarted and sends an asynchronous delete with the session key given at construction. The
 * reply handler then reports success or failure to the same listener and dismisses the dialog.
 */
package cn.dratavik.icard.module.score.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;

/**
 * 确认删除成绩卡弹窗
 */
public final class DeleteScoreDialog extends BaseDialog implements
        View.OnClickListener {

    /**
     * Receives the start, success and failure events; while it is null, a tap on the delete row
     * does nothing at all.
     */
    public DeleteScoreListener listener;
    public int scoreId;
    private String sessionKey;

    public DeleteScoreDialog(Context context, String sessionKey) {
        super(context);
        this.sessionKey = sessionKey;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.rl_delete_score_card && listener != null) {
            listener.onDeleteStarted();
            NetApi instance = NetApi.getInstance();
            instance.asyncDeleteScore(
                    scoreId, sessionKey, new Handler() {
                        @Override
                        public final void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Only a message whose what is 1002 is handled; any other leaves the
                            // dialog open. A null response dismisses the dialog without calling
                            // the listener.
                            if (msg.what == 1002) {
                                ResultRespVO resp =
                                        (ResultRespVO) msg.obj;
                                if (resp != null) {
                                    if (resp.resultStatus()) {
                                        listener.onDeleteSucceeded();
                                    } else {
                                        listener.onDeleteFailed(resp.getText());
                                    }
                                }
                                dismiss();
                            }
                        }
                    });
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_score_delete);

        findViewById(R.id.rl_delete_score_card).setOnClickListener(this);
    }

    public interface DeleteScoreListener {

        void onDeleteStarted();

        void onDeleteFailed(String reason);

        void onDeleteSucceeded();
    }
}
