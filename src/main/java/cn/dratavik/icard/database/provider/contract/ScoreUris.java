/*
 * Content URIs for score paths, each built from the content prefix, authority and a path.
 * ScoreContentProvider's matcher has no entry for has_unsync or commit, so it handles those as
 * unmatched.
 */
package cn.dratavik.icard.database.provider.contract;

import android.net.Uri;

public final class ScoreUris extends UriContract{
	public static final Uri holeScoreUri = Uri.parse(CONTENT + AUTHORITY + "/hole_score");
	public static final Uri hasUnsyncUri = Uri.parse(CONTENT + AUTHORITY + "/has_unsync");
	public static final Uri commitUri = Uri.parse(CONTENT + AUTHORITY + "/commit");
	public static final Uri holePositionUri = Uri.parse(CONTENT + AUTHORITY + "/hole_position");
	public static final Uri holeScoreUpdateUri = Uri.parse(CONTENT + AUTHORITY + "/hole_score_update");
	public static final Uri updateGroupUri = Uri.parse(CONTENT + AUTHORITY + "/update_group");
}
