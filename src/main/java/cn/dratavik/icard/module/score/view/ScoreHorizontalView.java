/*
 * Lays out one equal-width column per player in a horizontal LinearLayout. Each column is inflated
 * from score_player_item and holds a portrait, a nickname, a score picker, a score border and a
 * default score text. setColumn rebuilds the columns and keeps five parallel lists in which index
 * i is column i, and callers reach these lists through the getters. The starting column count
 * comes from the ScoreHorizontalView styled attributes when the view is built.
 */
package cn.dratavik.icard.module.score.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreHorizontalView extends LinearLayout
{
    /**
     * Read from the styled attributes at index 0, with 20 as the fallback.
     */
    private float itemWidth = 20;
    // 球员头像
    List<CircleImageView> portraitViews = new ArrayList<CircleImageView>();
    // 球员昵称
    List<TextView> nicknameViews = new ArrayList<TextView>();
    // 记分选择器
    List<NumberPicker> scorePickerViews = new ArrayList<NumberPicker>();
    // 得分边框
    private List<ImageView> scoreBorderViews = new ArrayList<>();
    // 默认分数
    private List<TextView> defaultScoreViews = new ArrayList<>();

    /**
     * Every constructor ends in initAttributes, so the columns exist as soon as the view is
     * constructed.
     */
    public ScoreHorizontalView(Context context)
    {
        super(context);
        initAttributes(context, null);
    }

    public ScoreHorizontalView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ScoreHorizontalView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(21)
    public ScoreHorizontalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * 获取球员的得分边框
     * @param playerIndex 球员下标
     * @return 得分边框，超出列数时返回 null
     */
    public final ImageView getScoreBorderView(int playerIndex)
    {
        // The column count is taken from getChildCount, which matches the list sizes as long as
        // setColumn is the only thing adding children. An index equal to or past that count
        // returns null. The index is expected to be 0 or more.
        int columnCount = getChildCount();
        if(playerIndex < columnCount)
        {
            ImageView scoreBorderView = scoreBorderViews.get(playerIndex);
            return scoreBorderView;
        }

        return null;
    }

    public int getColumn()
    {
        return getChildCount();
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {
        // Index 0 of the styled array is read as the item width and index 1 as the column count,
        // which defaults to one column when absent. recycle must come after both reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoreHorizontalView);
        itemWidth = a.getDimension(0, itemWidth);
        int column = a.getInt(1, 1);
        setColumn(column);
        a.recycle();
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(HORIZONTAL);
    }

    public List<TextView> getDefaultScoreViews()
    {
        return defaultScoreViews;
    }

    public List<TextView> getNicknameViews()
    {
        return nicknameViews;
    }

    public List<CircleImageView> getPortraitViews()
    {
        return portraitViews;
    }

    public List<ImageView> getScoreBorderViews()
    {
        return scoreBorderViews;
    }

    public List<NumberPicker> getScorePickerViews()
    {
        return scorePickerViews;
    }

    public void setColumn(int column)
    {
        // Old columns and their list entries are dropped together, so the lists never hold views
        // that are no longer children. For example, going from 4 columns to 2 leaves exactly 2
        // entries in each list.
        int childCount = getChildCount();
        if(childCount != 0){
            scoreBorderViews.clear();
            scorePickerViews.clear();
            defaultScoreViews.clear();
            portraitViews.clear();
            nicknameViews.clear();
            removeAllViews();
        }

        for(int i=0; i<column; i++){
            View itemView = inflate(getContext(), R.layout.score_player_item, null);
            CircleImageView civIcon = itemView.findViewById(R.id.iv_portrait);
            portraitViews.add(civIcon);
            TextView nameView = itemView.findViewById(R.id.tv_nickname);
            nicknameViews.add(nameView);
            NumberPicker picker = itemView.findViewById(R.id.score_num_picker);
            scorePickerViews.add(picker);
            ImageView ivBorderView = itemView.findViewById(R.id.iv_score_border);
            scoreBorderViews.add(ivBorderView);
            TextView defaultScore = itemView.findViewById(R.id.tv_default_score);
            defaultScoreViews.add(defaultScore);
            // Each picker allows scores from 1 to 20.
            picker.setMinValue(1);
            picker.setMaxValue(20);

            // The divider line is hidden only on the last column, so no separator trails the row.
            if(i == column-1){
                itemView.findViewById(R.id.line).setVisibility(View.GONE);
            }

            // Zero width with weight 1 splits the row width equally among the columns.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;

            addView(itemView, layoutParams);
        }
    }

}
