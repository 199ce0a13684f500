package cn.dratavik.icard.net.vo.other;

import cn.dratavik.icard.net.vo.RequestVO;

/**
 * 分享记录 (share/saveShare.do)
 */
public class SaveShareReq extends RequestVO {

	private static final long serialVersionUID = 6707195360572992979L;

	int share_type;
	int target_id;

	public SaveShareReq() {
	}

	public SaveShareReq(int share_type, int target_id) {
		this.share_type = share_type;
		this.target_id = target_id;
	}

	public int getShare_type() {
		return share_type;
	}

	public void setShare_type(int share_type) {
		this.share_type = share_type;
	}

	public int getTarget_id() {
		return target_id;
	}

	public void setTarget_id(int target_id) {
		this.target_id = target_id;
	}
}
