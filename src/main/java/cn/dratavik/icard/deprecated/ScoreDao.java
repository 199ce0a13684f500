/*
 * Deprecated DAO that queries the update-group URI for one login player's rows and turns each row
 * into a ScoreRecord.
 */
package cn.dratavik.icard.deprecated;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import cn.dratavik.icard.database.dao.base.BaseDao;
import cn.dratavik.icard.database.provider.contract.ScoreUris;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public final class ScoreDao extends BaseDao<ScoreRecord>{

	public ScoreDao(Context context){
		super(context);
	}

	public final List<ScoreRecord> queryScores(int loginPlayerId){
		
		List<ScoreRecord> retList = new ArrayList<ScoreRecord>();
		ScoreRecord s;
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		int i_id;
		int i_player_id;
		int i_group_type;
		int i_course_score_id;

		// ScoreContentProvider maps this URI to its score_group_setting table; the player id is
		// passed as a bind argument string.
		c = cr.query(ScoreUris.updateGroupUri, null, "login_player_id=? ", new String[]{String.valueOf(loginPlayerId)} , null);


		// getColumnIndex gives -1 for a column the cursor lacks, and reads at -1 then fail, so all
		// four columns must be present.
		i_id = c.getColumnIndex("_id");
		i_player_id = c.getColumnIndex("player_id");
		i_group_type = c.getColumnIndex("group_type");
		i_course_score_id = c.getColumnIndex("course_score_id");

		while( c.moveToNext() ){

			s = new ScoreRecord();
			s.id = c.getInt(i_id);
			s.courseScoreId = c.getInt(i_course_score_id);
			// This comes from the argument, not the cursor, since the selection already fixes it.
			s.loginPlayerId = loginPlayerId;
			s.playerId = c.getInt(i_player_id);
			s.groupType = c.getString(i_group_type);

			retList.add(s);
		}

		closeCursor(c);

		return retList;
	}
}
