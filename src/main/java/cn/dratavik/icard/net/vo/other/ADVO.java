package cn.dratavik.icard.net.vo.other;

import java.io.Serializable;

/**
 * 广告: 图片 file_url, 点击时打开 redirect_url 或 course_score_id 对应的直播; status 为 1 时开屏广告才显示
 */
public class ADVO implements Serializable {

	private static final long serialVersionUID = 6047242184302554800L;

	int id;
	String title;
	String file_url;
	String redirect_url;
	int status;
	int course_score_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getRedirect_url() {
		return redirect_url;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCourse_score_id() {
		return course_score_id;
	}

	public void setCourse_score_id(int course_score_id) {
		this.course_score_id = course_score_id;
	}
}
