/*
 * Lists what a score detail screen offers: loading state, a timer, confirm and score dialogs,
 * per-hole updates with ProHoleScoreInfo, one player's info, layout refresh and the player count.
 */
package cn.dratavik.icard.module.score.view;

import android.app.Dialog;

import cn.dratavik.icard.base2.IView;
import cn.dratavik.icard.module.score.bean.proscore.ProHoleScoreInfo;
import cn.dratavik.icard.net.vo.player.PlayerVO;

public interface ScoreDetailView extends IView
{
    void showLoading();
    void startTimer();

    Dialog createConfirmDialog();

    void ensureDialog();
    Dialog createScoreDialog();

    void updateHoleScore(int hole, ProHoleScoreInfo actionHoleScoreInfo);

    void showPlayerInfo(PlayerVO player);

    void hideLoading();

    void updateLayout();

    int getPlayerCount();
}
