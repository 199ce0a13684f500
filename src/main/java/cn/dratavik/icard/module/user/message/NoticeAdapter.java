/*
 * Feeds the message-center RecyclerView from a list of NoticeVO. A msg_type of 2 gives view type 1
 * and a FeedbackHolder on the right-hand layout; other types get a SenderHolder on the left-hand
 * layout. Both holders extend MessageHolder, whose bind sets the time text before the subclass
 * fills in the rest. A sender notice with a notice URL becomes clickable: a numeric "type" query
 * value of 1 or 2 starts an OngoingScoreTask, and any other value opens the URL in
 * SimpleBrowserActivity. Score lookups share the adapter's one progress dialog, and the task
 * classes also read its context, app and callback fields.
 */
package cn.dratavik.icard.module.user.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.base2.IView;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.notice.NoticeVO;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.util.UrlParams;

import java.util.List;
import java.util.Map;

public final class NoticeAdapter extends RecyclerView.Adapter {

    Context context;
    public List<NoticeVO> messages;
    ICardApplication app;
    IView callback;
    LoadingDialog progressDialog;

    public NoticeAdapter(Context context, List<NoticeVO> messages, IView callback) {
        this.context = context;
        this.messages = messages;
        this.app = (ICardApplication) context.getApplicationContext();
        this.callback = callback;
        // A single loading dialog is shared by all rows. It is shown before a score task starts,
        // and that task's onSuccess or onFailure dismisses it.
        this.progressDialog = new LoadingDialog(this.context);
    }

    /**
     * 获取子项数量
     */
    @Override
    public final int getItemCount() {
        // A null list is shown as an empty list instead of failing.
        return messages != null ? messages.size() : 0;
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value returned by getItemViewType below: 0 for the sender layout, 1 for
        // the feedback layout.
        if (viewType == 0) {
            // sender message
            return new SenderHolder(LayoutInflater.from(context).inflate(R.layout.item_message_center_left, parent, false));
        } else {
            // feedback
            return new FeedbackHolder(LayoutInflater.from(context).inflate(R.layout.item_message_center_right, parent, false));
        }
    }

    /**
     * 绑定ViewHolder
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder types extend MessageHolder, so the cast holds and the override matching the
        // row's type runs.
        NoticeVO vo = messages.get(position);
        ((MessageHolder) holder).bind(vo);
    }

    /**
     * 根据子view类型进行加载
     */
    @Override
    public final int getItemViewType(int position) {
        NoticeVO vo = messages.get(position);
        // Only msg_type 2 maps to view type 1; for example, types 1 and 3 both give 0.
        return vo.getMsg_type() == 2 ? 1 : 0;
    }

    /**
     * Finds the views both layouts share; subclasses call super.bind to get the time text before
     * filling their own views.
     */
    public class MessageHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView timeView;
        TextView content;
        LinearLayout container;

