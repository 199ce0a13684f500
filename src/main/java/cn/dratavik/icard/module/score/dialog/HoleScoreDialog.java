/*
 * Shows one hole's details for up to four players: its half-course name, its par and each player's
 * score on that hole. onCreate looks up the four fixed player slots and hides them. onStart fills
 * the hole header from the ScoreDetailResult. It then pairs playerInfos with the detail's player
 * scores by index, filling and revealing one slot per player.
 */
package cn.dratavik.icard.module.score.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.net.vo.score.ScoreDetailResult;
import cn.dratavik.icard.util.ScoreTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩家每洞成绩统计弹窗
 */
public final class HoleScoreDialog extends BaseDialog {

    /**
     * Four parallel lists indexed by player slot, built in onCreate in the order of playerItemIds.
     */
    private List<View> playerItemViews;
    private List<ImageView> portraitViews;
    private List<TextView> nicknameViews;
    private List<TextView> scoreViews;
    private TextView holeNameView;
    private TextView parView;

    private List<BaseUserInfo> playerInfos;
    private ScoreDetailResult scoreDetail;
    /**
     * These four slots set the maximum player count. onStart indexes the lists by playerInfos
     * position, so more than four players throws IndexOutOfBoundsException.
     */
    private static final int[] playerItemIds =
            {R.id.player_item_01, R.id.player_item_02, R.id.player_item_03, R.id.player_item_04};

    public HoleScoreDialog(Context context, List<BaseUserInfo> playerInfos,
                           ScoreDetailResult scoreDetail) {
        super(context);
        this.playerInfos = playerInfos;
        this.scoreDetail = scoreDetail;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hole_score);

        holeNameView = findViewById(R.id.tv_hole_name);
        parView = findViewById(R.id.tv_par);

        playerItemViews = new ArrayList<>();
        portraitViews = new ArrayList<>();
        nicknameViews = new ArrayList<>();
        scoreViews = new ArrayList<>();
        for (int i = 0; i < playerItemIds.length; i++) {
            View playerItemView = findViewById(playerItemIds[i]);
            playerItemViews.add(playerItemView);
            // Slots start hidden so that only those filled in onStart become visible; with two
            // players, the third and fourth slots stay GONE.
            playerItemView.setVisibility(View.GONE);
            ImageView portraitView = playerItemView.findViewById(R.id.iv_portrait);
            portraitViews.add(portraitView);
            TextView nicknameView = playerItemView.findViewById(R.id.tv_nickname);
            nicknameViews.add(nicknameView);
            TextView scoreView = playerItemView.findViewById(R.id.tv_score);
            scoreViews.add(scoreView);
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();

        String holename = scoreDetail.getHolename();
        String holeText;
        // hole_type chooses between the front-half and back-half wording of the hole name.
        if (ScoreTextUtils.isBefore(scoreDetail.getHole_type())) {
            holeText = getContext().getString(R.string.before_half_course_hole, holename);
        } else {
            holeText = getContext().getString(R.string.after_half_course_hole, holename);
        }
        holeNameView.setText(holeText);

        String parText = getContext().getString(R.string.par_number, scoreDetail.getPar());
        parView.setText(parText);

        List<PlayerScoreBean> playerScorePks = scoreDetail.getPlayerScorePks();
        int size = playerInfos.size();
        // playerScorePks must hold at least as many entries as playerInfos, in the same player
        // order, because both lists are read at index i.
        for (int i = 0; i < size; i++) {
            PlayerScoreBean player = playerScorePks.get(i);
            BaseUserInfo playerInfo = playerInfos.get(i);

            ImageView portraitView = portraitViews.get(i);
            ImageLoader.displayImage(playerInfo.getSmall_icon(), portraitView, R.drawable.user_head_portrait, 0);

            TextView nicknameView = nicknameViews.get(i);
            nicknameView.setText(playerInfo.getNickname());

            TextView scoreView = scoreViews.get(i);
            String score;
            // A score of 0 or below shows "-", while a score of 5 shows "5"; either one is then
            // placed into the score_number string.
            if (player.getScore() > 0) {
                score = player.getScore() + "";
            } else {
                score = "-";
            }
            scoreView.setText(getContext().getString(R.string.score_number, score));

            playerItemViews.get(i).setVisibility(View.VISIBLE);
        }
    }
}
