/*
 * Shows a player's round portrait and nickname on the radar screen and toggles a selected look. A
 * tap on the portrait goes through onClick to setSelect, which recolours the portrait and shows or
 * hides a select marker. An optional ClickInterceptor can refuse the tap, and the enabled flag
 * freezes the visuals while the state is still recorded. The PlayerVO is only held here for
 * callers to read back.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.PlayerVO;

/**
 * radar 界面的playerView
 */
public class RadarPlayView extends RelativeLayout implements View.OnClickListener {
    /**
     * Shadows View's own enabled state; setEnabled below only writes this flag, so the view keeps
     * receiving clicks when it is disabled.
     */
    private boolean enabled = true;
    
    private boolean selected = false;
    ClickInterceptor clickInterceptor;
    
    private CircleImageView imgHeadPortrait;
    private TextView userNameView;
    private PlayerVO playVO;
    private ImageView radarSelectView;
    
    public RadarPlayView(Context context) {
        super(context);
        initViews(context);
    }
    
    public RadarPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    public RadarPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_rader_play_view, this);
        imgHeadPortrait = findViewById(R.id.img_head_portrait);
        userNameView = findViewById(R.id.lv_user_name);
        radarSelectView = findViewById(R.id.radar_select);
    }
    public CircleImageView getImgHeadPortrait() {
        return imgHeadPortrait;
    }

    // 获取对用的 playVo
    public PlayerVO getPlayVO() {
        return playVO;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head_portrait:
                // With no interceptor set, every portrait tap toggles the selection; otherwise
                // canClick decides.
                if(clickInterceptor == null || clickInterceptor.canClick()){
                    if(selected){
                        setSelect(false);
                    }else{
                        setSelect(true);
                    }
                }
                break;
        }
    }

    @Override
    public void setEnabled(boolean isenable) {
        // Does not redraw anything, so a selection changed while disabled only becomes visible on
        // the next setSelect made while enabled.
        this.enabled = isenable;
    }
    
    /** 设置头像图片 */
    public void setImageResource(int resId) {
        ImageLoader.displayResource(resId, imgHeadPortrait);
    }

    /** 设置一个playerVO */
    public void setPlayVO(PlayerVO playVO) {
        this.playVO = playVO;
    }

    /** 设置是否选中图标 */
    public void setSelect(boolean state) {
        // The state is stored before the enabled check, so taps still toggle it while disabled
        // even though the portrait and marker stay unchanged.
        this.selected = state;
        if(!enabled){
            return ;
        }
        if(state){
            radarSelectView.setVisibility(VISIBLE);
            // Selecting replaces the portrait image with a solid colour resource, and deselecting
            // sets white rather than restoring a portrait.
            imgHeadPortrait.setImageResource(R.color.color_ed5500);
        }else{
            radarSelectView.setVisibility(GONE);
            imgHeadPortrait.setImageResource(R.color.white);
        }
    }
    
    /** 设置昵称 */
    public void setTextViewText(String str) {
        userNameView.setText(str);
    }
    
    /**
     * Return false to make onClick ignore the portrait tap.
     */
    public static interface ClickInterceptor{
        public boolean canClick();
    }
}
