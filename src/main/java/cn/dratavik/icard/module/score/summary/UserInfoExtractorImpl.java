/*
 * Copies one field per player into a new list, in the same order as the players.
 */
package cn.dratavik.icard.module.score.summary;

import cn.dratavik.icard.net.vo.score.BaseUserInfo;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoExtractorImpl implements UserInfoExtractor {

  @Override
  public final List<String> getNicknames(List<BaseUserInfo> players) {
    // A null players list gives null, not an empty list, while an empty list gives an empty one.
    List<String> nicknames = null;
    if (players != null) {
      nicknames = new ArrayList<String>();
      for (int i = 0, size = players.size(); i < size; i++) {
        // Null field values are added as they are, so the result always has the same size as
        // players.
        nicknames.add(players.get(i).getNickname());
      }
    }
    return nicknames;
  }

  @Override
  public final List<String> getSmallIcons(List<BaseUserInfo> players) {
    List<String> smallIcons = null;
    if (players != null) {
      smallIcons = new ArrayList<String>();
      for (int i = 0, size = players.size(); i < size; i++) {
        smallIcons.add(players.get(i).getSmall_icon());
      }
    }
    return smallIcons;
  }
}
