package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestVO;

/**
 * 解绑 (userInfo/unbundTelOrWechat.do): type 1 手机号, 2 微信
 */
public class UnbundTelOrWechatReqVO extends RequestVO {

	private static final long serialVersionUID = 8213026504294061811L;

	int type;

	public UnbundTelOrWechatReqVO() {
	}

	public UnbundTelOrWechatReqVO(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
