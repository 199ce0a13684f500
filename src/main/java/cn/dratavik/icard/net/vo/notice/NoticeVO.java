/*
 * Notice record with title, content, URL, reply text, message type and read flag, plus two derived
 * views. getChineseRe_type turns the re_type code into a display label. getDescCreateTime formats
 * create_time according to how recent it is. The MSG_TYPE constants are int codes for msg_type,
 * and the RE_TYPE constants are the strings that re_type is compared against.
 */
package cn.dratavik.icard.net.vo.notice;

import cn.dratavik.icard.util.DateFormatter;

public class NoticeVO {
	public static final int MSG_TYPE_SYSTEM = 1;// 系统信息
	public static final int MSG_TYPE_USER_FEEDBACK = 2;// 用户反馈信息
	public static final int MSG_TYPE_REPLAY_FEEDBACK = 3;// 反馈回复信息

	public static final String RE_TYPE_REGION = "region";
	public static final String RE_TYPE_ACTIVITY = "activity";
	public static final String RE_TYPE_GOLF_CARD = "golfCard";

	private String content;
	long create_time;
	int id;
	private boolean is_read;
	private int msg_type;
	String notice_url;
	private String re_type;
	private String reply_content;
	private String strRe_type;
	String title;

	/**
	 * 返回re_type对应的中文名称，未知类型返回"软件使用"
	 * 
	 * @return
	 */
	public String getChineseRe_type() {
		String result = "软件使用";

		// A switch on a String throws NullPointerException when re_type is null, so setRe_type
		// must run before this method. Both the golfCard case and any unknown code keep the
		// starting label.
		switch (re_type) {
		case RE_TYPE_ACTIVITY:
			result = "活动咨询";
			break;

		case RE_TYPE_REGION:
			result = "球场数据";
			break;

		case RE_TYPE_GOLF_CARD:
			result = "软件使用";
			break;

		default:

			break;

		}

		return result;
	}

	public String getContent() {
		return content;
	}

	public long getCreate_time() {
		return create_time;
	}

	/**
	 * 获取摘要类时间<br>
	 * 今天显示 HH:mm <br>
	 * 昨天显示 MM/dd<br>
	 * 否则显示 yyyy/MM/dd <br>
	 * 
	 * @return
	 */
	public String getDescCreateTime() {
		String result = null;
		// Checks today first, then yesterday, and otherwise falls back to the full date. For
		// example, a notice from yesterday shows month and day only, while one from two days
		// earlier also includes the year. What counts as today or yesterday is decided by
		// DateFormatter.
		if (DateFormatter.isToday(create_time)) {
			result = DateFormatter.formatTime(create_time, "HH:mm");
		} else {
			if (DateFormatter.isYesterday(create_time)) {

				result = DateFormatter.formatTime(create_time, "MM/dd");
			} else {
				result = DateFormatter.formatTime(create_time, "yyyy/MM/dd");
			}
		}
		return result;
	}

	public int getId() {
		return id;
	}

	/**
	 * getIs_read and is_read() both return the same is_read field.
	 */
	public boolean getIs_read() {
		return is_read;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public String getNotice_url() {
		return notice_url;
	}

	/**
	 * 见NoticeVO.RE_TYPE_ACTIVITY、RE_TYPE_REGION、RE_TYPE_GOLF_CARD
	 * 
	 * @return
	 */
	public String getRe_type() {
		return re_type;
	}

	public String getReply_content() {
		return reply_content;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * 是否已读
	 * 
	 * @return true:已读<br>
	 *         false：未读
	 */
	public boolean is_read() {
		return is_read;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIs_read(boolean is_read) {
		this.is_read = is_read;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public void setNotice_url(String notice_url) {
		this.notice_url = notice_url;
	}

	public void setRe_type(String re_type) {
		this.re_type = re_type;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
