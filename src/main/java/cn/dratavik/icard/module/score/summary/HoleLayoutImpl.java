/*
 * Lays out a score table whose rows are the holes, with a subtotal row after each full nine, and
 * answers which row is which. The row count comes from the hole list size and the course kind,
 * while the row checks use fixed positions that fit an 18-hole layout.
 */
package cn.dratavik.icard.module.score.summary;

import cn.dratavik.icard.net.vo.score.ScoreDetailResult;
import cn.dratavik.icard.util.PkTypeUtils;

import java.util.List;

public final class HoleLayoutImpl implements HoleLayout {
  private String course;

  private List<ScoreDetailResult> holeDetails;

  public HoleLayoutImpl(String course, List<ScoreDetailResult> holeDetails) {
    this.course = course;
    this.holeDetails = holeDetails;
  }

  @Override
  public final int getHoleCount() {
    int holeCount = holeDetails.size();
    // 18 holes give 18 + 2 + 1 = 21 rows, and a PK course adds one more for 22.
    int row = holeCount + holeCount / 9 + 1;
    if (PkTypeUtils.isPk(course)) {
      row = row + 1;
    }
    return row;
  }

  // Maps a table row to its hole index, or -1 for rows that show no single hole.
  @Override
  public final int getDisplayIndex(int row) {
    int holeIndex = row;
    if (holeIndex < 0 || holeIndex >= 9) {
      // Rows 10 to 18 shift down by one past the marker at row 9, so row 12 shows hole index 11;
      // row 9 and rows from 19 up give -1.
      if (row > 9 && row < 19) {
        holeIndex = row - 1;
      } else {
        holeIndex = -1;
      }
    }
    return holeIndex;
  }

  @Override
  public final boolean isFrontNine(int row) {
    return row < 21;
  }

  @Override
  public final boolean isOutMarker(int row) {
    return row == 9;
  }

  @Override
  public final boolean isInMarker(int row) {
    return row == 19;
  }
}
