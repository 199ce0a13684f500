/*
 * Wraps an IM message whose first element is a custom element holding a JSON payload, and turns
 * that payload into a typed chat bubble. The payload is parsed once, by its message_type, into a
 * CMMessage subclass and cached. showMessage then sends the same type number to one show method,
 * which fills a holder view cached on the adapter's MessageViewHolder and adds it to the bubble.
 * The holder, context and listener stored by showMessage are read later by the show methods and
 * click handlers, so showMessage must run before any of them. Outgoing messages are built by
 * serialising an object into a new custom element.
 */
package cn.dratavik.icard.module.live.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.components.ThumbnailImageView;
import cn.dratavik.icard.module.live.adapter.ChatAdapter;
import cn.dratavik.icard.module.live.activity.NetMediaActivity;
import cn.dratavik.icard.module.live.callback.LiveScoreListener;
import cn.dratavik.icard.module.live.model.custommessage.CMCleanScore;
import cn.dratavik.icard.module.live.model.custommessage.CMCompleteHole;
import cn.dratavik.icard.module.live.model.custommessage.CMCreatePK;
import cn.dratavik.icard.module.live.model.custommessage.CMFinishRecord;
import cn.dratavik.icard.module.live.model.custommessage.CMInteraction;
import cn.dratavik.icard.module.live.model.custommessage.CMMessage;
import cn.dratavik.icard.module.live.model.custommessage.CMNetMedia;
import cn.dratavik.icard.module.live.model.custommessage.CMPlay;
import cn.dratavik.icard.module.live.model.custommessage.CMPlayTour;
import cn.dratavik.icard.module.live.model.custommessage.CMScoreRemind;
import cn.dratavik.icard.module.live.model.custommessage.CMUpdateScore;
import cn.dratavik.icard.module.other.activity.FeedbackActivity;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.module.share.ShareUrls;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.endpoints.ApiEndpoints;
import cn.dratavik.icard.net.vo.IM.AddPlayerInteractionReqVO;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CustomIMMessage extends IMMessage {

    /**
     * Set on every showMessage call; the show methods and the click listeners they install read
     * these fields, so a listener sees the values from the latest bind.
     */
    ChatAdapter.MessageViewHolder viewHolder;
    Context context;
    LiveScoreListener chatView;
    /**
     * Parsed payload cached by getCMMessage; stays null until the first successful parse.
     */
    private CMMessage cmMessage = null;

    /**
     * Wraps a message that already exists, such as one received; the payload is parsed lazily in
     * getCMMessage.
     */
    public CustomIMMessage(TIMMessage message){
        this.message = message;
    }

    /**
     * Builds an outgoing message from any object, as the score-remind click handler does with a
     * CMInteraction; when data is null, no message is created here.
     */
    public CustomIMMessage(Object data){
        if (data != null){
            message = new TIMMessage();
            TIMCustomElem elem = new TIMCustomElem();
            // WriteNullNumberAsZero writes null numeric fields as 0, so the reader always finds a
            // number for keys such as message_type.
            elem.setData(JSON.toJSONBytes(data, SerializerFeature.WriteNullNumberAsZero));
            message.addElement(elem);
        }
    }

    /**
     * Reports an interaction on a pool thread so the network call does not run on the caller's
     * thread, which is the click handler's thread; the response is parsed into ResultRespVO but
     * not used.
     */
    private void addPlayerInteraction(final int group_id, final int player_id, final int type){
        ThreadPools.commonPool.execute(new Runnable() {
            @Override
            public void run() {
                NetApi.getInstance();
                AddPlayerInteractionReqVO req = new AddPlayerInteractionReqVO(group_id, player_id, type);
                HttpHelper.postJson(NetApi.buildUrl(ApiEndpoints.addPlayerInteractionPath), JSON.toJSONString(req), ResultRespVO.class);
            }
        });
    }

    @Override
    public void save() {
    }

    /**
     * 等比缩放
     */
    private int[] calculateThumbnailSize(int width, int height, int maxWidth, int maxHeight) {
        // Starts from the original size, so an image already inside the limits is returned
        // unchanged and is never enlarged.
        int[] sizes = new int[] {width, height};
        if ((width > maxWidth) || (height > maxHeight)) {
            // The larger of the two ratios decides the scale, so both sides fit and the aspect
            // ratio is kept; e.g. 800x400 with a 300x300 limit gives max(2.67, 1.33)=2.67, which
            // yields 300x150.
            float scale = Math.max(1.0f * width / maxWidth * 1.0f, 1.0f * height / maxHeight * 1.0f);
            sizes[0] = (int) (width / scale);
            sizes[1] = (int) (height / scale);
        }
        return sizes;
    }

    /**
     * Reads the first element as a custom element, decodes it as UTF-8 JSON and picks the class to
     * parse into from message_type; returns null for a null message, empty data, a missing key or
     * an unknown type.
     */
    public CMMessage convertCMessage(TIMMessage timMessage) {
        if(timMessage != null) {
            TIMCustomElem elem = (TIMCustomElem) timMessage.getElement(0);
            if (elem.getData()!= null && elem.getData().length > 0) {
                String jsonStr = null;
                try {
                    // If the charset were unavailable the exception is only printed, jsonStr stays
                    // null and the method falls through to return null.
                    jsonStr = new String(elem.getData(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (!StringUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = JSON.parseObject(jsonStr);
                    // The payload is parsed twice: once loosely to read the type, then again into
                    // the matching class.
                    if (jsonObject.containsKey("message_type")) {
                        int message_type = jsonObject.getInteger("message_type");
                        switch (message_type) {
                            case 1:
                                return JSON.parseObject(jsonStr, CMCompleteHole.class);
                            case 2:
                            // Types 2 and 7 carry no fields beyond the base class, so both parse
                            // as plain CMMessage; showMessage still tells them apart by number.
                            case 7:
                                return JSON.parseObject(jsonStr, CMMessage.class);
                            case 3:
                                return JSON.parseObject(jsonStr, CMScoreRemind.class);
                            case 4:
                                return JSON.parseObject(jsonStr, CMFinishRecord.class);
                            case 5:
                                return JSON.parseObject(jsonStr, CMUpdateScore.class);
                            case 6:
                                return JSON.parseObject(jsonStr, CMCleanScore.class);
                            case 8:
                                return JSON.parseObject(jsonStr, CMInteraction.class);
                            case 9:
                                return JSON.parseObject(jsonStr, CMNetMedia.class);
                            case 10:
                                return JSON.parseObject(jsonStr, CMPlayTour.class);
                            case 11:
                                return JSON.parseObject(jsonStr, CMCreatePK.class);

                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Caches only a non-null result, so a payload that cannot be parsed is decoded again on each
     * call.
     */
    public CMMessage getCMMessage(){
        if (cmMessage == null) {
            cmMessage = convertCMessage(message);
        }
        return cmMessage;
    }

    @Override
    public String getSummary() {
        // Every custom message gets the same summary text, whatever its type.
        return ICardApplication.getAppContext().getString(R.string.summary_custom);
    }

    @Override
    public void showMessage(ChatAdapter.MessageViewHolder holder, Context activity, LiveScoreListener view) {
        // These assignments must come first, since each show method below dereferences viewHolder
        // and context.
        this.chatView = view;
        this.context = activity;
        this.viewHolder = holder;
        CMMessage cmMessage = getCMMessage();
        if (cmMessage != null) {
            int messageType = cmMessage.getMessage_type();
            // Types 1 to 11 match the classes chosen in convertCMessage, so each cast in the
            // called methods lines up with the parsed class; any other type shows nothing but the
            // status.
            switch (messageType) {
                case 1:
                    showCompleteCustomView(cmMessage);
                    break;
                case 2:
                    showSystemMessage(cmMessage);
                    break;
                case 3:
                    showScoreRemindView(cmMessage);
                    break;
                case 4:
                    showFinishRecordView(cmMessage);
                    break;
                case 5:
                    CMUpdateScore updateScore = (CMUpdateScore)cmMessage;
                    if (updateScore != null) {
                        // Scores are concatenated with "" so they reach the format string as text,
                        // e.g. old 5 and new 4 become "5" and "4".
                        showCustomTextMessage(context.getString(R.string.tv_update_socre,
                                updateScore.getPlayer_nickname(), updateScore.getPlayee_nickname(),
                                updateScore.getHalf_course_name(), updateScore.getHole_number(), "" + updateScore.getOld_score(), "" + updateScore.getNew_score()));
                    }
                    break;
                case 6:
                    CMCleanScore cleanScore = (CMCleanScore)cmMessage;
                    if (cleanScore != null) {
                        showCustomTextMessage(context.getString(R.string.tv_clean_socre, cleanScore.getHalf_course_name(), cleanScore.getHole_number()));
                    }
                    break;
                case 7:
                    showGMValuationView(cmMessage);
                    break;
                case 8:
                    showInteraction(cmMessage);
                    break;
                case 9:
                    showNetMedia(cmMessage);
                    break;
                case 10:
                    showPlayTour(cmMessage);
                    break;
                case 11:
                    showCreatePk(cmMessage);
                    break;
            }
        }
        // Runs for every message, including one whose payload could not be parsed.
        showStatus(viewHolder);

    }

    /**
     * 输出系统消息
     */
    public void showSystemMessage(final CMMessage cmMessage){
        if (cmMessage != null){
            // Holders are created once per MessageViewHolder and reused across binds; the same
            // lazy pattern appears in each show method.
            if (viewHolder.systemHolder == null) {
                viewHolder.systemHolder = viewHolder.adapter.new SystemHolder(viewHolder.adapter.context);
            }
            ChatAdapter.SystemHolder holder = viewHolder.systemHolder;
            // System messages go into the customMessage container via readyCustomView instead of
            // the bubble used by the other types.
            readyCustomView(viewHolder);
            viewHolder.customMessage.addView(holder.root);
            holder.time.setText(cmMessage.getMeesage_content());
            // Full width, content height, so the system line spans the row.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.root.setLayoutParams(params);
        }
    }

    public void showCompleteCustomView(CMMessage cmMessage){
        if (cmMessage != null) {
            final CMCompleteHole cmCompleteHole = (CMCompleteHole) cmMessage;
            if (viewHolder.completeHolder == null){
                viewHolder.completeHolder = viewHolder.adapter.new CompleteHolder(viewHolder.adapter.context);
            }

            ChatAdapter.CompleteHolder holder = viewHolder.completeHolder;
            // The holder is reused, so all four player rows are hidden first; otherwise rows left
            // over from an earlier message with more players would still show.
            holder.play1.setVisibility(View.GONE);
            holder.play2.setVisibility(View.GONE);
            holder.play3.setVisibility(View.GONE);
            holder.play4.setVisibility(View.GONE);
            readyBubbleView(viewHolder).addView(holder.root);
            // Type 1 shows the finished hole by sn with the club-count label; any other type shows
            // a per-hole heading.
            if (cmCompleteHole.getType() == 1){
                    holder.scoreIndex.setText(context.getString(R.string.tv_finish_hole, "" + cmCompleteHole.getSn()));
                    holder.scoreType.setText(R.string.tv_clubs_count);
            } else {
                // Without a half course name the heading falls back to the sn-based string.
                if (StringUtils.isEmpty(cmCompleteHole.getHalf_course_name())){
                    holder.scoreIndex.setText(context.getString(R.string.tv_index_hole_old, "" + cmCompleteHole.getSn()));
                } else {
                    holder.scoreIndex.setText(cmCompleteHole.getHalf_course_name() + " " + context.getString(R.string.tv_index_hole, cmCompleteHole.getHole_number()));
                }
                    holder.scoreType.setText(R.string.tv_clubs);
            }
            // Shows at most four players, in list order; entries past the fourth are ignored, and
            // a list of two shows only play1 and play2.
            if (cmCompleteHole.getCsps() != null) {
                if (cmCompleteHole.getCsps().size() > 0) {
                    holder.play1.setVisibility(View.VISIBLE);
                    fillCustomPlayView(holder.play1, cmCompleteHole.getCsps().get(0));
                }
                if (cmCompleteHole.getCsps().size() > 1) {
                    holder.play2.setVisibility(View.VISIBLE);
                    fillCustomPlayView(holder.play2, cmCompleteHole.getCsps().get(1));
                }
                if (cmCompleteHole.getCsps().size() > 2) {
                    holder.play3.setVisibility(View.VISIBLE);
                    fillCustomPlayView(holder.play3, cmCompleteHole.getCsps().get(2));
                }
                if (cmCompleteHole.getCsps().size() > 3) {
                    holder.play4.setVisibility(View.VISIBLE);
                    fillCustomPlayView(holder.play4, cmCompleteHole.getCsps().get(3));
                }
            }
        }
    }

    public void showCreatePk(CMMessage cmMessage){
        if (cmMessage != null) {
            final CMCreatePK createPK = (CMCreatePK) cmMessage;
            // Create-PK and play-tour messages share the tour holder from getTourHolder and are
            // filled the same way.
            ChatAdapter.TourHolder holder = viewHolder.getTourHolder();
            readyBubbleView(viewHolder).addView(holder.root);
            // Own messages get a white nickname; others get a fixed blue.
            if (message.isSelf()){
                holder.nickname.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.nickname.setTextColor(Color.parseColor("#3D93D8"));
            }

            holder.nickname.setText("@" + createPK.getNickname());
            holder.content.setText(createPK.getMeesage_content());

        }
    }

    public void showInteraction(CMMessage cmMessage){
        if (cmMessage != null) {
            final CMInteraction interaction = (CMInteraction) cmMessage;
            if (viewHolder.interactionHolder == null){
                viewHolder.interactionHolder = viewHolder.adapter.new InteractionHolder(viewHolder.adapter.context);
            }
            ChatAdapter.InteractionHolder holder = viewHolder.interactionHolder;
            readyBubbleView(viewHolder).addView(holder.root);
            if (message.isSelf()){
                holder.nickname.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.nickname.setTextColor(Color.parseColor("#3D93D8"));
            }

            holder.nickname.setText("@" + interaction.getNickname());
            // Types 2 to 5 match the codes sent by ScoreRemindViewClick (2 match, 3 shock, 4
            // comfort, 5 ridicule); any other value leaves the icon as it was.
            switch (interaction.getInteraction_type()){
                case 1:
                    ImageLoader.displayResource(R.drawable.chat_icon_good, holder.icon);
                    break;
                case 2:
                    ImageLoader.displayResource(R.drawable.chat_icon_match, holder.icon);
                    break;
                case 3:
                    ImageLoader.displayResource(R.drawable.chat_icon_shock, holder.icon);
                    break;
                case 4:
                    ImageLoader.displayResource(R.drawable.chat_icon_comfort, holder.icon);
                    break;
                case 5:
                    ImageLoader.displayResource(R.drawable.chat_icon_ridicule, holder.icon);
                    break;
            }
        }
    }

    /**
     * Fills one player row by looking up its avatar, nickname and score views by id inside that
     * row.
     */
    private void fillCustomPlayView(View view, CMPlay CMPlay){
        CircleImageView portrait = view.findViewById(R.id.cm_play_head_portrait);
        TextView nickname = view.findViewById(R.id.cm_play_nickname);
        TextView score = view.findViewById(R.id.cm_score);
        ImageLoader.displayImage(CMPlay.getSmall_icon(), portrait, R.drawable.user_head_portrait, 0);
        nickname.setText(CMPlay.getNickname());
        // String.valueOf is needed because TextView.setText(int) would treat the score as a string
        // resource id.
        score.setText(String.valueOf(CMPlay.getScore()));
    }

    public void showCustomTextMessage(String text){
        // Used for update-score and clean-score messages, whose whole content is one formatted
        // string.
        if (viewHolder.textHolder == null){
            viewHolder.textHolder = viewHolder.adapter.new TextHolder(viewHolder.adapter.context);
        }
        ChatAdapter.TextHolder holder = viewHolder.textHolder;
        readyBubbleView(viewHolder).addView(holder.root);
        holder.msgContent.setText(text);
        // Unlike the other holders this one matches the parent in both directions.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.root.setLayoutParams(params);
    }

    public void showFinishRecordView(CMMessage cmMessage){
        if (cmMessage != null) {
            final CMFinishRecord finishRecord = (CMFinishRecord)cmMessage;
            if (viewHolder.finishRecordHolder == null){
                viewHolder.finishRecordHolder = viewHolder.adapter.new FinishRecordHolder(viewHolder.adapter.context);
            }

            ChatAdapter.FinishRecordHolder holder = viewHolder.finishRecordHolder;
            readyBubbleView(viewHolder).addView(holder.root);
            // All fields come from playermap: the avatar, the nickname, the five tag counts shown
            // in brackets after their labels, and the score.
            ImageLoader.displayImage(finishRecord.getPlayermap().getSmall_icon(), holder.portrait, R.drawable.user_head_portrait, 0);
            holder.nickname.setText(finishRecord.getPlayermap().getNickname());
            holder.comfort.setText(context.getString(R.string.tv_comfort) + "(" + finishRecord.getPlayermap().getAwtag() + ")");
            holder.good.setText(context.getString(R.string.tv_good) + "(" + finishRecord.getPlayermap().getDstag() + ")");
            holder.match.setText(context.getString(R.string.tv_match) + "(" + finishRecord.getPlayermap().getYztag() + ")");
            holder.ridicule.setText(context.getString(R.string.tv_ridicule) + "(" + finishRecord.getPlayermap().getCftag() + ")");
            holder.shock.setText(context.getString(R.string.tv_shock) + "(" + finishRecord.getPlayermap().getZjtag() + ")");
            holder.score.setText(String.valueOf(finishRecord.getPlayermap().getScore()));
            holder.selectScoreCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills the share path with the room id, the bound player's id and the current
                    // time in milliseconds, so each click builds a distinct URL.
                    String url = String.format(ShareUrls.buildShareUrl("mtShare/score.html?score_no=%1$s&player_id=%2$s&t=%3$s"),viewHolder.roomId,viewHolder.player.getPlayer_id(),System.currentTimeMillis());
                    SimpleBrowserActivity.start(context,1,finishRecord.getGroup_id(),url);
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.root.setLayoutParams(params);
        }
    }

    /**
     * One listener instance serves all four reaction buttons of a score reminder and tells them
     * apart by view id.
     */
    class ScoreRemindViewClick implements View.OnClickListener{

        CMScoreRemind scoreRemind;

        public ScoreRemindViewClick(CMScoreRemind scoreRemind){
            this.scoreRemind = scoreRemind;

        }
        @Override
        public void onClick(View v) {
            // Each branch sends a CMInteraction with the reaction code through the chat listener
            // and reports the same code to the server for the reminded player.
            int id = v.getId();
            if (id == R.id.ci_match) {
                CMInteraction cmInteraction = new CMInteraction(scoreRemind.getGroup_id(), scoreRemind.getUser().getNickname(), 2);
                IMMessage imMessage = new CustomIMMessage(cmInteraction);
                chatView.sendMessage(imMessage.getMessage());
                addPlayerInteraction(scoreRemind.getGroup_id(), scoreRemind.getUser().getPlayer_id(), 2);
            } else if (id == R.id.ci_shock) {
                CMInteraction cmInteraction = new CMInteraction(scoreRemind.getGroup_id(), scoreRemind.getUser().getNickname(), 3);
                IMMessage imMessage = new CustomIMMessage(cmInteraction);
                chatView.sendMessage(imMessage.getMessage());
                addPlayerInteraction(scoreRemind.getGroup_id(), scoreRemind.getUser().getPlayer_id(), 3);
            } else if (id == R.id.ci_comfort) {
                CMInteraction cmInteraction = new CMInteraction(scoreRemind.getGroup_id(), scoreRemind.getUser().getNickname(), 4);
                addPlayerInteraction(scoreRemind.getGroup_id(), scoreRemind.getUser().getPlayer_id(), 4);
                IMMessage imMessage = new CustomIMMessage(cmInteraction);
                chatView.sendMessage(imMessage.getMessage());
            } else if (id == R.id.ci_ridicule) {
                CMInteraction cmInteraction = new CMInteraction(scoreRemind.getGroup_id(), scoreRemind.getUser().getNickname(), 5);
                IMMessage imMessage = new CustomIMMessage(cmInteraction);
                chatView.sendMessage(imMessage.getMessage());
                addPlayerInteraction(scoreRemind.getGroup_id(), scoreRemind.getUser().getPlayer_id(), 5);
            }

        }
    }

    /**
     * Type 7 message: shows the text and links its feedback button to FeedbackActivity.
     */
    public void showGMValuationView(CMMessage cmMessage){
        if (cmMessage != null) {
            if (viewHolder.valuationHolder == null) {
                viewHolder.valuationHolder = viewHolder.adapter.new ValuationHolder(viewHolder.adapter.context);
            }

            ChatAdapter.ValuationHolder holder = viewHolder.valuationHolder;
            readyBubbleView(viewHolder).addView(holder.root);
            holder.msg.setText(cmMessage.getMeesage_content());
            holder.feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FeedbackActivity.class);
                    context.startActivity(intent);
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.root.setLayoutParams(params);
        }
    }
    public void showScoreRemindView(CMMessage cmMessage){
        if (cmMessage != null) {
            final CMScoreRemind scoreRemind = (CMScoreRemind) cmMessage;
            if (viewHolder.scoreRemindHolder == null) {
                viewHolder.scoreRemindHolder = viewHolder.adapter.new ScoreRemindHolder(viewHolder.adapter.context);
            }

            // Shows the reminded user's avatar, text and nickname, and wires the four reaction
            // buttons to one shared ScoreRemindViewClick.
            ChatAdapter.ScoreRemindHolder holder = viewHolder.scoreRemindHolder;
            readyBubbleView(viewHolder).addView(holder.root);
            ImageLoader.displayImage(scoreRemind.getUser().getSmall_icon(), holder.portrait, R.drawable.user_head_portrait, 0);
            holder.msg.setText(scoreRemind.getMeesage_content());
            holder.nickname.setText("@" + scoreRemind.getUser().getNickname());
            ScoreRemindViewClick scoreRemindViewClick = new ScoreRemindViewClick(scoreRemind);
            holder.comfort.setOnClickListener(scoreRemindViewClick);
            holder.match.setOnClickListener(scoreRemindViewClick);
            holder.ridicule.setOnClickListener(scoreRemindViewClick);
            holder.shock.setOnClickListener(scoreRemindViewClick);
            // Passes showPlayers a list that holds at most the first matching player; when
            // viewHolder.players is null or has no match, the list is empty.
            holder.playTourButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<PlayerVO> players = new ArrayList<>();
                    if (viewHolder.players != null){
                        for (PlayerVO player : viewHolder.players){
                            if (player != null && player.getPlayer_id() == scoreRemind.getUser().getPlayer_id()){
                                players.add(player);
                                break;
                            }
                        }
                    }

                    viewHolder.listener.showPlayers(players, viewHolder.gameMode);
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.root.setLayoutParams(params);
        }

    }

    public void showNetMedia(CMMessage cmMessage){
        if (cmMessage != null){
            final CMNetMedia netMedia = (CMNetMedia)cmMessage;
            // File type 0 adds only the thumbnail, and type 1 adds a thumbnail with a play icon
            // and a click that opens NetMediaActivity; any other value adds nothing.
            if (netMedia.getFile_type() == 0){
                ThumbnailImageView imageView = readyThumbnailImageView(netMedia);
                readyBubbleView(viewHolder).addView(imageView);

            } else if (netMedia.getFile_type() == 1){
                ImageView imageView = readyThumbnailImageView(netMedia);
                ImageView playIcon = new ImageView(ICardApplication.getAppContext());
                RelativeLayout.LayoutParams playIconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Centred in the bubble so the icon sits over the middle of the thumbnail, which
                // is added first and so lies beneath it.
                playIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                playIcon.setImageResource(R.drawable.video_play_selector);
                playIcon.setLayoutParams(playIconParams);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetMediaActivity.start(context, netMedia.getFile_type(), netMedia.getUrl(), netMedia.getThumbnail_url());
                    }
                });
                RelativeLayout root = readyBubbleView(viewHolder);
                root.addView(imageView);
                root.addView(playIcon);
            }
        }
    }

    public void showPlayTour(CMMessage cmMessage){
        if (cmMessage != null) {
            final CMPlayTour playTour = (CMPlayTour) cmMessage;
            ChatAdapter.TourHolder holder = viewHolder.getTourHolder();
            readyBubbleView(viewHolder).addView(holder.root);
            if (message.isSelf()){
                holder.nickname.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.nickname.setTextColor(Color.parseColor("#3D93D8"));
            }

            holder.nickname.setText("@" + playTour.getNickname());
            holder.content.setText(playTour.getMeesage_content());

        }
    }

    /**
     * Builds an image view sized to the media: a 150x200 dp default, or the real width and height
     * scaled down to fit live_bubble_max_width on both sides when they are known.
     */
    private ThumbnailImageView readyThumbnailImageView(final CMNetMedia cmNetMedia){
        final ThumbnailImageView imageView = new ThumbnailImageView(context);
        // The 2 dp margin applies to all four sides, whichever size is chosen.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(context, 150.0F), AndroidUtils.dpToPx(context, 200.0F));
        int margin = AndroidUtils.dpToPx(context, 2.0F);
        params.setMargins(margin, margin, margin, margin);
        String thumbUrl = null;
        // Both sides must be positive; otherwise the default dp size stays, which also keeps a
        // zero from reaching the scale division.
        if (cmNetMedia.getWidth() > 0 && cmNetMedia.getHeight() > 0){
            int maxSize = (int)context.getResources().getDimension(R.dimen.live_bubble_max_width);
            int[] sizes = calculateThumbnailSize(cmNetMedia.getWidth(),cmNetMedia.getHeight(),maxSize,maxSize);
            params.width = sizes[0];
            params.height = sizes[1];
        }
        // The thumbnail URL is requested for the final view size, so the size read from the
        // payload decides the image that is fetched.
        thumbUrl = cmNetMedia.getThumbnail_url(params.width,params.height);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(params);

        String url = cmNetMedia.getUrl();
        imageView.thumbnailUrl = thumbUrl;
        imageView.url = url;
        // Glide loads a bitmap at the view's size and sets it once ready; the view is returned
        // before loading ends, so it starts empty.
        Glide.with(context).load(thumbUrl).asBitmap().into(new SimpleTarget<Bitmap>(params.width, params.height) {
            @Override
            public void onResourceReady(final Bitmap thumbnail, GlideAnimation<? super Bitmap> glideAnimation) {
                imageView.setImageBitmap(thumbnail);
            }
        });

        return imageView;
    }

}
