/*
 * Supplies the text, icons and totals that a score card grid shows for each hole and player: score
 * and par per hole, front, back and full sums, and point totals.
 */
package cn.dratavik.icard.module.score.summary;

import cn.dratavik.icard.net.vo.score.ScoreDetailResult;

import java.util.List;

public interface ScoreTable {

  int getHoleCount();

  String getScoreText(int hole, int player);

  void setSelectedPlayer(int playerId);

  void setDetails(List<ScoreDetailResult> details);

  int getScoreType(int hole, int player);

  String getFrontTotalPar();

  String getHoleTitle(int hole);

  String getBackTotalPar();

  String getParText(int hole);

  String getTotalPar();

  boolean hasMoments(int hole);

  boolean isHoleScoreMode();

  String getFrontTotal(int player);

  boolean isPointMode();

  String getBackTotal(int player);

  String getTotal(int player);

  String getTotalPoint(int player);

  String getPointSum(int player);

  String getTotalWithPoints(int player);
}
