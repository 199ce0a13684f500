/*
 * Callbacks for the live score screen, on top of MessageView. They deliver course score, PK and
 * player data, typed errors and loading state. LiveCardFragment calls showScorePks when its PK
 * button is clicked.
 */
package cn.dratavik.icard.module.live.callback;

import cn.dratavik.icard.net.vo.live.ScorePKVO;
import cn.dratavik.icard.net.vo.live.ViewCourseScoreLiveRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.score.GetPkRespVO;
import cn.dratavik.im.view.MessageView;

import java.util.List;

//监听返回信息
public interface LiveScoreListener extends MessageView{

    void showErrorMessage(int type, String error);

    void showCourseScore(ViewCourseScoreLiveRespVO data);//加载球洞信息

    void showPk(GetPkRespVO data);//加载球洞成绩

    void showScorePks(List<ScorePKVO> data);//球洞pk信息

    void showPlayers(List<PlayerVO> data, int type);//球员信息

    void hideLoading();//隐藏进度

}
