/*
 * Backs a sticky-header list of score cards, split into ongoing cards (end time at or below zero)
 * and finished ones. The same end-time test picks the header id, the header title and which
 * details a row shows, so the three must agree. getView reuses rows through ItemViewHolder and
 * resets every optional view on each call, then fills course name, creation date, progress or
 * totals, flag labels, up to four portraits and a name list with the signed-in player last.
 */
package cn.dratavik.icard.module.score.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.NumberProgressBar;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.util.DateFormatter;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 记分列表适配器
 */
public final class ScoreListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	Context context;//应用程序上下文
	/** 记分卡列表数据*/
	List<ScoresVO> scores;
	/** 当前登录用户标识，用于将当前用户昵称排在昵称列表末尾*/
	int playerId;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            应用程序上下文
	 * @param scores
	 *            记分卡列表
	 * @param playerId
	 *            当前登录用户标识
	 * 
	 */
	public ScoreListAdapter(Context context, List<ScoresVO> scores, int playerId) {
		this.context = context;
		this.scores = scores;
		this.playerId = playerId;
	}

	/**
	 * 设置记分卡数据
	 */
	public final void setScores(List<ScoresVO> scores) {
		// Replacing the list and notifying redraws rows and headers; null is accepted and reads as
		// an empty list.
		this.scores = scores;
		this.notifyDataSetChanged();
	}

	@Override
	public final long getHeaderId(int position) {
		// 0 for ongoing cards, 1 for finished ones, the same split getHeaderView uses to pick its
		// title.
		return scores.get(position).getEnd_time() <= 0 ? 0 : 1;
	}

	@Override
	public final View getHeaderView(int position, View convertView,
			ViewGroup parent) {
		// A new header view is inflated on every call rather than reusing convertView.
		GroupViewHolder holder = new GroupViewHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.score_list_group, null);
		holder.title = convertView.findViewById(R.id.tv_group);
		if(scores.get(position).getEnd_time() <= 0){
			holder.title.setText(R.string.ongoing_score_card);
		} else {
			holder.title.setText(R.string.history_score_card);
		}
		return convertView;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so the list asks for no rows and the unguarded scores.get
		// calls elsewhere are not reached.
		return scores == null ? 0 : scores.size();
	}

	/**
	 * 获取指定位置的记分卡信息
	 */
	public final ScoresVO getScore(int position) {
		return scores == null ? null : scores.get(position);
	}

	@Override
	public final Object getItem(int position) {
		return getScore(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// Views are looked up once per inflated row and kept in the tagged holder, so reused rows
		// skip findViewById.
		if (convertView == null) {
			// 加载布局一项
			holder = new ItemViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.score_list_item, null);

			holder.cardLayout = convertView.findViewById(R.id.ll_score_card);
			holder.courseName = convertView.findViewById(R.id.tv_course_name);
			holder.pkTag = convertView.findViewById(R.id.tv_has_pk);
			holder.matchTag = convertView.findViewById(R.id.tv_match);
			holder.momentTag = convertView.findViewById(R.id.tv_has_moment);
			holder.passTag = convertView.findViewById(R.id.tv_has_pass);
			holder.proScoreTag = convertView.findViewById(R.id.tv_pro_score_tag);
			holder.createTimeText = convertView.findViewById(R.id.tv_create_time);
			holder.progressBar = convertView.findViewById(R.id.score_progress);
			holder.portrait1 = convertView.findViewById(R.id.img_head_portrait1);
			holder.portrait2 = convertView.findViewById(R.id.img_head_portrait2);
			holder.portrait3 = convertView.findViewById(R.id.img_head_portrait3);
			holder.portrait4 = convertView.findViewById(R.id.img_head_portrait4);
			holder.userNames = convertView.findViewById(R.id.tv_user_names);
			holder.totalText = convertView.findViewById(R.id.tv_total);
			holder.holeText = convertView.findViewById(R.id.tv_hole);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// 设置数据
		ScoresVO sd = scores.get(position);
		// The holder records which card its row currently shows.
		holder.score = sd;

		holder.cardLayout.setVisibility(View.VISIBLE);
		holder.courseName.setText(sd.getName());
		holder.createTimeText.setText(DateFormatter.formatDate(sd.getCreate_time()));

		// Ongoing card: bar max is total_hole and progress is played_hole, e.g. 18 and 7 fill 7 of
		// 18; the totals texts are hidden.
		if (sd.getEnd_time() <= 0) {//显示正在进行的记分卡
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setMax(sd.getTotal_hole());
			holder.progressBar.setProgress(sd.getPlayed_hole());

			holder.totalText.setVisibility(View.GONE);
			holder.holeText.setVisibility(View.GONE);
		} else {
			holder.progressBar.setVisibility(View.GONE);
			holder.totalText.setVisibility(View.VISIBLE);
			holder.holeText.setVisibility(View.VISIBLE);

			// A negative total score shows the rb_record_msg text instead of a number; 0 or more
			// is shown with the bar unit string appended, e.g. 86 followed by that string.
			if (sd.getTotalScore() >= 0) {
				holder.totalText.setText(sd.getTotalScore()
						+ context.getString(R.string.bar));
			} else {
				holder.totalText.setText(context.getString(R.string.rb_record_msg));
			}
			holder.holeText.setText(context.getString(R.string.tv_score_hole,sd.getCompleteCount()));
		}

		// Each flag below is set to VISIBLE or GONE in both branches because a recycled row may
		// still show the previous card's flags.
		if (sd.getScore_type() == 2) {//专业记分卡
			holder.proScoreTag.setVisibility(View.VISIBLE);
		} else {
			holder.proScoreTag.setVisibility(View.GONE);
		}
		
		if (sd.getHas_pk()) {//PK赛记分卡标志
			holder.pkTag.setVisibility(View.VISIBLE);
		} else {
			holder.pkTag.setVisibility(View.GONE);
		}
		
		if (sd.isHas_pass()) {//通过赛记分卡标志
			holder.passTag.setVisibility(View.VISIBLE);
		} else {
			holder.passTag.setVisibility(View.GONE);
		}

		if (sd.getMoment_count() > 0) {//动态标志
			holder.momentTag.setVisibility(View.VISIBLE);
		} else {
			holder.momentTag.setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmpty(sd.getMatch_type())) {//比赛类型标志
			holder.matchTag.setVisibility(View.VISIBLE);
			holder.matchTag.setText(sd.getMatch_type());
		} else {
			holder.matchTag.setVisibility(View.GONE);
		}

		// Portraits and names are cleared before filling so a card with fewer players keeps none
		// of a previous card's extras; a card with no players ends with all four hidden and no
		// names.
		holder.portrait1.setVisibility(View.GONE);
		holder.portrait2.setVisibility(View.GONE);
		holder.portrait3.setVisibility(View.GONE);
		holder.portrait4.setVisibility(View.GONE);
		holder.userNames.setText("");

		//球员信息
		List<PlayerVO> playerList = sd.getPlayerList();
		if (playerList != null && playerList.size() > 0) {
			if (playerList.size() > 0) {
				// Portrait count is min(players, 4); players past the fourth appear only in the
				// name list.
				holder.portrait1.setVisibility(View.VISIBLE);
			}
			if (playerList.size() >= 2) {
				holder.portrait2.setVisibility(View.VISIBLE);
			}
			if (playerList.size() >= 3) {
				holder.portrait3.setVisibility(View.VISIBLE);
			}
			if (playerList.size() >= 4) {
				holder.portrait4.setVisibility(View.VISIBLE);
			}

			StringBuffer sbUserNames = new StringBuffer();
			String ownName = "";
			PlayerVO player = null;
			// Names are joined with 、 in list order, skipping any player whose id equals playerId,
			// whose nickname is appended last. E.g. players A, B, C with B signed in give A、C、B.
			// If several players match, the last match's nickname is the one kept.
			for (int i = 0; i < playerList.size(); i++) {
				player = playerList.get(i);
				if (player.getPlayer_id() == playerId) {
					ownName = player.getNickname();
				} else {
					if(sbUserNames.length() != 0){
						sbUserNames.append("、");
					}
					sbUserNames.append(player.getNickname());
				}
				

				if (i == 0) {
					ImageLoader.displayImage(player.getSmall_icon(), holder.portrait1,
							R.drawable.user_head_portrait,0);
				} else if (i == 1) {
					ImageLoader.displayImage(player.getSmall_icon(), holder.portrait2,
							R.drawable.user_head_portrait,0);
				} else if (i == 2) {
					ImageLoader.displayImage(player.getSmall_icon(), holder.portrait3,
							R.drawable.user_head_portrait,0);
				} else if (i == 3) {
					ImageLoader.displayImage(player.getSmall_icon(), holder.portrait4,
							R.drawable.user_head_portrait,0);
				}
			}

			// When ownName is empty nothing is appended, so no trailing separator appears.
			if (StringUtils.isNotEmpty(ownName)) {
				if(sbUserNames.length() != 0){
					sbUserNames.append("、");
				}
				sbUserNames.append(ownName);
			}

			holder.userNames.setText(sbUserNames.toString());
		}

		return convertView;
	}

	/**
	 * 记分卡分组头部显示，分为正在进行和历史显示
	 */
	final class GroupViewHolder {
		TextView title;
	}

	/**
	 * 每一项数据显示
	 */
	public final class ItemViewHolder {
		View cardLayout;//记分列表Item项
		TextView courseName;//球场名称
		TextView pkTag;//PK赛记分卡标志
		TextView matchTag;//比赛类型标志
		TextView momentTag;//动态标识
		TextView passTag;//通过赛标识
		TextView proScoreTag; // 专业记分卡
		TextView createTimeText;//创建时间
		TextView totalText;//完成球洞的总杆数
		TextView holeText;//完成的球洞数
		NumberProgressBar progressBar;//进度条
		CircleImageView portrait1;//头像
		CircleImageView portrait2;//头像
		CircleImageView portrait3;//头像
		CircleImageView portrait4;//头像
		TextView userNames;//参加该记分卡的用户昵称列表

		/**
		 * Public, unlike the view fields, and reassigned on every getView call.
		 */
		public ScoresVO score;
	}
}
