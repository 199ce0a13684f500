/*
 * Maps score table rows to holes and marks the nine-hole subtotal rows.
 */
package cn.dratavik.icard.module.score.summary;

public interface HoleLayout {

  int getHoleCount();

  int getDisplayIndex(int row);

  boolean isFrontNine(int row);

  boolean isOutMarker(int row);

  boolean isInMarker(int row);
}
