/*
 * Small menu shown over a score record, offering to open its update log or to delete the whole
 * score card. newInstance packs the record's pkType and course score id into the arguments, and
 * onCreate reads them back. onCreateView uses pkType to decide whether the update-log row appears.
 * A delete tap opens a MessageDialog on the host activity, and its confirm button sends the delete
 * request. The menu closes right after any tap, so the confirmation and its reply handler outlive
 * it and act on the activity directly.
 */
package cn.dratavik.icard.module.score.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.dialog.MessageDialog;
import cn.dratavik.icard.dialog.TransparentDialogFragment;
import cn.dratavik.icard.module.score.activity.ScoreCardListActivity;
import cn.dratavik.icard.module.score.activity.ScoreUpdateListActivity;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.util.PkTypeUtils;

/**
 * 成绩记录页面的二级数据弹窗
 */
public final class HistorySelectFragment extends
        TransparentDialogFragment implements
        View.OnClickListener {

    private int courseScoreId;
    private String pkType;

    /**
     * pkType is stored only when it is neither null nor empty, so otherwise the key is absent and
     * onCreate reads it back as null; the id is always stored.
     */
    public static DialogFragment newInstance(String pkType, int courseScoreId) {
        DialogFragment fragment = new HistorySelectFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(pkType)) {
            bundle.putString("pkType", pkType);
        }
        bundle.putInt("courseScoreId", courseScoreId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_check_update_log) {
            Intent intent = new Intent(
                    getActivity(), ScoreUpdateListActivity.class);
            intent.putExtra("course_score_id", courseScoreId);
            // The update list is asked to open in portrait through this extra (0; 1 is landscape).
            intent.putExtra("orientation", 0);
            startActivity(intent);
        } else if (id == R.id.rl_delete_score_card) {
            // The activity is captured here because the fragment is dismissed at the end of this
            // method, before the user answers the confirmation.
            final Activity activity = getActivity();
            String title = getString(R.string.delete_card_title);
            String content = getString(R.string.delete_card_content);
            final MessageDialog dialog = new MessageDialog(activity, title, content);
            dialog.rightClickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    NetApi instance = NetApi.getInstance();
                    // The current user id from the application object is passed as the session key
                    // argument.
                    String sessionKey = ((ICardApplication) activity
                            .getApplication()).getCurrentUserId();
                    instance.asyncDeleteScore(courseScoreId, sessionKey, new Handler() {
                        @Override
                        public final void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Only message 1002 is handled. On success the confirmation closes,
                            // the score card list opens and the current activity finishes. On
                            // failure the server text is toasted and the confirmation stays open
                            // for another try. A null response does nothing.
                            if (msg.what == 1002) {
                                ResultRespVO resp = (ResultRespVO) msg.obj;
                                if (resp != null) {
                                    if (resp.resultStatus()) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(activity,
                                                ScoreCardListActivity.class);
                                        activity.startActivity(intent);
                                        activity.finish();
                                    } else {
                                        AndroidUtils.showToast(activity, resp.getText());
                                    }
                                }
                            }
                        }
                    });
                }
            };
            dialog.show();
        }
        // Runs for every tap, including a delete tap, which leaves only the MessageDialog on
        // screen.
        dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Null when newInstance got no pkType; the check in onCreateView then hides the update-log
        // row.
        pkType = arguments.getString("pkType");
        courseScoreId = arguments.getInt("courseScoreId");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater,
                                   ViewGroup viewGroup, Bundle bundle) {
        applyTransparentBackground();
        super.onCreateView(layoutInflater, viewGroup, bundle);

        View layoutRef =
                layoutInflater.inflate(R.layout.dialog_score_history_select, viewGroup, false);
        // The update log is only offered for non-PK score records
        if (!PkTypeUtils.isPk(pkType) &&
                !TextUtils.isEmpty(pkType)) {
            // Reached only when pkType is non-empty and not a PK type; a null or empty pkType
            // takes the else branch, just like a PK type.
            layoutRef.findViewById(R.id.rl_check_update_log)
                    .setOnClickListener(this);
        } else {
            layoutRef.findViewById(R.id.rl_check_update_log)
                    .setVisibility(View.GONE);
            // With the update-log row gone, the delete row takes the oval selector background
            // instead.
            layoutRef.findViewById(R.id.rl_delete_score_card)
                    .setBackgroundResource(R.drawable.oval_bg_selector);
        }
        layoutRef.findViewById(R.id.rl_delete_score_card)
                .setOnClickListener(this);
        return layoutRef;
    }
}
