package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestVO;

/**
 * 上传头像 (userInfo/uploadIcon.do), 图片作为文件部分上传
 */
public class UploadIconReqVO extends RequestVO {

	private static final long serialVersionUID = 8903837947121958014L;

	String user_id;

	public UploadIconReqVO() {
	}

	public UploadIconReqVO(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
