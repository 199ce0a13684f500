/*
 * Holds moment list data and builds its indexes from per-hole server lists. The indexes are hole
 * details keyed by hole id plus hole type, a flat list of entries in hole-then-moment order, and
 * user details keyed by player id. Each static builder returns a new map or list, and the instance
 * fields are assigned from those results.
 */
package cn.dratavik.icard.module.moment.data;

import cn.dratavik.icard.module.score.bean.score.HoleInfo;
import cn.dratavik.icard.net.vo.moment.HoleMoment;
import cn.dratavik.icard.net.vo.moment.Moment;
import cn.dratavik.icard.net.vo.moment.SimpleUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 朋友圈列表数据：朋友圈条目列表，以及用户信息和洞信息的索引。
 */
public final class MomentGroup implements Serializable {
    public Moment                   moment;

    public String holeId, holeType, holeKey;
    public Map<Integer, SimpleUserInfo> userInfos;
    public Map<String, HoleInfo>        holeInfos;
    public ArrayList<MomentEntry>       entries;

    /**
     * Index is a position in entries, in the order produced by flattenEntries.
     */
    public MomentEntry getEntry(int index) { return entries.get(index); }

    /**
     * Creates one HoleInfo per hole that has at least one moment and leaves out holes with empty
     * lists. Each hole's moment list must be non-null, since its size is read.
     */
    public static HashMap<String, HoleInfo> buildHoleInfos(List<HoleMoment> holeMoments) {
        HashMap<String, HoleInfo> holeInfos = new HashMap<>();
        final int size = holeMoments.size();
        for (int i = 0; i < size; ++i) {
            HoleMoment holeMoment = holeMoments.get(i);
            final int momentCount = holeMoment.getMomentList().size();
            if (momentCount > 0) {
                HoleInfo holeInfo = new HoleInfo();
                holeInfo.setId(holeMoment.getHole_Id());
                holeInfo.setName(holeMoment.getHole_name());
                holeInfo.setPar(holeMoment.getPar());
                holeInfo.setType(holeMoment.getHole_type());
                // The key joins hole id and hole type as text, so id 3 with type "B" gives "3B". A
                // later hole with the same key replaces the earlier one.
                holeInfos.put(holeMoment.getHole_Id() + holeMoment.getHole_type(), holeInfo);
            }
        }
        return holeInfos;
    }

    /**
     * Walks holes in list order and, inside each hole, moments in list order, so entry positions
     * follow that order. Each entry copies its hole's id and type.
     */
    public static ArrayList<MomentEntry> flattenEntries(List<HoleMoment> holeMoments) {
        ArrayList<MomentEntry> entries = new ArrayList<>();
        final int size = holeMoments.size();
        for (int i = 0; i < size; ++i) {
            HoleMoment holeMoment = holeMoments.get(i);
            final int momentCount = holeMoment.getMomentList().size();
            if (momentCount > 0) {
                for (int j = 0; j < momentCount; ++j) {
                    MomentEntry entry = new MomentEntry();
                    entry.moment = holeMoment.getMomentList().get(j);
                    entry.holeId = holeMoment.getHole_Id();
                    entry.holeType = holeMoment.getHole_type();
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    /**
     * If two users share a player id, the later one in the list wins.
     */
    public static HashMap<Integer, SimpleUserInfo> indexUsers(List<SimpleUserInfo> userList) {
        HashMap<Integer, SimpleUserInfo> userInfos = new HashMap<>();
        final int size = userList.size();
        for (int i = 0; i < size; ++i) {
            SimpleUserInfo user = userList.get(i);
            userInfos.put(user.getPlayer_id(), user);
        }
        return userInfos;
    }
}
