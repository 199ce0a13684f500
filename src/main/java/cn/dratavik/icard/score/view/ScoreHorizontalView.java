/*
 * Lays out one column per player in a horizontal row, inflating each column from a layout that
 * holds a portrait, nickname, number picker, score border and score text. setColumn rebuilds all
 * columns and fills five parallel lists, where index i in each list is the view in column i. The
 * position-based setters look up that index and ignore positions at or past the column count.
 * Column spacing and count come from styled attributes.
 */
package cn.dratavik.icard.score.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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
     * Right margin between columns, in pixels. It is replaced by the styled dimension when one is
     * given.
     */
    private float spacing = 20.0F;
    /**
     * Parallel to the other view lists: each holds exactly one view per column, in column order.
     * Only setColumn fills them.
     */
    List<TextView> nicknameViews = new ArrayList<TextView>();
    private List<TextView> defaultScoreViews = new ArrayList<TextView>();
    List<CircleImageView> portraitViews = new ArrayList<CircleImageView>();
    List<ImageView> scoreBorderViews = new ArrayList<ImageView>();
    List<NumberPicker> scorePickers = new ArrayList<NumberPicker>();

    public ScoreHorizontalView(Context context)
    {
        super(context);
        init(context, null);
    }

    public ScoreHorizontalView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public ScoreHorizontalView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public ScoreHorizontalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        // The spacing is read before setColumn runs, because setColumn uses it for the margins.
        // The column count defaults to 1 when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScoreHorizontalView);
        this.spacing = typedArray.getDimension(0, this.spacing);
        setColumn(typedArray.getInt(1, 1));
        typedArray.recycle();
        // Gravity value 1 is center-horizontal and orientation 0 is horizontal.
        setGravity(1);
        setOrientation(0);
    }

    /**
     * The child count equals the size of each view list, since setColumn adds one child per list
     * entry.
     */
    public int getColumn()
    {
        return getChildCount();
    }

    /**
     * These getters return the lists themselves, so callers share them with this view.
     */
    public List<TextView> getDefaultScoreViews()
    {
        return this.defaultScoreViews;
    }

    public List<TextView> getNicknameViews()
    {
        return this.nicknameViews;
    }

    public List<CircleImageView> getPortraitViews()
    {
        return this.portraitViews;
    }

    public List<ImageView> getScoreBorderViews()
    {
        return this.scoreBorderViews;
    }

    public List<NumberPicker> getScorePickerViews()
    {
        return this.scorePickers;
    }

    public void setColumn(int column)
    {
        // The old lists and children are cleared together, so a rebuild starts from empty. A
        // column count of 0 leaves no columns.
        if (getChildCount() != 0)
        {
            this.scoreBorderViews.clear();
            this.scorePickers.clear();
            this.defaultScoreViews.clear();
            this.portraitViews.clear();
            this.nicknameViews.clear();
            removeAllViews();
        }
        for (int i = 0; i < column; i++)
        {
            // Inflated with no parent, so the layout params come from the addView calls below.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.user_view_score, null);
            CircleImageView portraitView = (CircleImageView)itemView.findViewById(R.id.img_portrait);
            this.portraitViews.add(portraitView);
            TextView nicknameView = (TextView)itemView.findViewById(R.id.tv_nickname);
            this.nicknameViews.add(nicknameView);
            NumberPicker scorePicker = (NumberPicker)itemView.findViewById(R.id.numberPicker);
            this.scorePickers.add(scorePicker);
            ImageView scoreBorderView = (ImageView)itemView.findViewById(R.id.img_score_back);
            this.scoreBorderViews.add(scoreBorderView);
            TextView defaultScoreView = (TextView)itemView.findViewById(R.id.tv_score_single);
            this.defaultScoreViews.add(defaultScoreView);
            // Every picker allows values 1 to 20.
            scorePicker.setMinValue(1);
            scorePicker.setMaxValue(20);
            // Only the last column gets no right margin. For example, with column 3, columns 0 and
            // 1 get the spacing and column 2 does not. Both branches use wrap-content width and
            // match-parent height.
            if (i == -1 + column)
            {
                LayoutParams layoutParams = new LayoutParams(-2, -1);
                addView(itemView, layoutParams);
            }
            else
            {
                LayoutParams layoutParams = new LayoutParams(-2, -1);
                layoutParams.setMargins(0, 0, (int)this.spacing, 0);
                addView(itemView, layoutParams);
            }
        }
    }

    /**
     * A negative position passes this check and then throws when the list is read.
     */
    public void setPortraitBorderColor(int position, int borderRes)
    {
        if (position < getChildCount())
            this.portraitViews.get(position).setImageResource(borderRes);
    }

    public void setScore(int position, int score)
    {
        if (position < getChildCount())
        {
            TextView scoreView = this.defaultScoreViews.get(position);
            // Only scores from 2 to 19 change the text; any other value leaves the view as it was.
            if ((score > 1) && (score < 20))
                scoreView.setText(String.valueOf(score));
        }
    }

    public void setScoreBorderColor(int position, int colorRes)
    {
        if (position < getChildCount())
            this.scoreBorderViews.get(position).setImageResource(colorRes);
    }

    public void setScoreNumberPicker(int position, int score)
    {
        if (position < getChildCount())
        {
            NumberPicker scorePicker = this.scorePickers.get(position);
            // Same 2 to 19 range as setScore; other values leave the picker's value unchanged.
            if ((score > 1) && (score < 20))
                scorePicker.setValue(score);
        }
    }
}
