/*
 * Turns hole details and player info into the strings a score card grid shows. setDetails can swap
 * the hole details. The gross checkbox is read on every call, so score text and totals follow its
 * current state, and netMode forces raw stroke sums in the totals. Indices are hole positions in
 * the detail list and player positions in each hole's player list.
 */
package cn.dratavik.icard.module.score.summary;

import android.content.res.Resources;
import android.widget.CheckBox;

import cn.dratavik.icard.R;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.net.vo.score.ScoreDetailResult;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.util.PkTypeUtils;
import cn.dratavik.icard.util.ScoreTextUtils;

import java.util.List;

public final class ScoreTableImpl implements ScoreTable {
  private List<BaseUserInfo> players;

  private List<ScoreDetailResult> holeDetails;

  private CheckBox grossCheckBox;

  private boolean netMode;

  private ScoresVO scores;

  private Resources resources;

  private int playerCount;

  private int selectedPlayerId;

  public ScoreTableImpl(Resources res, ScoresVO scores, List<BaseUserInfo> players, List<ScoreDetailResult> details, CheckBox grossCheckBox, boolean netMode) {
    this.resources = res;
    this.scores = scores;
    this.players = players;
    this.playerCount = players.size();
    this.holeDetails = details;
    this.grossCheckBox = grossCheckBox;
    this.netMode = netMode;
  }

  /**
   * Looks up selectedPlayerId in the first hole's player list and returns its position, or -1 when
   * the list is empty or no entry matches.
   */
  private int findSelectedPlayerIndex() {
    int playIndex = -1;
    if (holeDetails.size() > 0) {
      List<PlayerScoreBean> playerScores = holeDetails.get(0).getPlayerScores();
      for (int index = 0, length = playerScores.size(); index < length; index++) {
        if (playerScores.get(index).getPlayer_id() == selectedPlayerId) {
          playIndex = index;
          break;
        }
      }
    }
    return playIndex;
  }

  @Override
  public final int getHoleCount() {
    // Returns the player count taken from the players list at construction; setDetails does not
    // change it.
    return playerCount;
  }

  @Override
  public final String getScoreText(int hole, int player) {
    ScoreDetailResult hl = holeDetails.get(hole);
    List<PlayerScoreBean> playerScores = hl.getPlayerScores();
    // An out-of-range player or a zero score shows "-" instead of throwing or showing 0.
    if (playerScores == null || playerScores.size() <= player) {
      return "-";
    }
    int score = playerScores.get(player).getScore();
    if (score == 0) {
      return "-";
    }
    // Unchecked means relative to par: 5 on a par 4 shows "+1", 3 shows "-1" from the int's own
    // sign, and 4 shows "0".
    if (!grossCheckBox.isChecked()) {
      score = score - hl.getPar();
      if (score > 0) {
        return "+" + (score);
      }
    }
    return score + "";
  }

  @Override
  public final void setSelectedPlayer(int playerId) {
    this.selectedPlayerId = playerId;
  }

  @Override
  public final void setDetails(List<ScoreDetailResult> details) {
    this.holeDetails = details;
  }

  @Override
  public final int getScoreType(int hole, int player) {
    ScoreDetailResult hl = this.holeDetails.get(hole);
    int par = hl.getPar();
    PlayerScoreBean ps = hl.getPlayerScores().get(player);
    int score = ps.getScore();
    // No bounds check here, so player must be a valid index into the hole's player list.
    return ScoreTextUtils.scoreTypeIcon(score, par);
  }

  @Override
  public final String getFrontTotalPar() {
    int frontParSum = 0;
    findSelectedPlayerIndex();
    if (this.holeDetails != null) {
      // Reads holes 0 to 8, so holeDetails needs at least nine entries; a par sum of 0 shows "-".
      for (int i = 0; i < 9; i++) {
        frontParSum += this.holeDetails.get(i).getPar();
      }
    }
    return frontParSum == 0 ? "-" : frontParSum + "";
  }

  @Override
  public final String getHoleTitle(int hole) {
    String title;
    ScoreDetailResult hl = holeDetails.get(hole);
    String holeType = hl.getHole_type();
    String holeName = hl.getHolename();
    // The prefix string resource depends on the hole type, and the hole name is appended after
    // passing through ScoreTextUtils.stripLetters.
    if (ScoreTextUtils.isBefore(holeType)) {
      title = resources.getString(R.string.hole_before_type);
    } else {
      title = resources.getString(R.string.hole_after_type);
    }
    title = title + ScoreTextUtils.stripLetters(holeName);
    return title;
  }

  @Override
  public final String getBackTotalPar() {
    findSelectedPlayerIndex();
    int backParSum = 0;
    if (this.holeDetails != null) {
      // Reads holes 9 to 17, so holeDetails needs at least eighteen entries.
      for (int i = 9; i < 18; i++) {
        backParSum += this.holeDetails.get(i).getPar();
      }
    }
    return backParSum == 0 ? "-" : backParSum + "";
  }

