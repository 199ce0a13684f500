/*
 * Response holding a list of PkGroup entries, left null until setGroups is called.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class GetPkGroupRespVO extends ResultRespVO {

    private List<PkGroup> groups;

    public List<PkGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<PkGroup> groups) {
        this.groups = groups;
    }
}
