/*
 * Formats a score record's name and creation time as display strings, giving an empty string when
 * the record is null.
 */
package cn.dratavik.icard.module.score.summary;

import cn.dratavik.common.util.TimeUtil;
import cn.dratavik.icard.net.vo.score.ScoresVO;

import java.sql.Timestamp;

public final class ScoreInfoFormatterImpl implements ScoreInfoFormatter {

  @Override
  public final String formatName(ScoresVO score) {
    String formattedName = "";
    if (score != null) {
      formattedName = score.getName();
      // A null name also becomes empty, so callers never get null.
      if (formattedName == null) {
        formattedName = "";
      }
    }
    return formattedName;
  }

  @Override
  public final String formatTime(ScoresVO scores) {
    String formattedTime = "";
    if (scores != null) {
      // create_time is passed to Timestamp as milliseconds since the epoch and is shown to the
      // minute.
      long createTimeMillis = scores.getCreate_time();
      formattedTime = TimeUtil.formatTimestamp(new Timestamp(createTimeMillis), "yyyy-MM-dd HH:mm");
    }
    return formattedTime;
  }
}
