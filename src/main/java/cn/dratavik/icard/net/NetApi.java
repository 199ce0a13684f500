/*
 * Wraps the app's backend and WeChat HTTP calls. Most static methods build a request VO, serialise
 * it with fastjson, and post it to baseUrl plus an endpoint path through HttpHelper. The reply is
 * parsed into the given response class, and the calling thread blocks until it arrives. The WeChat
 * methods instead GET wxApiUrl with query-string parameters. init must run first: it reads both
 * base URLs from raw settings and hands HttpHelper an OkHttp client. The async instance methods
 * run on ThreadPools.commonPool and report through a Handler with a fixed message code.
 */
package cn.dratavik.icard.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.net.upload.CancelSignal;
import cn.dratavik.icard.net.upload.UploadHelper;
import cn.dratavik.icard.net.upload.UploadProgressHandler;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.activities.FindItemsReqVO;
import cn.dratavik.icard.net.vo.activities.FindItemsResp;
import cn.dratavik.icard.net.vo.activities.UpdateItemReq;
import cn.dratavik.icard.net.vo.cloud.GetUpTokenReqVO;
import cn.dratavik.icard.net.vo.cloud.GetUpTokenRespVO;
import cn.dratavik.icard.net.vo.home.FindMatchsByConditionReqVO;
import cn.dratavik.icard.net.vo.home.FindMatchsRespVO;
import cn.dratavik.icard.net.vo.live.GetChatGroupListReqVO;
import cn.dratavik.icard.net.vo.live.GetChatGroupListRespVO;
import cn.dratavik.icard.net.vo.notice.FindNoticesReqVO;
import cn.dratavik.icard.net.vo.notice.FindNoticesRespVO;
import cn.dratavik.icard.net.vo.notice.UpdateNoticeReqVO;
import cn.dratavik.icard.net.vo.other.GetOpenAdReqVO;
import cn.dratavik.icard.net.vo.other.GetOpenAdRespVO;
import cn.dratavik.icard.net.vo.player.AddPlayeVO;
import cn.dratavik.icard.net.vo.player.AddPlayerReqVO;
import cn.dratavik.icard.net.vo.player.AddPlayerRespVO;
import cn.dratavik.icard.net.vo.player.GetCourseListReqVO;
import cn.dratavik.icard.net.vo.player.GetCourseListRespVO;
import cn.dratavik.icard.net.vo.score.DeleteScoreReqVO;
import cn.dratavik.icard.net.vo.score.FindPkListReqVO;
import cn.dratavik.icard.net.vo.score.FindPkListRespVO;
import cn.dratavik.icard.net.vo.score.FindScoreHistoryReqVO;
import cn.dratavik.icard.net.vo.score.FindScoreHistoryRespVO;
import cn.dratavik.icard.net.vo.score.GetBrassieDataReqVO;
import cn.dratavik.icard.net.vo.score.GetBrassieDataRespVO;
import cn.dratavik.icard.net.vo.score.GetOngoingScoreReqVO;
import cn.dratavik.icard.net.vo.score.GetOngoingScoreRespVO;
import cn.dratavik.icard.net.vo.score.GetPkGroupReqVO;
import cn.dratavik.icard.net.vo.score.GetPkGroupRespVO;
import cn.dratavik.icard.net.vo.score.GetPkReqVO;
import cn.dratavik.icard.net.vo.score.GetPkRespVO;
import cn.dratavik.icard.net.vo.score.JoinCourseProScoreRespVO;
import cn.dratavik.icard.net.vo.score.JoinCourseScoreReqVO;
import cn.dratavik.icard.net.vo.score.JoinCourseScoreRespVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreProReqVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreProRespVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreResultReqVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreResultRespVO;
import cn.dratavik.icard.net.vo.user.GetUserInfoReqVO;
import cn.dratavik.icard.net.vo.user.GetUserInfoRespVO;
import cn.dratavik.icard.net.vo.user.GetVerificationCodeReqVO;
import cn.dratavik.icard.net.vo.user.WechatCallBackReqVO;
import cn.dratavik.icard.net.vo.user.WechatCallBackResp;
import cn.dratavik.icard.net.vo.wx.AccessTokenVO;
import cn.dratavik.icard.net.vo.wx.CheckAccessTokenVO;
import cn.dratavik.icard.net.vo.wx.RefreshTokenVO;
import cn.dratavik.icard.net.vo.wx.WXUserInfoVO;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NetApi {
    
    /**
     * Volatile so the double-checked locking in init publishes the fully built instance to other
     * threads.
     */
    private static volatile NetApi instance;

    /**
     * Null until init runs, so buildUrl with any non-empty path throws before then.
     */
    private static String baseUrl;

    /** WeChat's sns API (sign-in tokens, user info), from res/raw/settings wechat_api_url. */
    private static String wxApiUrl;

    private static UploadManager uploadManager;

    /**
     * Returns null until init has run. Callers of the async instance methods need a non-null
     * instance.
     */
    public static NetApi getInstance() {
        return instance;
    }

    /**
     *  验证码
     */
    public static ResultRespVO getVerificationCode(String mobile, String type) {
        // Sends mobile and type to user/getVerificationCode.do. The ResultRespVO is returned as
        // parsed, and no status check is done here.
        GetVerificationCodeReqVO reqVO = new GetVerificationCodeReqVO(mobile, type);
        String url = buildUrl("user/getVerificationCode.do");
        String json = JSON.toJSONString(reqVO);
        return HttpHelper.postJson(url, json, ResultRespVO.class);
    }

    public static GetUpTokenRespVO getUpToken(String fileName, String type, int width, int height, String suffix, int appid) {
        // Sends file name, type, pixel width and height, suffix and app id to cloud/getUpToken.do,
        // and blocks until the reply is parsed.
        GetUpTokenReqVO reqVO = new GetUpTokenReqVO(fileName, type, width, height, suffix, appid);
        String url = buildUrl("cloud/getUpToken.do");
        String json = JSON.toJSONString(reqVO);
        return HttpHelper.postJson(url, json, GetUpTokenRespVO.class);
    }

    /**
     *  获取群聊列表
     */
    public static GetChatGroupListRespVO getChatGroupList(int userId, int type, String nameKey, int pageNum) {

        // The arguments map onto request fields with different names: userId goes to player_id,
        // nameKey to querykey and pageNum to currentPage.
        GetChatGroupListReqVO reqVO = new GetChatGroupListReqVO();
        reqVO.setPlayer_id(userId);
        reqVO.setType(type);
        reqVO.setQuerykey(nameKey);
        reqVO.setCurrentPage(pageNum);
        String url = buildUrl("tencentcloud/getChatGroupList.do");
        String json = JSON.toJSONString(reqVO);
        return HttpHelper.postJson(url, json, GetChatGroupListRespVO.class);
    }

    public static AddPlayerRespVO addPlayer(List<AddPlayeVO> userIds) {

        // The whole list goes in one AddPlayerReqVO, so all players are sent in a single request.
        AddPlayerReqVO reqVO = new AddPlayerReqVO(userIds);
        String url = buildUrl("player/addPlayer.do");
        String json = JSON.toJSONString(reqVO);
        return HttpHelper.postJson(url, json, AddPlayerRespVO.class);
    }

    public static GetCourseListRespVO getCourseList(int userId,String keyword,double longitude,double latitude,int distance){
        // The arguments go to the request constructor in the same order they arrive, with
        // longitude before latitude.
        GetCourseListReqVO reqVO = new GetCourseListReqVO(userId,keyword,longitude,latitude,distance);
        String url = buildUrl("course/getCourseList.do");
        String json = JSON.toJSONString(reqVO);
        return HttpHelper.postJson(url, json, GetCourseListRespVO.class);
    }

    public static GetOngoingScoreRespVO getOngoingScore(int userId){

        // Only the user id is sent.
        GetOngoingScoreReqVO reqVO = new GetOngoingScoreReqVO(userId);
        String url = buildUrl("score/getOngoingScore.do");
        String json = JSON.toJSONString(reqVO);
        return HttpHelper.postJson(url, json, GetOngoingScoreRespVO.class);
    }


    public static GetPkRespVO getPk(int coursePkId,int courseScoreId,int userId){
        // Calls the V3 pk endpoint with the pk id, score id and user id, in that order.
        GetPkReqVO reqVO = new GetPkReqVO(coursePkId,courseScoreId,userId);
        String url = buildUrl("pk/getPkV3.do");
        String json = JSON.toJSONString(reqVO);
        return HttpHelper.postJson(url, json, GetPkRespVO.class);
    }

    public static JoinCourseProScoreRespVO joinCourseScore(int courseId,int userId){

        // Uses the same endpoint as asyncJoinCourseScore but sends both course and user id. It
        // parses the reply as JoinCourseProScoreRespVO and runs on the caller's thread.
        JoinCourseScoreReqVO reqVO = new JoinCourseScoreReqVO(courseId,userId);
        String url = buildUrl("score/joinCourseScore.do");
        String json = JSON.toJSONString(reqVO);

        return HttpHelper.postJson(url, json, JoinCourseProScoreRespVO.class);
    }


    public static WechatCallBackResp wechatCallBack(String openId, int type, String unionId,String nickname,String headUrl){
        // Forwards the WeChat identity fields (open id, union id, nickname, avatar URL) with a
        // type code to the backend's user/wechatCallBack.do.
        WechatCallBackReqVO reqVO = new WechatCallBackReqVO(openId,type,unionId,nickname,headUrl);
        String url = buildUrl("user/wechatCallBack.do");
        String json = JSON.toJSONString(reqVO);
        return HttpHelper.postJson(url, json, WechatCallBackResp.class);
    }

    public static String buildUrl(String apiPath) {
        // A null or empty path returns baseUrl unchanged. Otherwise the path is appended with no
        // separator, so baseUrl must end with a slash for paths like pk/findPks.do. For example, a
        // base ending in api/ gives api/pk/findPks.do.
        if(TextUtils.isEmpty(apiPath)){
            return baseUrl;
        } else {
            return baseUrl.concat(apiPath);
        }
    }

    public static void init(Context context) {
        // Double-checked locking: only the first call reads settings and builds the client, and
        // any later call, with any context, does nothing.
        if (instance == null) {
            synchronized (NetApi.class) {
                if (instance == null) {
                    instance = new NetApi();
                    // Both base URLs come from the raw settings under api_base_url and
                    // wechat_api_url.
                    baseUrl = RawSettings.getSetting(context, "api_base_url");
                    wxApiUrl = RawSettings.getSetting(context, "wechat_api_url");
                    uploadManager = UploadHelper.getUploadManager(context);

                    // Connect and write time out after 10 seconds each, and read after 15 seconds.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(10L, TimeUnit.SECONDS)
                            .writeTimeout(10L, TimeUnit.SECONDS)
                            .readTimeout(15L, TimeUnit.SECONDS);

                    // Lets OkHttp retry a request when the connection fails.
                    builder.retryOnConnectionFailure(true);

                    HttpHelper.setClient(builder.build());
                }
            }
        }
    }

    public static void uploadFile(String upToken, String key, String filePath, UpCompletionHandler completionHandler) {

        // The cancel-signal map is created lazily on the first upload.
        if(UploadHelper.cancelSignals == null) {
            UploadHelper.cancelSignals = new ArrayMap<>();
        }

        UploadProgressHandler progressHandler = new UploadProgressHandler();
        CancelSignal cancelSignal = new CancelSignal();
        // Each upload registers a fresh CancelSignal under its key. A second upload with the same
        // key replaces the earlier entry, so only the latest one can be found by key.
        UploadHelper.cancelSignals.put(key, cancelSignal);

        // In Qiniu's UploadOptions this means no extra params, no MIME type and no CRC check, plus
        // the progress handler and the cancellation signal registered above.
        final UploadOptions options = new UploadOptions(null, null, false, progressHandler, cancelSignal);

        // Qiniu's put is asynchronous. This method returns at once, and completionHandler receives
        // the outcome for this key.
        UploadHelper.uploadManager.put(filePath, key, upToken, completionHandler, options);
    }

    public static ResultRespVO updateNotice(int noticeType, int noticeId) {
        // The notice type and id are set through setters rather than a constructor before posting.
        UpdateNoticeReqVO reqVO = new UpdateNoticeReqVO();
        reqVO.setType(noticeType);
        reqVO.setNotice_id(noticeId);

        String url = buildUrl("notice/updateNotice.do");
        String json = JSON.toJSONString(reqVO);
        return HttpHelper.postJson(url, json, ResultRespVO.class);
    }

    public static GetBrassieDataRespVO getBrassieData() {
        // The request constructor always gets 1; callers cannot choose this value.
        GetBrassieDataReqVO reqVO = new GetBrassieDataReqVO(1);
        String url = buildUrl("score/getBrassieData.do");
        String json = JSON.toJSONString(reqVO);
        return HttpHelper.postJson(url, json, GetBrassieDataRespVO.class);
    }

    public static ViewCourseScoreProRespVO viewCourseScorePro(int itemId) {
        // Sends only the item id to score/viewCourseScorePro.do.
        ViewCourseScoreProReqVO req = new ViewCourseScoreProReqVO(itemId);
        String url = buildUrl("score/viewCourseScorePro.do");
        String json = JSON.toJSONString(req);
        return HttpHelper.postJson(url, json, ViewCourseScoreProRespVO.class);
    }

    public static AccessTokenVO getWxAccessToken(String code) {

        // Exchanges a WeChat authorization code for tokens with a GET. The code is appended as-is,
        // with no URL encoding.
        String url = wxApiUrl + "sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";

        return HttpHelper.getObject(url, AccessTokenVO.class);
    }

    public static WXUserInfoVO getWxUserInfo(String accessToken, String openId) {

        // The access token and open id are appended raw to the sns/userinfo query string.
        String url = wxApiUrl + "sns/userinfo?access_token=" + accessToken + "&openid=" + openId;

        return HttpHelper.getObject(url, WXUserInfoVO.class);
    }

    public static FindNoticesRespVO findNotices(int noticeType) {
        // The notice type goes to notice/findNoticeLists.do.
        FindNoticesReqVO reqVO = new FindNoticesReqVO(noticeType);
        String url = buildUrl("notice/findNoticeLists.do");
        String json = JSON.toJSONString(reqVO);
        return HttpHelper.postJson(url, json, FindNoticesRespVO.class);
    }

    public static GetPkGroupRespVO getLastlyGroupPk(int coursePkId, int courseScoreId) {
        // The argument order differs from the setters: coursePkId goes to course_score_pk_id and
        // courseScoreId to course_score_id.
        GetPkGroupReqVO reqVO = new GetPkGroupReqVO();
        reqVO.setCourse_score_id(courseScoreId);
        reqVO.setCourse_score_pk_id(coursePkId);
        String url = buildUrl("pk/getLastlyGroupPk.do");
        String json = JSON.toJSONString(reqVO);
        return HttpHelper.postJson(url, json, GetPkGroupRespVO.class);
    }

    public static GetUserInfoRespVO getUserInfo(String userId) {
        // Unlike most calls here, the user id is passed as a String.
        GetUserInfoReqVO reqVO = new GetUserInfoReqVO(userId);
        String url = buildUrl("userInfo/getUserInfo.do");
        String json = JSON.toJSONString(reqVO);
        return HttpHelper.postJson(url, json, GetUserInfoRespVO.class);
    }

    public static RefreshTokenVO refreshWxToken(String waId, String refreshToken) {
        // waId is sent as the appid parameter, and refreshToken is appended without encoding.
        String url = wxApiUrl + "sns/oauth2/refresh_token?appid=" + waId + "&grant_type=refresh_token&refresh_token=" + refreshToken;
        return HttpHelper.getObject(url, RefreshTokenVO.class);
    }

    public static FindItemsResp findItems(int itemType) {
        // Lists items of the given type.
        FindItemsReqVO reqVO = new FindItemsReqVO(itemType);
        String url = buildUrl("item/findItems.do");
        String json = JSON.toJSONString(reqVO);
        return HttpHelper.postJson(url, json, FindItemsResp.class);
    }

    public static GetOpenAdRespVO getOpenAd(String verStamp) {
        // verStamp is passed through to GetOpenAdReqVO unchanged.
        GetOpenAdReqVO reqVO = new GetOpenAdReqVO(verStamp);
        String url = buildUrl("others/getOpenAd.do");
        String json = JSON.toJSONString(reqVO);

        return HttpHelper.postJson(url, json, GetOpenAdRespVO.class);
    }

    public static FindPkListRespVO findPkList(int courseScoreId, int playerId) {
        // The pk list is requested from pk/findPks.do by score id and player id.
        FindPkListReqVO req = new FindPkListReqVO();
        req.setCourse_score_id(courseScoreId);
        req.setPlayer_id(playerId);
        String url = buildUrl("pk/findPks.do");
        String json = JSON.toJSONString(req);

        return HttpHelper.postJson(url, json, FindPkListRespVO.class);
    }

    public static CheckAccessTokenVO checkWxAccessToken(String token, String openId) {

        // Checks a WeChat access token and open id with a GET to sns/auth.
        String url = wxApiUrl + "sns/auth?access_token=" + token + "&openid=" + openId;

        return HttpHelper.getObject(url, CheckAccessTokenVO.class);
    }

    public static ResultRespVO updateItem(int itemId) {
        // Sends only the item id to item/updateItem.do.
        UpdateItemReq req = new UpdateItemReq(itemId);
        String url = buildUrl("item/updateItem.do");
        String json = JSON.toJSONString(req);
        return HttpHelper.postJson(url, json, ResultRespVO.class);
    }

    public static FindMatchsRespVO findMatchsByCondition(int matchType, int courseId) {
        // Filters matches by match type and course id.
        FindMatchsByConditionReqVO req = new FindMatchsByConditionReqVO(matchType, courseId);
        String url = buildUrl("match/findMatchsByCondition.do");
        String json = JSON.toJSONString(req);

        return HttpHelper.postJson(url, json, FindMatchsRespVO.class);
    }

    public final void asyncViewCourseScoreResult(final int courseScoreId, final int playerId, final Handler handler) {

        // Runs the request on the shared pool, so the caller does not block. The handler receives
        // the ViewCourseScoreResultRespVO as message what 1004 on its own thread.
        ThreadPools.commonPool.execute(new Runnable() {
            @Override
            public final void run() {
                ViewCourseScoreResultReqVO req = new ViewCourseScoreResultReqVO(courseScoreId, playerId);
                String url = buildUrl("score/viewCourseScoreResult.do");
                String json = JSON.toJSONString(req);
                ViewCourseScoreResultRespVO result = HttpHelper.postJson(url, json, ViewCourseScoreResultRespVO.class);
                // A null handler means the request still runs but its result is dropped; each
                // async method here behaves this way.
                if (handler != null) {
                    Message message = handler.obtainMessage(1004);
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        });
    }

    public final void asyncJoinCourseScore(final int playerId, final Handler handler) {

        ThreadPools.commonPool.execute(new Runnable() {
            @Override
            public final void run() {
                // Sends only playerId through the one-argument constructor. The reply is parsed as
                // JoinCourseScoreRespVO and posted as what 1000.
                JoinCourseScoreReqVO req = new JoinCourseScoreReqVO(playerId);
                String url = buildUrl("score/joinCourseScore.do");
                String json = JSON.toJSONString(req);
                JoinCourseScoreRespVO result = HttpHelper.postJson(url, json, JoinCourseScoreRespVO.class);
                if (handler != null) {
                    Message message = handler.obtainMessage(1000);
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        });
    }

    public final void asyncDeleteScore(final int scoreId, final String reason, final Handler handler) {
        ThreadPools.commonPool.execute(new Runnable() {
            @Override
            public final void run() {
                // Sends score id and reason to score/deleteUserScore.do, and the ResultRespVO is
                // posted as what 1002.
                DeleteScoreReqVO req = new DeleteScoreReqVO(scoreId, reason);
                ResultRespVO result = HttpHelper.postJson(buildUrl("score/deleteUserScore.do"), JSON.toJSONString(req), ResultRespVO.class);
                if (handler != null) {
                    Message message = handler.obtainMessage(1002);
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        });
    }

    public final void asyncFindScoreHistory(final int courseScoreId, final int playerId, final Handler handler) {
        ThreadPools.commonPool.execute(new Runnable() {
            @Override
            public final void run() {
                // Fetches the revision history for a course score and player, and the parsed reply
                // is posted as what 1005.
                FindScoreHistoryReqVO req = new FindScoreHistoryReqVO(courseScoreId, playerId);
                FindScoreHistoryRespVO result = HttpHelper.postJson(buildUrl("score/findScoreReviseHistroys.do"), JSON.toJSONString(req), FindScoreHistoryRespVO.class);
                if (handler != null) {
                    Message message = handler.obtainMessage(1005);
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        });
    }
}
