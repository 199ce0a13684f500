package cn.dratavik.icard.module.live.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.live.chat.CourseScorePresenter;
import cn.dratavik.icard.module.live.model.LiveCardDataItem;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.vo.player.TypeEnum;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.net.vo.score.GetPkRespVO;
import cn.dratavik.icard.util.ScoreTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for one half of an 18-hole scorecard. It has 9 hole rows followed by one total row, and
 * up to four players per row to match the four panels in the layout.
 */
public final class ScorecardAdapter extends BaseAdapter {
	private boolean gross;
    Context context;
    GetPkRespVO pkData;
    CourseScorePresenter helper;
    List<LiveCardDataItem> frontNine;
    List<LiveCardDataItem> backNine;
    /**
     * 所有的数据行
     */
    List<LiveCardDataItem> items;
    /**
     * section=0 表示显示前9行，1表示后9行
     */
    int section;
    int mode;

    public ScorecardAdapter(Context context, CourseScorePresenter helper, GetPkRespVO pkData, int section, int mode, boolean gross) {
        this.context = context;
        this.pkData = pkData;
        this.helper = helper;
        items = CourseScorePresenter.buildScoreItems(pkData);
        this.section = section;
        this.mode = mode;
        this.gross = gross;
    }

    /**
     * Sums one player's score over the section. PK holes add the score when the PK type is PK_TOT
     * and the points otherwise. Other holes count only when a score above 0 was entered, either as
     * gross strokes or as strokes over par. Net example: 5 and 3 on two par 4s plus an unplayed
     * hole gives (5-4)+(3-4)+0 = 0.
     */
    private float sumPlayerScore(int section, int playerId) {
        float res = 0;
        List<LiveCardDataItem> list = getSectionItems(section);
        for(LiveCardDataItem item : list){
            PlayerScoreBean psBean = item.getScoreMap().get(playerId);
            if (null != psBean) {
                if (item.isPK()) {
                    if (pkData.getScorePKVO().getType().equals(TypeEnum.PK_TOT.toString())) {
                        res += psBean.getScore();
                    } else {
                        res += psBean.getPoint();
                    }
                } else { // 不是PK 的 Item
                    if (psBean.getScore() > 0) { // 是否输入了此Item的(球道)
                        if (gross) res += psBean.getScore();
                        else res += psBean.getScore() - item.getPar();
                    }
                }
            }
        }
        return res;
    }

    /**
     * @param section
     *            0(frontNine) 1(backNine)
     */
    private List<LiveCardDataItem> getSectionItems(int section) {
        // Halves are built only from exactly 18 items. Otherwise this returns null, and getCount
        // becomes 0. Each half is built once and kept until setPkData clears it.
        if (items != null && items.size() == 18) {
            if (section == 0) {
                if(frontNine==null){
                    frontNine = new ArrayList<LiveCardDataItem>();
                    for(int i=0;i<9;i++){
                        frontNine.add(items.get(i));
                    }
                }
                return frontNine;
            }
            if (section == 1) {
                if(backNine == null){
                    backNine = new ArrayList<LiveCardDataItem>();
                    for(int i=9;i<18;i++){
                        backNine.add(items.get(i));
                    }
                }
                return backNine;
            }
        }
        return null;
    }

