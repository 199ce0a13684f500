/*
 * Response to adding a moment: an int moment id and a boolean has_live flag, next to the inherited
 * ResultRespVO fields.
 */
package cn.dratavik.icard.net.vo.moment;

import cn.dratavik.icard.net.vo.ResultRespVO;

public class AddMomentRespVO extends ResultRespVO {
	int moment_id;
	boolean has_live;

	public int getMoment_id() {
		return moment_id;
	}

	public boolean isHas_live() {
		return has_live;
	}

	public void setHas_live(boolean has_live) {
		this.has_live = has_live;
	}

	public void setMoment_id(int moment_id) {
		this.moment_id = moment_id;
	}

}
