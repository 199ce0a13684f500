package cn.dratavik.icard.net.endpoints;

import cn.dratavik.icard.module.share.ShareUrls;

public final class ApiEndpoints {

    /**
     * The medal rules page that MyMedalActivity's help icon opens, on the share host
     * (res/raw/settings share_base_url). Its path is not known from the tree.
     */
    public static String GREAT_MEDAL_URL = ShareUrls.buildShareUrl("medal/rules.html");
    public static String articleUrl = "http://mp.weixin.qq.com/s?__biz=YOUR_BIZ_ID&mid=YOUR_MID&idx=1&sn=YOUR_SN";
    public static String userSigPath = "tencentcloud/getUserSig.do";
    public static String createChatGroupPath = "tencentcloud/createChatGroup.do";
    public static String addPlayerInteractionPath = "tencentcloud/addPlayerInteraction.do";
    public static String addChatRoomMemberPath = "tencentcloud/addChatRoomMember.do";
    public static String findChatGroupMembersPath = "tencentcloud/findChatGroupMembers.do";
    public static String payWechatPath = "wechat/payWechat.do";
    public static String findRewardInfosPath = "reward/findRewardInfos.do";

}
