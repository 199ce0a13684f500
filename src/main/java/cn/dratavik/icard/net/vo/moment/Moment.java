/*
 * Serializable record of one moment: id, owning player, media type, file and thumbnail URLs,
 * creation time as a string, and the two int values localId and localStatus.
 */
package cn.dratavik.icard.net.vo.moment;

import java.io.Serializable;

public class Moment implements Serializable {
	private String create_time;
	private String file_url;
	/**
	 * id, localId and localStatus are set to 0 explicitly, which matches Java's default. A Moment
	 * built without setters therefore reads 0 for all three.
	 */
	private int id = 0;
	private int localId = 0;
	private int localStatus = 0;
	private int player_id;
	private String thumbnail;
	private String type;

	public String getCreate_time() {
		return create_time;
	}

	public String getFile_url() {
		return file_url;
	}

	public int getId() {
		return id;
	}

	public int getLocalId() {
		return localId;
	}

	public int getLocalStatus() {
		return localStatus;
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

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public void setLocalStatus(int localStatus) {
		this.localStatus = localStatus;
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
