package cn.dratavik.icard.module.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.live.callback.LiveScoreListener;
import cn.dratavik.icard.module.live.model.IMMessage;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.util.List;

/**
 * @Description: 聊天信息列表适配器
 */
public final class ChatAdapter extends RecyclerView.Adapter {

    /**
     * Adapter for the chat message list. How each row looks is decided by the IMMessage itself.
     */
    public Context context;
    public List<IMMessage> messages;
    private PlayerVO player;
    LiveScoreListener listener;
    String roomId;
    List<PlayerVO> players;
    int gameMode;
	private final String tag = "ChatAdapter";

    public ChatAdapter(Context context, List<IMMessage> messages, PlayerVO player,
                       LiveScoreListener listener,String roomId, List<PlayerVO> players, int gameMode) {
        this.context = context;
        this.player = player;
        this.messages = messages;
        this.listener = listener;
        this.roomId = roomId;
        this.players = players;
        this.gameMode = gameMode;
    }

    @Override
    public final int getItemCount() {
        // A null message list shows no rows.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Every holder receives the same player, roomId, listener, players and gameMode. Inflating
        // with attachToRoot false lets RecyclerView add the row itself while keeping the parent's
        // layout params.
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.chat_item_message,parent,false),
                player,roomId,listener,players,gameMode);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
        MessageViewHolder holder = (MessageViewHolder) viewholder;
        final IMMessage message = messages.get(i);
        // The message fills the holder itself, including which of the left, right or custom areas
        // is used.
        message.showMessage(holder, context, listener);
        // 点击发送失败的图标时重发该消息
        holder.sendError.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View arg0) {
                // The listener is replaced on every bind and captures this bind's message. A
                // recycled holder therefore resends the message it currently shows.
                listener.sendMessage(message.getMessage());
            }
        });
    }

    /**
     * Holds the shared views of one chat row. The typed sub-holders are public fields that start
     * out null here. Only the tour holder is created inside this class.
     */
    public final class MessageViewHolder extends RecyclerView.ViewHolder {
        public final ChatAdapter adapter = ChatAdapter.this;// 所属适配器, 用于创建子视图
        public RelativeLayout leftMessage;// 收到的消息（显示在左侧）
        public RelativeLayout rightMessage;// 发送出去的消息（显示在右侧）
        public RelativeLayout customMessage;// 自定义消息（显示在中央）
        public RelativeLayout leftPanel;// 左侧的面板
        public RelativeLayout rightPanel;// 右侧的面板
        public ProgressBar sending;// 发送中的进度条
        public ImageView sendError;// 发生失败的提示图标
        public TextView sender;// 发送者昵称
        public TextView time;// 发送时间
        public CircleImageView leftAvatar;// 左侧消息的头像
        public CircleImageView rightAvatar;// 右侧消息的头像
        public PlayerVO player;
        public LiveScoreListener listener;
        public String roomId;
        private TourHolder tourHolder;
        public int gameMode;

        public List<PlayerVO> players;
        
        public InteractionHolder interactionHolder;

        public TextHolder textHolder;
        
        public ScoreRemindHolder scoreRemindHolder;
        
        public SystemHolder systemHolder;
        
        public CompleteHolder completeHolder;

        public ValuationHolder valuationHolder;
        
        public FinishRecordHolder finishRecordHolder;

        public MessageViewHolder(View view, PlayerVO player, String roomId, LiveScoreListener listener,
                                 List<PlayerVO>players, int gameMode) {
            super(view);
            this.player = player;
            this.roomId = roomId;
            this.listener=listener;
            this.players=players;
            this.gameMode = gameMode;
            leftMessage = view.findViewById(R.id.leftMessage);
            rightMessage = view.findViewById(R.id.rightMessage);
            customMessage = view.findViewById(R.id.customMessage);
            leftPanel = view.findViewById(R.id.leftPanel);
            rightPanel = view.findViewById(R.id.rightPanel);
            sending = view.findViewById(R.id.sending);
            sendError = view.findViewById(R.id.sendError);
            sender = view.findViewById(R.id.sender);
            time = view.findViewById(R.id.tv_time);
            leftAvatar = view.findViewById(R.id.leftAvatar);
            rightAvatar = view.findViewById(R.id.rightAvatar);
        }

        /**
         * Created on first use and then reused, so the tour layout is inflated at most once per
         * row holder.
         */
        public final TourHolder getTourHolder() {
            tourHolder = tourHolder==null?new TourHolder(context):tourHolder;
            return tourHolder;
        }

    }

    /**
     * Views for a tour message. Like the other sub-holders, its layout is inflated with no parent,
     * so root is not attached to anything until it is added to a container.
     */
    public final class TourHolder {
        public View root;
        public TextView nickname;
        public TextView content;

        public TourHolder(Context context) {
            root = LayoutInflater.from(context).inflate(
                    R.layout.chat_custom_message_play_tour, null);
            nickname = root.findViewById(R.id.tv_nickname);
            content = root.findViewById(R.id.tv_content);

        }
    }

    /**
     * Views for an interaction message: the sender's nickname and the interaction icon.
     */
    public final class InteractionHolder {
        public View root;
        public TextView nickname;
        public ImageView icon;
        public InteractionHolder(Context context) {
        	root = LayoutInflater.from(context).inflate(
                    R.layout.chat_custom_message_interachion, null);
            nickname = root.findViewById(R.id.tv_nickname);
            icon = root.findViewById(R.id.img_interaction_icon);
        }
    }
    
    /**
     * Views for a plain text custom message.
     */
    public final class TextHolder {
    	public View root;
    	public TextView msgContent;
    	public TextHolder(Context context) {
    		root = LayoutInflater.from(context).inflate(R.layout.chat_custom_message_text, null);
    		this.msgContent = root.findViewById(R.id.tv_msg_content);
    	}
    }
    
    /**
     * Views for a valuation message and its feedback text.
     */
    public final class ValuationHolder {
    	public View root;
    	public TextView msg;
    	public TextView feedback;
    	public ValuationHolder(Context context) {
    		root = LayoutInflater.from(context).inflate(R.layout.chat_custom_message_gm_valuation, null);
    		this.msg = root.findViewById(R.id.tv_msg);
    		this.feedback = root.findViewById(R.id.lv_feedback);
    	}
    }
    
    /**
     * Views for a completion message. play1 to play4 are four per-player slots.
     */
    public final class CompleteHolder {
    	public View root;
    	public TextView scoreIndex;
    	public TextView scoreType;
    	public View play1;
    	public View play2;
    	public View play3;
    	public View play4;
    	public CompleteHolder(Context context) {
    		root = LayoutInflater.from(context).inflate(R.layout.chat_custom_message_complete, null);
    		this.scoreIndex = root.findViewById(R.id.score_index);
    		this.scoreType = root.findViewById(R.id.score_type);
    		this.play1 = root.findViewById(R.id.play_1);
    		this.play2 = root.findViewById(R.id.play_2);
    		this.play3 = root.findViewById(R.id.play_3);
    		this.play4 = root.findViewById(R.id.play_4);
    	}
    }
    
    /**
     * Views for a score reminder: the player's portrait and nickname, the message, four reaction
     * texts and a button.
     */
    public final class ScoreRemindHolder {
    	public View root;
    	public Button playTourButton; //邀请回车
    	public CircleImageView portrait;
    	public TextView nickname;
    	public TextView msg;
    	public TextView comfort;
    	public TextView match;
    	public TextView shock;
    	public TextView ridicule;
    	public ScoreRemindHolder(Context context) {
    		root = LayoutInflater.from(context).inflate(R.layout.chat_custom_message_score_remind, null);
    		this.portrait = root.findViewById(R.id.cm_play_head_portrait);
    		this.nickname = root.findViewById(R.id.tv_nickname);
    		this.msg = root.findViewById(R.id.tv_msg);
    		this.comfort = root.findViewById(R.id.ci_comfort);
    		this.match = root.findViewById(R.id.ci_match);
    		this.shock = root.findViewById(R.id.ci_shock);
    		this.ridicule = root.findViewById(R.id.ci_ridicule);
    		this.playTourButton = root.findViewById(R.id.play_tour);
    	}
    }
    
    /**
     * Views for a system message, which shows only a time.
     */
    public final class SystemHolder {
    	public TextView time;
    	public View root;
    	public SystemHolder(Context context) {
    		root = LayoutInflater.from(context).inflate(R.layout.chat_custom_message_system, null);
    		time = root.findViewById(R.id.tv_time);
    	}
    }
    
    
    /**
     * Views for a finished record: the player's portrait, nickname and score, reaction texts and a
     * score card selector.
     */
    public final class FinishRecordHolder {
    	public View root;
    	public CircleImageView portrait;
    	public TextView nickname;
    	public TextView score;
    	public TextView good;
    	public TextView comfort;
    	public TextView match;
    	public TextView shock;
    	public TextView ridicule;
    	//选择回车
    	public TextView selectScoreCard;
    	public FinishRecordHolder(Context context) {
    		root = LayoutInflater.from(context).inflate(R.layout.chat_custom_message_finish_record, null);
    		this.portrait = root.findViewById(R.id.cm_play_head_portrait);
    		this.nickname = root.findViewById(R.id.tv_nickname);
    		this.score = root.findViewById(R.id.tv_score);
    		this.good = root.findViewById(R.id.tv_good);
    		this.comfort = root.findViewById(R.id.tv_comfort);
    		this.match = root.findViewById(R.id.tv_match);
    		this.shock = root.findViewById(R.id.tv_shock);
    		this.ridicule = root.findViewById(R.id.tv_ridicule);
    		this.selectScoreCard = root.findViewById(R.id.tv_select_score_card);
    	}
    }

}
