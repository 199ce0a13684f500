/*
 * A player avatar tile that toggles a selected state when its portrait is clicked. It shows a mark
 * and swaps the portrait image. An optional SelectionGuard can veto the toggle, and an enabled
 * flag decides whether the toggle is drawn.
 */
package cn.dratavik.icard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader2;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.PlayerVO;

public class RadarPlayView extends RelativeLayout implements View.OnClickListener{

    private CircleImageView headPortrait;

    private TextView nameText;

    private ImageView selectedMark;

    /**
     * The logical selection state; it starts false and may differ from what is drawn while
     * enabledState is false.
     */
    private boolean selected = false;

    private PlayerVO playVO;

    /**
     * This only gates the visual updates in setSelect and does not block selection itself.
     */
    private boolean enabledState = true;

    /**
     * This is optional; when it is null, every click on the portrait is allowed to toggle.
     */
    SelectionGuard selectionGuard;

    public RadarPlayView(Context context) {
        super(context);
        initView(context);
    }

    public RadarPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RadarPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.part_radar_player, this);
        headPortrait = (CircleImageView) findViewById(R.id.player_headimg);
        nameText = (TextView) findViewById(R.id.player_nickname);
        selectedMark = (ImageView) findViewById(R.id.select_mark);
    }

    public CircleImageView getImgHeadPortrait() {
        return headPortrait;
    }

    public PlayerVO getPlayVO() {
        return playVO;
    }

    @Override
    public void onClick(View ivHead) {

        // Only clicks whose source id is the portrait are handled, and the caller must register
        // this view as that listener.
        if(ivHead.getId() == R.id.player_headimg){
            boolean canSelect = selectionGuard!=null?selectionGuard.canSelect():true;
            if(canSelect){
                // This flips the current state, so two allowed clicks return the tile to its
                // starting state.
                if(selected){
                    setSelect(false);
                }else{
                    setSelect(true);
                }
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // This records the flag that setSelect consults.
        enabledState = enabled;
    }
    
    public void setImageResource(int resId) {
        ImageLoader2.displayResource(resId, headPortrait);
    }

    public void setPlayVO(PlayerVO playVO) {
        this.playVO = playVO;
    }

    public void setSelect(boolean selected){
        this.selected = selected;
        // When it is disabled, selected is still stored but the mark and image stay as they were,
        // so setEnabled(false) followed by setSelect(true) leaves the mark hidden.
        if(enabledState){
            if(this.selected){
                selectedMark.setVisibility(View.VISIBLE);
                // Selecting replaces the portrait with a fixed resource, which overwrites any
                // image set through setImageResource.
                headPortrait.setImageResource(R.mipmap.img_player_headimg);
            }else{
                selectedMark.setVisibility(View.GONE);
                headPortrait.setImageResource(R.mipmap.img_default_playerhead);
            }
        }
    }

    public void setTextViewText(String name) {
        nameText.setText(name);
    }
}
