/*
 * Turns a score record into display text for its name and time.
 */
package cn.dratavik.icard.module.score.summary;

import cn.dratavik.icard.net.vo.score.ScoresVO;

public interface ScoreInfoFormatter {

  String formatName(ScoresVO score);

  String formatTime(ScoresVO scores);
}
