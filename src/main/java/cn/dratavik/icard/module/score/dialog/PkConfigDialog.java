/*
 * Shows the settings of a PK game as a table with up to four player rows. The columns hold three-,
 * four- and five-par values, a total value and a yield point. onCreate gathers the column title
 * views and the per-player views into parallel lists indexed by row. onStart writes the
 * description text, greys out each column title that does not apply, and fills each player's row.
 * A column holds real values only when the PK type matches it and bit value 8 of config is set;
 * otherwise its cells show a grey "-".
 */
package cn.dratavik.icard.module.score.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;
import cn.dratavik.icard.net.vo.player.TypeEnum;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.net.vo.score.PkInfoBean;
import cn.dratavik.icard.util.PkTypeUtils;
import cn.dratavik.icard.util.ScoreTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * PK配置弹窗
 */
public final class PkConfigDialog extends BaseDialog {

    private TextView configNameView;
    private TextView threeParTitleView;
    private TextView fourParTitleView;
    private TextView fiveParTitleView;
    private TextView totalParTitleView;
    private TextView yieldPointTitleView;

    private List<View> parLayouts;
    private List<TextView> nicknameViews;
    private List<TextView> threeParViews;
    private List<TextView> fourParViews;
    private List<TextView> fiveParViews;
    private List<TextView> totalParViews;
    private List<TextView> yieldPointViews;
    private List<BaseUserInfo> players;
    private PkInfoBean pkInfo;

    /**
     * Six parallel id arrays, one entry per player row. Row i uses index i of each array, and
     * their length of four caps the player count.
     */
    private static final int[] nicknameIds =
            {R.id.tv_nickname_01, R.id.tv_nickname_02, R.id.tv_nickname_03, R.id.tv_nickname_04};
    private static final int[] threeParIds =
            {R.id.tv_three_par_01, R.id.tv_three_par_02, R.id.tv_three_par_03, R.id.tv_three_par_04};
    private static final int[] fourParIds =
            {R.id.tv_four_par_01, R.id.tv_four_par_02, R.id.tv_four_par_03, R.id.tv_four_par_04};
    private static final int[] fiveParIds =
            {R.id.tv_five_par_01, R.id.tv_five_par_02, R.id.tv_five_par_03, R.id.tv_five_par_04};
    private static final int[] totalParIds =
            {R.id.tv_total_par_01, R.id.tv_total_par_02, R.id.tv_total_par_03, R.id.tv_total_par_04};
    private static final int[] yieldPointIds =
            {R.id.tv_yield_point_01, R.id.tv_yield_point_02, R.id.tv_yield_point_03, R.id.tv_yield_point_04};

    /**
     * players must hold at most four entries, because onStart reads the row view lists at each
     * player index.
     */
    public PkConfigDialog(Context context, List<BaseUserInfo> players, PkInfoBean pkInfo) {
        super(context);

        this.players = players;
        this.pkInfo = pkInfo;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pk_config);

        configNameView = findViewById(R.id.tv_config_name);
        threeParTitleView = findViewById(R.id.tv_three_par_title);
        fourParTitleView = findViewById(R.id.tv_four_par_title);
        fiveParTitleView = findViewById(R.id.tv_five_par_title);
        totalParTitleView = findViewById(R.id.tv_total_par_title);
        yieldPointTitleView = findViewById(R.id.tv_yield_point_title);

        parLayouts = new ArrayList<>();
        parLayouts.add(findViewById(R.id.three_par_layout));
        parLayouts.add(findViewById(R.id.four_par_layout));
        parLayouts.add(findViewById(R.id.five_par_layout));
        parLayouts.add(findViewById(R.id.total_par_layout));

