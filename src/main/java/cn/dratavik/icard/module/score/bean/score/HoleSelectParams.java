package cn.dratavik.icard.module.score.bean.score;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a hole list together with the half-course names. Both lists are kept by reference.
 */
public class HoleSelectParams implements Serializable {

    private static final long serialVersionUID = 8746463143995918249L;

    private List<String> halfCourseNames;

    /**
     * The wildcard accepts a list of HoleInfo or of any subclass, such as HoleScoreInfo, but
     * nothing can be added to the list through this type.
     */
    private List<? extends HoleInfo> holeScoreInfos;

    /**
     * 构造函数
     *
     * @param holeScoreInfos  孔洞信息列表
     * @param halfCourseNames 半场信息列表
     */
    public HoleSelectParams(List<? extends HoleInfo> holeScoreInfos,
            List<String> halfCourseNames) {
        this.holeScoreInfos = holeScoreInfos;
        this.halfCourseNames = halfCourseNames;
    }

    /**
     * @return the halfCourseNames
     */
    public List<String> getHalfCourseNames() {
        return halfCourseNames;
    }

    /**
     * @return the holeScoreInfos
     */
    public List<? extends HoleInfo> getHoleScoreInfos() {
        return holeScoreInfos;
    }

    /**
     * @param halfCourseNames the halfCourseNames to set
     */
    public void setHalfCourseNames(List<String> halfCourseNames) {
        this.halfCourseNames = halfCourseNames;
    }

    /**
     * @param holeScoreInfos the holeScoreInfos to set
     */
    public void setHoleScoreInfos(List<? extends HoleInfo> holeScoreInfos) {
        this.holeScoreInfos = holeScoreInfos;
    }

}
