/*
 * Deprecated helper that reads a login player's stored group rows and builds one group-update
 * request per course score id. buildRequests walks the DAO's rows once and fills a map keyed by
 * courseScoreId. The request type is the netty package's ScoreUpdateGroupReq, which the
 * single-type import picks over this package's class of the same name.
 */
package cn.dratavik.icard.deprecated;

import android.content.Context;
import android.text.TextUtils;

import cn.dratavik.icard.database.factory.DatabaseFactory;
import cn.dratavik.icard.net.netty.action.bean.score.Player;
import cn.dratavik.icard.netty.action.bean.score.ScoreUpdateGroupReq;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public final class PlayerGroupBuilder {
	
	private ScoreDao dao;
	
	public PlayerGroupBuilder(Context context){
		
		dao = (ScoreDao) DatabaseFactory.createDatabase(context, 1003);
	}
	/**
	 * 
	 * @param loginPlayerId	登录球员id
	 * @return				球员分组后的结果
	 */
	public final Map<Integer,ScoreUpdateGroupReq> buildRequests(int loginPlayerId){
		
		List<ScoreRecord> list = dao.queryScores(loginPlayerId);
		Map< Integer,ScoreUpdateGroupReq > reqMap = new HashMap<Integer, ScoreUpdateGroupReq>();
		
		for( ScoreRecord p2gb : list ){
			
			// For example, rows (course 7, player 1, group A), (7, 2, null), (8, 3, empty) give
			// {7: players 1 and 2}, and course 8 gets no request.
			ScoreUpdateGroupReq req = reqMap.get( p2gb.courseScoreId );
			
			if( req != null ){
				
				Player player = new Player();
				player.setGroup( p2gb.groupType );
				player.setPlayer_id( p2gb.playerId );
				req.getPlayers().add(player);
			}
			else{
				
				// Only the row that creates a course's request needs a real group, and the text
				// "null" counts as missing. Later rows for that course are added even with an
				// empty group.
				if( !TextUtils.isEmpty(p2gb.groupType) && !"null".equals(p2gb.groupType)  ){
					
					req = new ScoreUpdateGroupReq();
					req.setCourse_score_id(p2gb.courseScoreId);
					// The request's player id is the login player copied onto each row by the DAO.
					req.setPlayer_id(p2gb.loginPlayerId);
					
					Player player = new Player();
					player.setGroup( p2gb.groupType );
					player.setPlayer_id( p2gb.playerId );
					req.getPlayers().add(player);
					
					reqMap.put(p2gb.courseScoreId, req);
				}
			}
		}
		
		return reqMap;
	}
}
