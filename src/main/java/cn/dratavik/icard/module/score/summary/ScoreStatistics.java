/*
 * Builds front-nine, back-nine and whole-round summaries for the first player of each hole from a
 * list of hole scores. The constructor stores the list and runs calculate once, so the three
 * public Summary fields are filled when construction returns and do not follow later changes to
 * the list. Each summary holds par, score (gross strokes, or strokes over par for scored holes),
 * push score, whole-number fairway, on and push percentages, sand balls and penalties.
 */
package cn.dratavik.icard.module.score.summary;

import cn.dratavik.icard.module.score.bean.proscore.ProHoleScoreInfo;
import cn.dratavik.icard.module.score.bean.proscore.ProPlayerScore;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public final class ScoreStatistics {
  public Summary frontSummary;

  public Summary backSummary;

  public Summary totalSummary;

  /**
   * Fixed at construction; changing it afterwards does not recompute the summaries.
   */
  public boolean grossMode;

  private List<ProHoleScoreInfo> holeScores;

  public ScoreStatistics(List<ProHoleScoreInfo> details, boolean isGrossMode) {
    this.grossMode = isGrossMode;
    holeScores = details;
    calculate();
  }

  // Rounds p1 / p2 to a whole percent; 0 when p2 is 0.
  private static int percentage(int p1, int p2) {
    if (p2 == 0) {
      return 0;
    }
    // With no fraction digits and HALF_UP rounding, p1 = 2 and p2 = 3 give 0.6667 * 100 = 66.67,
    // formatted as "67" and parsed back to 67.
    DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
    df.setMaximumFractionDigits(0);
    df.setRoundingMode(RoundingMode.HALF_UP);
    float percent = (float) p1 / p2;
    return Integer.parseInt(df.format(percent * 100));
  }

  private void calculate() {
    // The ForcusPlayerScoreCount counters count holes with a recorded score and are the percentage
    // denominators; the PlayerParSum values add par only over those holes.
    int frontForcusPlayerScoreCount = 0, frontPlayerParSum = 0;
    int frontPar = 0, frontScore = 0;
    int frontPushScore = 0;
    int frontFairwayCount = 0, frontOnCount = 0, frontPushCount = 0;
    int frontSandball = 0, frontPenalty = 0;
    int backForcusPlayerScoreCount = 0, backPlayerParSum = 0;
    int backPar = 0, backScore = 0;
    int backPushScore = 0;
    int backFairwayCount = 0, backOnCount = 0, backPushCount = 0;
    int backSandball = 0, backPenalty = 0;
    for (int i = 0; i < holeScores.size(); i++) {
      ProHoleScoreInfo hole = holeScores.get(i);
      // Only the first entry of each hole's player list is read, so every hole needs at least one
      // player score.
      ProPlayerScore playerScore = hole.getPlayerScores().get(0);
      // Indices 0 to 8 go to the front nine; every later index, including any beyond 18, goes to
      // the back.
      if (i / 9 <= 0) {
        if (playerScore.isHaveScore()) {
          frontForcusPlayerScoreCount++;
          frontPlayerParSum += hole.getPar();
          if (ProPlayerScore.DIRECTION_ON == playerScore.getFairway_direction()) {
            frontFairwayCount++;
          }
          if (playerScore.isOn()) {
            frontOnCount++;
          }
          if (playerScore.isPush()) {
            frontPushCount++;
          }
        }
        // Strokes, par, push score, sand balls and penalties are added for every front hole,
        // scored or not.
        frontScore += playerScore.getScore();
        frontPar += hole.getPar();
        frontPushScore += playerScore.getPush_score();
        frontSandball += playerScore.getSandball();
        frontPenalty += playerScore.getPenalty();
      } else {
        if (playerScore.isHaveScore()) {
          backForcusPlayerScoreCount++;
          backPlayerParSum += hole.getPar();
        }
        backScore += playerScore.getScore();
        backPar += hole.getPar();
        backPushScore += playerScore.getPush_score();
        if (ProPlayerScore.DIRECTION_ON == playerScore.getFairway_direction()) {
          backFairwayCount++;
        }
        if (playerScore.isOn()) {
          backOnCount++;
        }
        if (playerScore.isPush()) {
          backPushCount++;
        }
        backSandball += playerScore.getSandball();
        backPenalty += playerScore.getPenalty();
      }
    }
    frontSummary = new Summary();
    frontSummary.par = frontPar;
    if (grossMode) {
      frontSummary.score = frontScore;
    } else {
      // Relative score subtracts par only for scored holes: 22 strokes over five scored holes with
      // a par of 20 give 2, and unscored holes add no par.
      frontSummary.score = frontScore - frontPlayerParSum;
    }
    frontSummary.pushScore = frontPushScore;
    // Each percentage is 0 when no hole in this half has a recorded score.
    frontSummary.fairwayPercent = frontForcusPlayerScoreCount == 0 ? 0 : percentage(frontFairwayCount, frontForcusPlayerScoreCount);
    frontSummary.onPercent = frontForcusPlayerScoreCount == 0 ? 0 : percentage(frontOnCount, frontForcusPlayerScoreCount);
    frontSummary.pushPercent = frontForcusPlayerScoreCount == 0 ? 0 : percentage(frontPushCount, frontForcusPlayerScoreCount);
    frontSummary.sandball = frontSandball;
    frontSummary.penalty = frontPenalty;
    backSummary = new Summary();
    backSummary.par = backPar;
    if (grossMode) {
      backSummary.score = backScore;
    } else {
      backSummary.score = backScore - backPlayerParSum;
    }
    backSummary.pushScore = backPushScore;
    backSummary.fairwayPercent = backForcusPlayerScoreCount == 0 ? 0 : percentage(backFairwayCount, backForcusPlayerScoreCount);
    backSummary.onPercent = backForcusPlayerScoreCount == 0 ? 0 : percentage(backOnCount, backForcusPlayerScoreCount);
    backSummary.pushPercent = backForcusPlayerScoreCount == 0 ? 0 : percentage(backPushCount, backForcusPlayerScoreCount);
    backSummary.sandball = backSandball;
    backSummary.penalty = backPenalty;
    totalSummary = new Summary();
    totalSummary.par = frontSummary.par + backSummary.par;
    totalSummary.score = frontSummary.score + backSummary.score;
    totalSummary.pushScore = frontSummary.pushScore + backSummary.pushScore;
    // Total percentages use the combined counts rather than an average of the halves: 3 of 4 front
    // and 1 of 6 back give 4 of 10, so 40; percentage itself returns 0 when both counts are zero.
    totalSummary.fairwayPercent = percentage(frontFairwayCount + backFairwayCount, frontForcusPlayerScoreCount + backForcusPlayerScoreCount);
    totalSummary.onPercent = percentage(frontOnCount + backOnCount, frontForcusPlayerScoreCount + backForcusPlayerScoreCount);
    totalSummary.pushPercent = percentage(frontPushCount + backPushCount, frontForcusPlayerScoreCount + backForcusPlayerScoreCount);
    totalSummary.sandball = frontSummary.sandball + backSummary.sandball;
    totalSummary.penalty = frontSummary.penalty + backSummary.penalty;
  }

  /**
   * Plain holder with public fields, filled by calculate.
   */
  public static final class Summary {
    public int par;

    public int score;

    public int pushScore;

    public int fairwayPercent;

    public int onPercent;

    public int pushPercent;

    public int sandball;

    public int penalty;
  }
}
