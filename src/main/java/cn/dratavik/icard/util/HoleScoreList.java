package cn.dratavik.icard.util;

import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The holes of a round with their scores, as handed to the round's result.
 */
public class HoleScoreList implements Serializable {

    public List<HoleScoreInfo> holeScoreInfos;

    public HoleScoreList(List<HoleScoreInfo> holeScoreInfos) {
        this.holeScoreInfos = holeScoreInfos;
    }
}
