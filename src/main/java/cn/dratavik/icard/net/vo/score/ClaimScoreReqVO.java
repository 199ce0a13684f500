/*
 * Request body that carries a single csp_id; the no-argument constructor leaves it at 0 and the
 * other constructor sets it.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class ClaimScoreReqVO extends RequestHeadVO {
    public int csp_id;

    public ClaimScoreReqVO() {

    }

    public ClaimScoreReqVO(int csp_id) {
        this.csp_id = csp_id;
    }

    public int getCsp_id() {
        return csp_id;
    }

    public void setCsp_id(int csp_id) {
        this.csp_id = csp_id;
    }
}
