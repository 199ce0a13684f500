/*
 * Extends the shared hole description with the tee and one score entry per player for that hole.
 * The static builder turns server hole data into these objects with blank entries, isFull reports
 * whether every player has scored the hole, and update copies newer entries into the matching
 * players.
 */
package cn.dratavik.icard.module.score.bean.proscore;

import cn.dratavik.icard.module.score.bean.score.HoleInfo;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.util.ArrayList;
import java.util.List;

public class ProHoleScoreInfo extends HoleInfo {
    private List<ProPlayerScore> playerScores;

    private int tee;

    public static List<ProHoleScoreInfo> buildHoleInfoListByServerBean(List<cn.dratavik.icard.net.netty.action.bean.score.HoleInfo> netty_holes, List<PlayerVO> playerVOs)
    {
        List<ProHoleScoreInfo> result = new ArrayList<>();

        for (int i = 0; i < netty_holes.size(); i++)
        {
            cn.dratavik.icard.net.netty.action.bean.score.HoleInfo hi = netty_holes.get(i);
            ProHoleScoreInfo hsi = new ProHoleScoreInfo();
            // Each hole gets a fresh list of entry objects, so scores written on one hole never
            // show on another.
            hsi.setPlayerScores(ProPlayerScore.buildPlayerScoreListFromPlayerVOList(playerVOs));
            hsi.setFairway_url(hi.getFairway_url());
            hsi.setId(hi.getId());
            hsi.setName(hi.getHolename());
            hsi.setPar(hi.getPar());
            hsi.setTee(hi.getTee());
            // Integer division puts indexes 0 to 8 in BEFORE and 9 onward in AFTER, e.g. index 9
            // gives 9/9 = 1 and so AFTER.
            hsi.setType((i / 9 == 0 ? "BEFORE" : "AFTER"));

            result.add(hsi);
        }

        return result;
    }

    public List<ProPlayerScore> getPlayerScores() {
        return playerScores;
    }

    public int getTee() {
        return tee;
    }

    @Override
    public boolean isFull() {
        // Starts false for a hole with no players, so an empty hole never counts as full.
        boolean result = !playerScores.isEmpty();

        for (ProPlayerScore playerScore : playerScores)
        {
            if (!playerScore.isHaveScore())
            {
                result = false;
                break;
            }
        }

        return result;
    }

    public void setPlayerScores(List<ProPlayerScore> playerScores) {
        this.playerScores = playerScores;
    }

    public void setTee(int tee) {
        this.tee = tee;
    }

    public void update(ProHoleScoreInfo hole)
    {
        // Pairs entries by player_id; incoming players with no match here are skipped, and players
        // here with no incoming entry keep their values.
        for (ProPlayerScore pss : playerScores)
        {
            for (ProPlayerScore pss2 : hole.getPlayerScores())
            {
                if (pss2.getPlayer_id() == pss.getPlayer_id())
                {
                    pss.update(pss2);
                }
            }
        }
    }
}
