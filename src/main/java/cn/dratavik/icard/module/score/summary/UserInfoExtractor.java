/*
 * Pulls per-player display fields, nicknames and small icon values, out of player info lists.
 */
package cn.dratavik.icard.module.score.summary;

import cn.dratavik.icard.net.vo.score.BaseUserInfo;

import java.util.List;

public interface UserInfoExtractor {

  List<String> getNicknames(List<BaseUserInfo> players);

  List<String> getSmallIcons(List<BaseUserInfo> players);
}
