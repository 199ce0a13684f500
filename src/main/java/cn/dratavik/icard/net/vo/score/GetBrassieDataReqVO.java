package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestVO;

/**
 * 球杆列表 (score/getBrassieData.do)
 */
public class GetBrassieDataReqVO extends RequestVO {

	private static final long serialVersionUID = 6246408202405954028L;

	int type;

	public GetBrassieDataReqVO() {
	}

	public GetBrassieDataReqVO(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
