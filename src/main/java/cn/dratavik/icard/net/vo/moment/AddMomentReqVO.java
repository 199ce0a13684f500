/*
 * Request body for adding a moment: seven values on top of the inherited RequestHeadVO header.
 * Callers either pass all seven through the full constructor or start from the empty constructor
 * and fill each value with setters.
 */
package cn.dratavik.icard.net.vo.moment;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class AddMomentReqVO extends RequestHeadVO {

	int course_score_id;
	int hole_id;
	String hole_type;
	int player_id;
	String type;
	String thumbnail;
	String file_url;

	/**
	 * Leaves the ints at 0 and the strings null until setters fill them.
	 */
	public AddMomentReqVO() {
		super();
	}

	/**
	 * Copies the arguments into fields in their declared order after calling the RequestHeadVO
	 * no-argument constructor. Nothing is checked, so null strings and zero ids are stored as
	 * given. The four int parameters are easy to swap without a compile error.
	 */
	public AddMomentReqVO(int course_score_id, int hole_id, String hole_type,
			int player_id, String type, String thumbnail, String file_url) {
		super();
		this.course_score_id = course_score_id;
		this.hole_id = hole_id;
		this.hole_type = hole_type;
		this.player_id = player_id;
		this.type = type;
		this.thumbnail = thumbnail;
		this.file_url = file_url;
	}

	public int getCourse_score_id() {
		return course_score_id;
	}

	public String getFile_url() {
		return file_url;
	}

	public int getHole_id() {
		return hole_id;
	}

	public String getHole_type() {
		return hole_type;
	}

	public int getPlayer_id() {
		return player_id;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getType() {
		return type;
	}

	public void setCourse_score_id(int course_score_id) {
		this.course_score_id = course_score_id;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public void setHole_id(int hole_id) {
		this.hole_id = hole_id;
	}

	public void setHole_type(String hole_type) {
		this.hole_type = hole_type;
	}

	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setType(String type) {
		this.type = type;
	}

}