        nicknameViews = new ArrayList<>();
        threeParViews = new ArrayList<>();
        fourParViews = new ArrayList<>();
        fiveParViews = new ArrayList<>();
        totalParViews = new ArrayList<>();
        yieldPointViews = new ArrayList<>();
        for (int i = 0; i < nicknameIds.length; i++) {
            TextView nicknameView = findViewById(nicknameIds[i]);
            nicknameViews.add(nicknameView);
            TextView threeParView = findViewById(threeParIds[i]);
            threeParViews.add(threeParView);
            TextView fourParView = findViewById(fourParIds[i]);
            fourParViews.add(fourParView);
            TextView fiveParView = findViewById(fiveParIds[i]);
            fiveParViews.add(fiveParView);
            TextView totalParView = findViewById(totalParIds[i]);
            totalParViews.add(totalParView);
            TextView yieldPointView = findViewById(yieldPointIds[i]);
            yieldPointViews.add(yieldPointView);
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();

        String type = pkInfo.getType();
        int config = pkInfo.getConfig();

        // The header text is built from type, config, getLas_type and getCumulate_type together.
        String configText = ScoreTextUtils.buildDescription(
                getContext(), type, config, pkInfo.getLas_type(), pkInfo.getCumulate_type());
        configNameView.setText(configText);

        boolean isPkTot = PkTypeUtils.isPkTot(type);
        // Yield applies to any type that PkTypeUtils.isPk accepts, other than PK_TOT.
        boolean isPkYield = PkTypeUtils.isPk(type) && !TypeEnum.PK_TOT.toString().equals(type);
        boolean isPkHole = PkTypeUtils.isPkHole(type);
        int invalidColor = getContext().getResources().getColor(R.color.color_cbcbcb);
        // Each title keeps its layout color only when its type flag is true and config has bit
        // value 8 set. For example, with isPkTot true and config 9 (9 & 8 = 8) the total title
        // keeps its color, while config 5 (5 & 8 = 0) greys it.
        if (!isPkTot || (isPkTot && ((config & 8) == 0))) {
            totalParTitleView.setTextColor(invalidColor);
        }
        if (!isPkYield || (config & 8) == 0) {
            yieldPointTitleView.setTextColor(invalidColor);
        }
        if (!isPkHole || (isPkHole && ((config & 8) == 0))) {
            threeParTitleView.setTextColor(invalidColor);
            fourParTitleView.setTextColor(invalidColor);
            fiveParTitleView.setTextColor(invalidColor);
        }

        int size = players.size();
        // Only the first players.size() rows are filled and made visible; any rows past that keep
        // the layout's own state.
        for (int i = 0; i < size; i++) {
            BaseUserInfo player = players.get(i);

            TextView nicknameView = nicknameViews.get(i);
            nicknameView.setText(player.getNickname());
            nicknameView.setVisibility(View.VISIBLE);

            TextView threeParView = threeParViews.get(i);
            TextView fourParView = fourParViews.get(i);
            TextView fiveParView = fiveParViews.get(i);
            // The three-, four- and five-par cells get formatted values only for a hole-type game
            // with bit value 8 set; every other case writes grey dashes. All three cells are made
            // visible afterwards in every case.
            if (isPkHole) {
                if ((config & 8) == 8) {
                    threeParView.setText(ScoreTextUtils.formatScore(player.getThree_bar()));
                    fourParView.setText(ScoreTextUtils.formatScore(player.getFour_bar()));
                    fiveParView.setText(ScoreTextUtils.formatScore(player.getFive_bar()));
                } else {
                    threeParView.setText("-");
                    threeParView.setTextColor(invalidColor);
                    fourParView.setText("-");
                    fourParView.setTextColor(invalidColor);
                    fiveParView.setText("-");
                    fiveParView.setTextColor(invalidColor);
                }
            } else {
                threeParView.setText("-");
                threeParView.setTextColor(invalidColor);
                fourParView.setText("-");
                fourParView.setTextColor(invalidColor);
                fiveParView.setText("-");
                fiveParView.setTextColor(invalidColor);
            }
            threeParView.setVisibility(View.VISIBLE);
            fourParView.setVisibility(View.VISIBLE);
            fiveParView.setVisibility(View.VISIBLE);

            TextView totalParView = totalParViews.get(i);
            TextView yieldPointView = yieldPointViews.get(i);
            if (isPkTot) {
                // The total is read as a float and passed through ScoreTextUtils.formatScore, like
                // the par values.
                float total_par = player.getTot_bar();
                if ((config & 8) == 8) {
                    totalParView.setText(ScoreTextUtils.formatScore(total_par));
                } else {
                    totalParView.setText("-");
                    totalParView.setTextColor(invalidColor);
                }
            } else {
                totalParView.setText("-");
                totalParView.setTextColor(invalidColor);
            }
            if (isPkYield) {
                // Unlike the other cells, the yield point is a string and is shown as it comes,
                // without formatting.
                String let_point = player.getLet_point();
                if ((config & 8) == 8) {
                    yieldPointView.setText(let_point);
                } else {
                    yieldPointView.setText("-");
                    yieldPointView.setTextColor(invalidColor);
                }
            } else {
                yieldPointView.setText("-");
                yieldPointView.setTextColor(invalidColor);
            }
            totalParView.setVisibility(View.VISIBLE);
            yieldPointView.setVisibility(View.VISIBLE);
        }
    }
}
