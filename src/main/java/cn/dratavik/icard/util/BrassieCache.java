package cn.dratavik.icard.util;

import cn.dratavik.common.util.FileUtils;

import android.content.Context;

import cn.dratavik.icard.net.vo.activities.FindItemsResp;
import cn.dratavik.icard.net.vo.home.FindMatchsRespVO;
import cn.dratavik.icard.net.vo.live.GetChatGroupListRespVO;
import cn.dratavik.icard.net.vo.moment.MomentListRespVO;
import cn.dratavik.icard.net.vo.player.GetCourseListRespVO;
import cn.dratavik.icard.net.vo.score.FindAllCourseScoresRespVO;
import cn.dratavik.icard.net.vo.score.FindQueryKeysResp;
import cn.dratavik.icard.net.vo.score.GetBrassieDataRespVO;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Keeps the last successful server response of a list (usually its first page) so a screen can
 * show it at once and then refresh from the network. Each response is stored as JSON in its own
 * file under the app cache directory, named by kind and key. init must run first (the application
 * does it); before that every read returns null and every save is dropped.
 */
public final class BrassieCache {

    private static File cacheDir;

    private BrassieCache() {
    }

    public static synchronized void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "brassie");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    private static File file(String kind, Object key) {
        String name = kind;
        if (key != null) {
            try {
                name = kind + "_" + URLEncoder.encode(String.valueOf(key), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                name = kind + "_" + String.valueOf(key).hashCode();
            }
        }
        return new File(cacheDir, name + ".json");
    }

    static synchronized void write(String kind, Object key, Object response) {
        if (cacheDir == null || response == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file(kind, key));
            out.write(JSON.toJSONString(response).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Null when nothing was saved under this kind and key, or the file cannot be read.
     */
    static synchronized <T> T read(String kind, Object key, Class<T> type) {
        if (cacheDir == null) {
            return null;
        }
        File f = file(kind, key);
        if (!f.isFile()) {
            return null;
        }
        try {
            return JSON.parseObject(new String(FileUtils.readBytes(f), "UTF-8"), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static synchronized void delete(String kind, Object key) {
        if (cacheDir != null) {
            file(kind, key).delete();
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // activities (item/findItems.do page 1), per user

    public static FindItemsResp getCachedItems(String userId) {
        return read("items", userId, FindItemsResp.class);
    }

    public static void saveItems(FindItemsResp resp, String userId) {
        write("items", userId, resp);
    }

    public static void cacheItems(FindItemsResp resp, String userId) {
        saveItems(resp, userId);
    }

    // nearest courses (course/getCourseList.do)

    public static GetCourseListRespVO getCourseList() {
        return read("course_list", null, GetCourseListRespVO.class);
    }

    public static void saveCourseList(GetCourseListRespVO resp) {
        write("course_list", null, resp);
    }

    // matches (match/findMatchs.do page 1)

    public static FindMatchsRespVO getMatchsCache(String key) {
        return read("matchs", key, FindMatchsRespVO.class);
    }

    public static void saveMatchsCache(FindMatchsRespVO resp, String key) {
        write("matchs", key, resp);
    }

    // chat groups (tencentcloud/getChatGroupList.do page 1), by player (type 1) or by group (type 0)

    public static GetChatGroupListRespVO loadCachedByPlayer(int playerId) {
        return read("chat_groups_player", playerId, GetChatGroupListRespVO.class);
    }

    public static GetChatGroupListRespVO loadCachedByGroup(int playerId) {
        return read("chat_groups_group", playerId, GetChatGroupListRespVO.class);
    }

    public static void saveCachedByPlayer(int playerId, GetChatGroupListRespVO resp) {
        write("chat_groups_player", playerId, resp);
    }

    public static void saveCachedByGroup(int playerId, GetChatGroupListRespVO resp) {
        write("chat_groups_group", playerId, resp);
    }

    // moments of one round (moment/getMomentList.do), per user

    public static MomentListRespVO getMomentList(int userId, int courseScoreId) {
        return read("moments", userId + "_" + courseScoreId, MomentListRespVO.class);
    }

    public static void saveMomentList(int userId, int courseScoreId, MomentListRespVO resp) {
        write("moments", userId + "_" + courseScoreId, resp);
    }

    /**
     * Drops the moment list of one round, so the next load cannot show a stale copy.
     */
    public static void clearCache(int userId, int courseScoreId) {
        delete("moments", userId + "_" + courseScoreId);
    }

    // brassie names (score/getBrassieData.do)

    public static GetBrassieDataRespVO getBrassieData() {
        return read("brassie_data", null, GetBrassieDataRespVO.class);
    }

    public static void saveBrassieData(GetBrassieDataRespVO resp) {
        write("brassie_data", null, resp);
    }

    public static GetBrassieDataRespVO load() {
        return getBrassieData();
    }

    public static void save(GetBrassieDataRespVO resp) {
        saveBrassieData(resp);
    }

    // score search keywords

    public static FindQueryKeysResp getQueryKeys() {
        return read("query_keys", null, FindQueryKeysResp.class);
    }

    public static void save(FindQueryKeysResp resp) {
        write("query_keys", null, resp);
    }

    // all course scores (score/findAllCourseScores.do page 1), per filter key

    public static FindAllCourseScoresRespVO load(String key) {
        return read("course_scores", key, FindAllCourseScoresRespVO.class);
    }

    public static void save(FindAllCourseScoresRespVO resp, String key) {
        write("course_scores", key, resp);
    }
}
