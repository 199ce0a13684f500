/*
 * Deletes local hole scores that have been synced: for each synced score it finds the matching row
 * through a ScoreDao created once with code 1001, then removes all matches in one batch.
 */
package cn.dratavik.icard.database.session;

import android.content.Context;

import cn.dratavik.icard.database.dao.ScoreDao;
import cn.dratavik.icard.database.factory.DatabaseFactory;
import cn.dratavik.icard.database.entity.BaseEntity;
import cn.dratavik.icard.database.entity.HoleScore;

import java.util.ArrayList;
import java.util.List;

public class ScoreSyncHelper {

    public final static String TAG = ScoreSyncHelper.class.getSimpleName();

    public ScoreDao scoreDb;
    public Context context;

    public ScoreSyncHelper(Context context) {
        this.context = context;
        this.scoreDb = (ScoreDao) DatabaseFactory.createDatabase(context, 1001);
    }

    /** Removes the local records that match the given synced scores. */
    public final void syncScores(List<HoleScore> syncScores) {

        // A null context stops before any lookup; a null list throws, and an empty list skips the
        // delete.
        if (context == null) return;
        if (syncScores.size() > 0) {
            List<Integer> list = new ArrayList<>();
            for (HoleScore syncScore : syncScores) {
                int loginPlayerId = syncScore.loginPlayerId;
                int courseScoreId = syncScore.courseScoreId;
                int holeId = syncScore.holeId;
                int playerId = syncScore.playerId;
                String holeType = syncScore.holeType;
                // The match uses login player, player, course score, hole and hole type; scores
                // with no local row are skipped.
                BaseEntity localScore = scoreDb.queryScore(loginPlayerId, playerId, courseScoreId, holeId, holeType);
                if (localScore != null) {
                    list.add(localScore.id);
                }
            }
            // The id list can still be empty here if no score matched.
            scoreDb.deleteByIds(list);
        }
    }
}
