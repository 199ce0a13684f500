/*
 * Marker interface with no members.
 */
package cn.dratavik.icard.module.share.ui;

public interface ShareMarker {
}
