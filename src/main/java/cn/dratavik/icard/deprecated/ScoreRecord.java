/*
 * Holds one player's group in a course score, in package-private fields.
 */
package cn.dratavik.icard.deprecated;

import cn.dratavik.icard.database.entity.BaseEntity;

@Deprecated
public final class ScoreRecord extends BaseEntity{
	int courseScoreId;
	int loginPlayerId;
	int playerId;
	String groupType;
}
