/*
 * Content URIs for the notice paths. ScoreContentProvider maps all four to its unread_notice
 * table, and the two count URIs parse the same string.
 */
package cn.dratavik.icard.database.provider.contract;

import android.net.Uri;

/**
 * 系统消息相关的Uri
 */
public final class NoticeUris extends UriContract{

	public static final Uri unreadNoticeCount = Uri.parse(CONTENT + AUTHORITY + "/get_unread_notice_count");
	public static final Uri insertNoticeUri = Uri.parse(CONTENT + AUTHORITY + "/insert_notice");
	
	public static final Uri unreadNoticeCountAlias = Uri.parse(CONTENT + AUTHORITY + "/get_unread_notice_count");
	public static final Uri deleteNoticeUri = Uri.parse(CONTENT + AUTHORITY + "/delete_notice");
}