  @Override
  public final String getParText(int hole) {
    ScoreDetailResult holeDetail = this.holeDetails.get(hole);
    int par = holeDetail.getPar();
    return par + "";
  }

  @Override
  public final String getTotalPar() {
    int parSum = 0;
    findSelectedPlayerIndex();
    if (this.holeDetails != null) {
      for (int i = 0, size = this.holeDetails.size(); i < size; i++) {
        parSum += this.holeDetails.get(i).getPar();
      }
    }
    return parSum == 0 ? "-" : parSum + "";
  }

  @Override
  public final boolean hasMoments(int hole) {
    ScoreDetailResult holeDetail = this.holeDetails.get(hole);
    return holeDetail.getMoment_count() > 0 ? true : false;
  }

  @Override
  public final boolean isHoleScoreMode() {
    return PkTypeUtils.isTotOrTotHole(this.scores.getType());
  }

  @Override
  public final String getFrontTotal(int col) {
    int frontTotal = 0;
    if (this.holeDetails != null) {
      for (int i = 0; i < 9; i++) {
        ScoreDetailResult hl = this.holeDetails.get(i);
        PlayerScoreBean ps = hl.getPlayerScores().get(col);
        int score = ps.getScore();
        // Holes with a score of 0 or below are skipped, so unplayed holes add nothing in either
        // mode.
        if (score > 0) {
          if (netMode || grossCheckBox.isChecked()) {
            frontTotal += score;
          } else {
            frontTotal += score - hl.getPar();
          }
        }
      }
    }
    // In relative mode, 5 and 4 on two par 4 holes plus an unplayed hole total 1, shown as "+1";
    // with netMode or the gross box checked, the same holes give "9".
    return netMode || grossCheckBox.isChecked() ? frontTotal + "" : frontTotal > 0 ? "+" + frontTotal : frontTotal + "";
  }

  @Override
  public final boolean isPointMode() {
    return PkTypeUtils.isNonTotPk(this.scores.getType());
  }

  @Override
  public final String getBackTotal(int col) {
    int backTotal = 0;
    if (this.holeDetails != null) {
      for (int i = 9; i < 18; i++) {
        ScoreDetailResult hl = this.holeDetails.get(i);
        PlayerScoreBean ps = hl.getPlayerScores().get(col);
        int score = ps.getScore();
        if (score > 0) {
          if (netMode || grossCheckBox.isChecked()) {
            backTotal += score;
          } else {
            backTotal += score - hl.getPar();
          }
        }
      }
    }
    return netMode || grossCheckBox.isChecked() ? backTotal + "" : backTotal > 0 ? "+" + backTotal : backTotal + "";
  }

  @Override
  public final String getTotal(int col) {
    int total = 0;
    if (this.holeDetails != null) {
      // Same rule as the front and back totals, applied over every hole in the list.
      for (int i = 0, size = this.holeDetails.size(); i < size; i++) {
        ScoreDetailResult hl = this.holeDetails.get(i);
        PlayerScoreBean ps = hl.getPlayerScores().get(col);
        int score = ps.getScore();
        if (score > 0) {
          if (netMode || grossCheckBox.isChecked()) {
            total += score;
          } else {
            total += score - hl.getPar();
          }
        }
      }
    }
    return netMode || grossCheckBox.isChecked() ? total + "" : total > 0 ? "+" + total : total + "";
  }

  @Override
  public final String getTotalPoint(int col) {
    // tot_point comes from the player info, not from the hole details.
    BaseUserInfo player = this.players.get(col);
    return ScoreTextUtils.formatScore(player.getTot_point());
  }

  @Override
  public final String getPointSum(int col) {
    float playerPointSum = 0;
    for (int i = 0, size = this.holeDetails.size(); i < size; i++) {
      ScoreDetailResult hl = this.holeDetails.get(i);
      PlayerScoreBean ps = hl.getPlayerScores().get(col);
      int score = ps.getScore();
      float point = ps.getPoint();
      // A hole's point counts only when its score is non-zero.
      playerPointSum = score != 0 ? playerPointSum + point : playerPointSum;
    }
    return ScoreTextUtils.formatScore(playerPointSum);
  }

  @Override
  public final String getTotalWithPoints(int col) {
    float playerPointSum = 0;
    for (int i = 0, size2 = this.holeDetails.size(); i < size2; i++) {
      ScoreDetailResult hl = this.holeDetails.get(i);
      PlayerScoreBean ps = hl.getPlayerScores().get(col);
      int score = ps.getScore();
      float point = ps.getPoint();
      playerPointSum = score != 0 ? playerPointSum + point : playerPointSum;
    }
    BaseUserInfo player = this.players.get(col);
    // Adds the player's tot_point to the summed hole points: 2.5 plus points of 1.0 and 0.5 on
    // scored holes gives 4.0 before formatScore.
    return ScoreTextUtils.formatScore(player.getTot_point() + playerPointSum);
  }
}
