/*
 * Renders one seat in a ready list, either as an empty slot with an add icon or as a bound player
 * with portrait, nickname and either a delete button or a record button. bindPlayer sets every
 * visibility from the player, the current user id and the occupied flag, and can animate the
 * handle view in or out. onClick forwards delete and record taps to a ReadyPlayListener only while
 * the seat is not occupied. The add icon's listener is supplied separately through
 * setRecordOnAddPlayListen, and a shade overlay can be shown on top.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.PlayerVO;

public class ReadyPlayView extends RelativeLayout implements View.OnClickListener {
    
    private CircleImageView headPortrait;
    private TextView nameText;
    private ImageButton deleteButton;
    private Button recordButton;
    private ImageView addPlayerView;
    private ImageView shadeView;
    
    private PlayerVO playVO;
    View handleView;
    
    /**
     * Set by bindPlayer; while it is true, delete and record taps are dropped in onClick even if a
     * listener is attached.
     */
    private boolean occupied = false;
    
    Animation showAnimation = null;
    Animation hideAnimation = null;
    
    public ReadyPlayView(Context context) {
        super(context);
        initViews(context);
    }
    
    public ReadyPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    public ReadyPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_ready_play_view, this);
        headPortrait = findViewById(R.id.img_head_portrait);
        nameText = findViewById(R.id.lv_user_name);
        deleteButton = findViewById(R.id.iv_delete);
        addPlayerView = findViewById(R.id.iv_add_player);
        shadeView = findViewById(R.id.img_ready_play_shade);
        recordButton = findViewById(R.id.bt_set_record);
        handleView = findViewById(R.id.rl_handle);
        deleteButton.setOnClickListener(this);
        handleView.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        // The handle and shade views also report here but match no case in onClick, so their taps
        // are consumed without being forwarded.
        shadeView.setOnClickListener(this);
        
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.drawroll_ani_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.drawroll_ani_out);
    }
    
    public final void bindPlayer(PlayerVO vo, int userId, boolean shouldAnim, boolean occupied, boolean showShadeView) {
        playVO = vo;
        this.occupied = occupied;
        // The add icon and delete button first take a visibility from occupied alone; the player
        // branches below then override the delete button.
        if (occupied) {
            addPlayerView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            addPlayerView.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
        if (vo != null) {
            handleView.setVisibility(View.VISIBLE);
            // The current user's own seat shows a record button instead of delete: vo id 5 with
            // userId 5 and occupied false shows record only. Another player's seat shows delete
            // and attaches this view as its listener again, because an earlier occupied bind may
            // have cleared it.
            if (vo.getPlayer_id() == userId) {
                if (!occupied) {
                    deleteButton.setVisibility(View.GONE);
                    recordButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                    recordButton.setVisibility(View.GONE);
                    deleteButton.setOnClickListener(null);
                }
            } else {
                if (!occupied) {
                    recordButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(this);
                } else {
                    deleteButton.setVisibility(View.GONE);
                    recordButton.setVisibility(View.GONE);
                    deleteButton.setOnClickListener(null);
                }
            }
            nameText.setText(vo.getNickname());
            ImageLoader.displayImage(vo.getSmall_icon(), headPortrait, R.drawable.user_head_portrait, 0);
            if (shouldAnim) {
                handleView.startAnimation(showAnimation);
            }
        } else {
            // Android keeps drawing a GONE child while its animation runs, so the hide animation
            // plays out even though the handle is hidden right after.
            if (shouldAnim) {
                handleView.startAnimation(hideAnimation);
            }
            handleView.setVisibility(View.GONE);
        }
        
        if(showShadeView){
            shadeView.setVisibility(View.VISIBLE);
        }else{
            shadeView.setVisibility(View.GONE);
        }
    }
    
    public PlayerVO getPlayVO() {
        return playVO;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Passes this view so the listener can call getPlayVO for the seat that was
                // tapped.
                if (listener != null && !occupied) {
                    listener.onDeleteClick(ReadyPlayView.this);
                }
                break;
            case R.id.bt_set_record:
                if (listener != null && !occupied) {
                    listener.onRecordClick(ReadyPlayView.this);
                }
                break;
        }
    }
    
    ReadyPlayListener listener;
    
    public void setReadyPlayViewListen(ReadyPlayListener readyPlayViewListen) {
        this.listener = readyPlayViewListen;
    }
    
    public static interface ReadyPlayListener {
        public void onDeleteClick(ReadyPlayView readyPlayView);
        
        public void onRecordClick(ReadyPlayView readyPlayView);
    }
    
    /**
     * The listener goes straight to the add icon, so add taps bypass both ReadyPlayListener and
     * the occupied check.
     */
    public void setRecordOnAddPlayListen(OnClickListener l) {
        addPlayerView.setOnClickListener(l);
    }
    
}
