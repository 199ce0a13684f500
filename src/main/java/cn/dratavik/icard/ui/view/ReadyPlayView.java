/*
 * A seat in a ready room that shows a player's name, avatar and ready mark, plus record, add and
 * action buttons. bindPlayer fills or empties the seat and chooses which buttons appear from the
 * disabled flag and the join-trip player id. It plays an in or out animation when asked. Clicks on
 * the add and action buttons go to a ReadyPlayListener unless the seat is disabled, and the record
 * button's clicks go to a listener supplied by the caller.
 */
package cn.dratavik.icard.ui.view;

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

import cn.dratavik.common.util.ImageLoader2;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.PlayerVO;

public class ReadyPlayView extends RelativeLayout implements View.OnClickListener {

    private TextView nameText;

    private CircleImageView headPortrait;

    // 准备状态
    private ImageView readyMark;

    private ImageView recordButton;

    private ImageButton addButton;

    private Button actionButton;

    /**
     * This is optional; while it is null, clicks on the add and action buttons are ignored.
     */
    ReadyPlayListener listener;

    View animatedRow;

    private PlayerVO playVO;

    /**
     * This is set by each bindPlayer call and also gates onClick, so a disabled seat swallows
     * button clicks.
     */
    private boolean disabled = false;

    /**
     * Both animations are loaded once in initView and reused on every bind.
     */
    Animation showAnim = null;

    Animation hideAnim = null;

    public ReadyPlayView(Context context) {
        super(context);
        initView(context);
    }

    public ReadyPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReadyPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.part_ready_player, this);
        headPortrait = (CircleImageView) findViewById(R.id.player_headimg);
        nameText = (TextView) findViewById(R.id.player_nickname);
        addButton = (ImageButton) findViewById(R.id.btnHide);
        recordButton = (ImageView) findViewById(R.id.recodeBtn);
        readyMark = (ImageView) findViewById(R.id.ready_mark);
        actionButton = (Button) findViewById(R.id.actionBtn);
        animatedRow = findViewById(R.id.animatedRow);

        addButton.setOnClickListener(this);
        animatedRow.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        readyMark.setOnClickListener(this);

        showAnim = AnimationUtils.loadAnimation(context, R.anim.blackcar_tipbanner_in);
        hideAnim = AnimationUtils.loadAnimation(context, R.anim.blackcar_tipbanner_out);

    }

    public final void bindPlayer(PlayerVO playerVO, int joinTripPalyerId, boolean notExitJoinTrip, boolean disabled, boolean showReadyMark) {

        playVO = playerVO;
        this.disabled = disabled;

        // This first pass sets record and add from disabled alone; the player branch below can
        // override the add button again.
        if (disabled) {
            recordButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        } else {
            recordButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
        }

        if (null != playerVO) {
            animatedRow.setVisibility(View.VISIBLE);
            // Three cases: with player id 5, joinTripPalyerId 5 and disabled false, the action
            // button replaces add. When disabled, both are hidden and add loses its listener.
            // Otherwise, add is shown and its listener is re-attached, which undoes an earlier
            // disabled bind.
            if (playerVO.getPlayer_id() == joinTripPalyerId && !disabled) {
                addButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
            } else if (disabled) {
                addButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                addButton.setOnClickListener(null);
            } else {
                actionButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                addButton.setOnClickListener(this);
            }
            nameText.setText(playerVO.getNickname());
            ImageLoader2.displayImage(playerVO.getSmall_icon(),headPortrait, R.drawable.img_default_playerhead);
            // notExitJoinTrip only decides whether to animate; the visibility set above applies
            // either way.
            if (notExitJoinTrip) {
                animatedRow.startAnimation(showAnim);
            }
        } else {
            if (notExitJoinTrip) {
                animatedRow.startAnimation(hideAnim);
            }
            // An empty seat hides the whole row, but the ready mark below is still set from
            // showReadyMark.
            animatedRow.setVisibility(View.GONE);
        }
        if (showReadyMark) {
            readyMark.setVisibility(View.VISIBLE);
        } else {
            readyMark.setVisibility(View.GONE);
        }
    }

    public PlayerVO getPlayVO() {
        return playVO;
    }

    // 两个按钮的监听事件
    @Override
    public void onClick(View v) {
        // Both buttons forward only when a listener exists and the seat is not disabled; each
        // passes this view so the listener can read getPlayVO.
        if (v.getId() == R.id.btnHide) {
            if (null != listener) {
                if (!disabled) {
                    listener.onReadyClick(ReadyPlayView.this);
                }
            }
        } else if (v.getId() == R.id.actionBtn) {
            if (null != listener) {
                if (!disabled) {
                    listener.onActionClick(ReadyPlayView.this);
                }
            }
        }
    }

    public void setReadyPlayViewListen(ReadyPlayListener listener) {
        this.listener = listener;
    }

    /**
     * The record button is handled entirely by this external listener and not by onClick.
     */
    public void setRecordOnAddPlayListen(OnClickListener recordOnClickListener) {
        recordButton.setOnClickListener(recordOnClickListener);
    }
}
