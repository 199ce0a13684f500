package cn.dratavik.icard.database.provider.contract;

import android.net.Uri;

/**
 * 即时记录相关的Uri: momentRecordUri reaches moment_record, momentUploadUri reaches
 * moment_upload_recorded.
 */
public final class MomentUris extends UriContract{
	public static final Uri momentRecordUri = Uri.parse(CONTENT + AUTHORITY + "/moment_record");
	public static final Uri momentUploadUri = Uri.parse(CONTENT + AUTHORITY + "/moment_upload_recorded");
}