        public MessageHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            content = itemView.findViewById(R.id.tv_content);
            container = itemView.findViewById(R.id.ll_message_container);
            timeView = itemView.findViewById(R.id.tv_time);
        }

        /**
         * 具体的复写方法
         */
        public void bind(NoticeVO vo) {
            timeView.setText(vo.getDescCreateTime());
        }
    }

    public final class SenderHolder extends MessageHolder {
        TextView senderName;
        TextView detailButton;
        LinearLayout detailLayout;

        SenderHolder(View itemView) {
            super(itemView);
            senderName = itemView.findViewById(R.id.tv_sender);
            detailButton = itemView.findViewById(R.id.tv_view_detail);
            detailLayout = itemView.findViewById(R.id.ll_view_detail);
        }

        @Override
        public final void bind(NoticeVO vo) {
            super.bind(vo);
            // The sender name is a fixed literal, not a value read from the notice.
            senderName.setText("\u9ad8\u59b9");
            ImageLoader.displayResource(R.drawable.gm_icon, avatar);
            final String noticeUrl = vo.getNotice_url();
            String replyContent = vo.getReply_content();
            // Holders are recycled, so the detail area is hidden first and shown again only for a
            // notice that has a URL.
            detailLayout.setVisibility(View.GONE);
            switch (vo.getMsg_type()) {
                case 1:
                    content.setText(Html.fromHtml(vo.getContent()));
                    if (!TextUtils.isEmpty(noticeUrl)) {
                        detailLayout.setVisibility(View.VISIBLE);
                        // A clickable notice stretches to full width; the else branch goes back to
                        // WRAP_CONTENT, so a recycled row does not keep the wider size.
                        container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The notice URL's own query string decides what a tap does.
                                Map<String, String> params = UrlParams.parseQuery(noticeUrl);
                                String tp = params.get("type");
                                // A missing or non-numeric type goes to the browser; for example,
                                // "type=abc" opens the notice URL there.
                                if (TextUtils.isEmpty(tp) || !TextUtils.isDigitsOnly(tp)) {
                                    SimpleBrowserActivity.startUrl(context, noticeUrl);
                                    return;
                                }
                                // "1" asks OngoingScoreTask to open live chat or a share page, and
                                // "2" asks it to go on to the score history; other digits, such as
                                // "3", go to the default branch.
                                switch (tp) {
                                    case "1":
                                        int courseScoreId = Integer.parseInt(params.get("course_score_id"));
                                        int playerId = app.getCurrentUser().getPlayer_id();
                                        // Both ids must be positive; otherwise no request is made,
                                        // and the network-failure toast is shown.
                                        if (courseScoreId > 0 && playerId > 0) {
                                            NetApi netApi = NetApi.getInstance();
                                            // The dialog goes up before the task starts;
                                            // OngoingScoreTask, or the ScoreHistoryTask it starts,
                                            // dismisses it.
                                            progressDialog.show();
                                            // The last argument becomes the task's type, which
                                            // onSuccess uses to choose between live chat or share
                                            // page (1) and score history (2).
                                            new OngoingScoreTask(NoticeAdapter.this, callback, netApi, courseScoreId, 1).executeOnExecutor(ThreadPools.commonPool, new Void[]{});
                                        } else {
                                            AndroidUtils.showToast(context, context.getString(R.string.network_connect_fail));
                                        }
                                        break;
                                    case "2":
                                        courseScoreId = Integer.parseInt(params.get("course_score_id"));
                                        playerId = app.getCurrentUser().getPlayer_id();
                                        if (courseScoreId > 0 && playerId > 0) {
                                            NetApi netApi = NetApi.getInstance();
                                            progressDialog.show();
                                            new OngoingScoreTask(NoticeAdapter.this, callback, netApi, courseScoreId, 2).executeOnExecutor(ThreadPools.commonPool, new Void[]{});
                                        } else {
                                            AndroidUtils.showToast(context, context.getString(R.string.network_connect_fail));
                                        }
                                        break;
                                    default:
                                        SimpleBrowserActivity.startUrl(context, noticeUrl);
                                        break;
                                }
                            }
                        });
                    } else {
                        // Clearing the listener keeps a recycled row from still opening an earlier
                        // notice's URL.
                        container.setOnClickListener(null);
                        detailLayout.setVisibility(View.GONE);
                        container.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    break;
                case 2:
                case 3:
                    // Types 2 and 3 show the reply text instead of the notice content, and are
                    // never clickable.
                    content.setText(Html.fromHtml(replyContent));
                    container.setOnClickListener(null);
                    container.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
            }
        }
    }

    /**
     * Shows the current user's own avatar beside the feedback row, with the feedback type and the
     * content put into a string resource.
     */
    public final class FeedbackHolder extends MessageHolder {

        FeedbackHolder(View itemView) {
            super(itemView);
        }

        @Override
        public final void bind(NoticeVO vo) {
            super.bind(vo);
            ImageLoader.displayImage(app.getCurrentUser().getSmall_icon(), avatar, R.drawable.user_head_portrait, 0);
            content.setText(context.getString(R.string.feedback_content, vo.getChineseRe_type(), vo.getContent()));
        }
    }
}