    /**
     * Hides all four player panels on a recycled row. getView then shows one panel per player
     * again.
     */
    private static void clearHolder(ViewHolder holder) {
        holder.holeText.setText("");
        holder.parText.setText("");
        for(int i=0;i<holder.panels.size();i++){
            holder.panels.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * 求此Section的总PAR
     */
    private int sumPar(int section) {
        int res = 0;
        List<LiveCardDataItem> list = getSectionItems(section);
        for (LiveCardDataItem item : list) {
            res += item.getPar();
        }
        return res;
    }

    /**
     * The cached halves must be dropped, because they still hold rows from the old items.
     */
    public final void setPkData(GetPkRespVO pkData, boolean gross) {
        this.gross = gross;
        this.pkData = pkData;
        this.items = CourseScorePresenter.buildScoreItems(pkData);
        frontNine = null;
        backNine = null;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // Adds one for the total row after the holes. Returns 0 when the section cannot be built.
        return getSectionItems(section) != null ? getSectionItems(section).size() + 1 : 0;
    }

    @Override
    public final Object getItem(int arg0) {
        return null;
    }

    @Override
    public final long getItemId(int arg0) {
        return 0;
    }

    @Override
    public final View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view==null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.live_score_item_layout, null);
            holder.holeText = view.findViewById(R.id.tv_hole);
            holder.parText = view.findViewById(R.id.tv_par);
            holder.scoreTexts = new ArrayList<TextView>();
            holder.scoreTexts.add((TextView) view.findViewById(R.id.tv_player_par_01));
            holder.scoreTexts.add((TextView) view.findViewById(R.id.tv_player_par_02));
            holder.scoreTexts.add((TextView) view.findViewById(R.id.tv_player_par_03));
            holder.scoreTexts.add((TextView) view.findViewById(R.id.tv_player_par_04));
            holder.panels = new ArrayList<View>();
            holder.panels.add(view.findViewById(R.id.panel_01));
            holder.panels.add(view.findViewById(R.id.panel_02));
            holder.panels.add(view.findViewById(R.id.panel_03));
            holder.panels.add(view.findViewById(R.id.panel_04));
            holder.groupIcons = new ArrayList<ImageView>();
            holder.groupIcons.add((ImageView) view.findViewById(R.id.iv_group_type_01));
            holder.groupIcons.add((ImageView) view.findViewById(R.id.iv_group_type_02));
            holder.groupIcons.add((ImageView) view.findViewById(R.id.iv_group_type_03));
            holder.groupIcons.add((ImageView) view.findViewById(R.id.iv_group_type_04));
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // A recycled row may still show another row's text and panels, so it is cleared before
        // filling.
        clearHolder(holder);
        String coilCode;
        String par;
        /**
         * Not Total
         */
        if (i < getSectionItems(section).size()) {
            LiveCardDataItem x = getSectionItems(section).get(i);
            coilCode =  x.getHoleName();
            par = "" + x.getPar();
            holder.holeText.setText(coilCode);
            holder.parText.setText(par);
            // Panels, icons and score texts are indexed by player order, so at most the layout's
            // four slots are used.
            for(int j=0;j<pkData.getUserInfos().size();j++){
                BaseUserInfo userInfo = pkData.getUserInfos().get(j);
                holder.panels.get(j).setVisibility(View.VISIBLE);
                ImageView groupIcon = holder.groupIcons.get(j);
                TextView scoreText = holder.scoreTexts.get(j);
                PlayerScoreBean psBean = x.getScoreMap().get(userInfo.getPlayer_id());
                // A player with no score, or a PK hole numbered before the PK's begin_sn, gets the
                // no-PK icon instead of a score.
                if (psBean == null || (x.isPK() && x.getSn() > 0 && pkData.getScorePKVO() != null && x.getSn() < pkData.getScorePKVO().getBegin_sn())) {
                    scoreText.setVisibility(View.GONE);
                    groupIcon.setImageResource(R.drawable.no_pk_icon);
                    groupIcon.setVisibility(View.VISIBLE);
                } else {
                    int score = x.getPar();
                    boolean isPk = x.isPK();
                    int sn = x.getSn();
                    String s = "-";
                    scoreText.setVisibility(View.VISIBLE);
                    groupIcon.setImageDrawable(null);
                    if (isPk) {
                        // Only PK holes with sn above 0 show score or points. Other PK rows keep
                        // "-".
                        if (sn > 0) {
                            if (pkData.getScorePKVO().getType().equals(TypeEnum.PK_TOT.toString())) {
                                s = ScoreTextUtils.formatScore(psBean.getScore());
                            } else {
                                s = ScoreTextUtils.formatScore(psBean.getPoint());
                            }
                        }
                        String g = psBean.getGroup();
                        Resources res = scoreText.getResources();
                        // An empty group gives black text with the empty icon. Group A or B gives
                        // white text with the matching icon.
                        if (TextUtils.isEmpty(g)) {
                            scoreText.setTextColor(res.getColor(android.R.color.black));
                            groupIcon.setImageResource(R.drawable.group_type_empty);
                        } else {
                            scoreText.setTextColor(res.getColor(android.R.color.white));
                            if (ScoreTextUtils.isGroupA(g)) {
                                groupIcon.setImageResource(R.drawable.group_type_a);
                            } else if (ScoreTextUtils.isGroupB(g)) {
                                groupIcon.setImageResource(R.drawable.group_type_b);
                            }
                        }
                    } else {
                        Resources res = scoreText.getResources();
                        // Only an entered score (above 0) is shown relative to par. On a par 4, a
                        // 6 shows "+2", a 3 shows "-1" and a 4 shows "0". An unentered hole keeps
                        // a black "-".
                        if (psBean.getScore() > 0) {
                            scoreText.setTextColor(res.getColor(android.R.color.white));
                            int delta = psBean.getScore() - score;
                            if (delta > 0) {
                                s = "+" + delta;
                            } else {
                                s = "" + delta;
                            }
                            groupIcon.setImageResource(ScoreTextUtils.scoreTypeIcon(psBean.getScore(), score));
                        } else {
                            scoreText.setTextColor(res.getColor(android.R.color.black));
                        }
                    }
                    scoreText.setText(s);
                    groupIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        /**
         * Total
         */
        else {
            // Total row: OUT for the front nine, IN for the back nine. The par shown is the sum of
            // the section's pars.
            String allparText = "" + sumPar(section);
            if (section == 0) {
                holder.holeText.setText(R.string.score_out);
            } else {
                holder.holeText.setText(R.string.score_in);
            }
            par = allparText;
            holder.parText.setText(par);
            for(int j=0;j<pkData.getUserInfos().size();j++){
                BaseUserInfo userInfo = pkData.getUserInfos().get(j);
                holder.panels.get(j).setVisibility(View.VISIBLE);
                holder.groupIcons.get(j).setVisibility(View.GONE);

                TextView scoreText = holder.scoreTexts.get(j);
                float score = sumPlayerScore(section,userInfo.getPlayer_id());
                // Gross totals are cut to whole numbers. Net totals go through formatSigned.
                if(gross){
                    scoreText.setText("" + (int) score);
                }else{
                    scoreText.setText(ScoreTextUtils.formatSigned(score));
                }
                scoreText.setTextColor(scoreText.getResources().getColor(android.R.color.black));
                scoreText.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    final class ViewHolder {
        public TextView holeText;// 第几洞
        public TextView parText;// 杆数
        public List<View> panels;
        public List<TextView> scoreTexts;
        public List<ImageView> groupIcons;
    }

}
