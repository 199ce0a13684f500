/*
 * Carries the professional hole-score response: the base hole-score fields plus a list of
 * ProPlayerScore entries. The list is written to the Parcel after the base fields and read back in
 * the same order.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.module.score.bean.proscore.ProPlayerScore;

import java.util.ArrayList;
import java.util.List;

/**
 * 专业化记分 Response
 * 
 */
public class ProScoreResp extends BaseHoleScoreResp {
	protected ProScoreResp(Parcel in) {
		super(in);
		// readList appends into an existing list, so the list must be created before it is filled.
		playerScores = new ArrayList<ProPlayerScore>();
		in.readList(playerScores, ProPlayerScore.class.getClassLoader());
	}

	public ProScoreResp() {
		super();
	}

	public static final Parcelable.Creator<ProScoreResp> CREATOR = new Parcelable.Creator<ProScoreResp>() {

		@Override
		public ProScoreResp createFromParcel(Parcel in) {
			return new ProScoreResp(in);
		}

		@Override
		public ProScoreResp[] newArray(int size) {
			return new ProScoreResp[size];
		}

	};

	/**专业化成绩*/
	private List<ProPlayerScore> playerScores;

	public List<ProPlayerScore> getPlayerScores() {
		return playerScores;
	}

	public void setPlayerScores(List<ProPlayerScore> playerScores) {
		this.playerScores = playerScores;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The list goes after super's fields; the constructor reads it at that same position.
		dest.writeList(playerScores);
	}

}
