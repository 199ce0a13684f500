package cn.dratavik.icard.net.vo.other;

import cn.dratavik.icard.net.vo.RequestVO;

/**
 * 分享内容 (share/getShare.do): content_id 为被分享对象的id, type 如 "LIVE"
 */
public class GetShareReqVO extends RequestVO {

	private static final long serialVersionUID = 8657178031649221406L;

	int content_id;
	String type;

	public GetShareReqVO() {
	}

	public GetShareReqVO(int content_id, String type) {
		this.content_id = content_id;
		this.type = type;
	}

	public int getContent_id() {
		return content_id;
	}

	public void setContent_id(int content_id) {
		this.content_id = content_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
