/*
 * Response carrying a list of PkInfoBean entries; the list stays null until it is set.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class FindPkListRespVO extends ResultRespVO {
    private List<PkInfoBean> courseScorePks;

    public List<PkInfoBean> getCourseScorePks() {
        return courseScorePks;
    }

    public void setCourseScorePks(List<PkInfoBean> courseScorePks) {
        this.courseScorePks = courseScorePks;
    }
}
