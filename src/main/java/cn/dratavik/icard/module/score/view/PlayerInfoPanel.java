/*
 * Binds four fixed player slots in a layout, each with a portrait, a nickname and an info
 * container, plus a left panel view. Callers choose how many slots are visible and fill names and
 * portrait images by position, so list index i lands in slot i.
 */
package cn.dratavik.icard.module.score.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 球员信息视图
 */
public final class PlayerInfoPanel
{
    /**
     * All three slot lists are filled in the constructor in slot order 01 to 04. They and
     * playerColours must keep the same length, because the methods index them with one shared i.
     */
    private ArrayList<ImageView> portraits = new ArrayList<ImageView>();
    private ArrayList<TextView> nicknames;
    private ArrayList<View> infoLayouts;
    private View leftPanel;

    int[] playerColours = null;

    public PlayerInfoPanel(View rootView)
    {
        portraits.add((ImageView)rootView.findViewById(R.id.iv_player_portrait_01));
        portraits.add((ImageView)rootView.findViewById(R.id.iv_player_portrait_02));
        portraits.add((ImageView)rootView.findViewById(R.id.iv_player_portrait_03));
        portraits.add((ImageView)rootView.findViewById(R.id.iv_player_portrait_04));

        playerColours = new int[] {
                R.drawable.head_portrait_colours_1,
                R.drawable.head_portrait_colours_2,
                R.drawable.head_portrait_colours_3,
                R.drawable.head_portrait_colours_4
        };

        nicknames = new ArrayList<TextView>();
        nicknames.add((TextView) rootView.findViewById(R.id.tv_player_nickname_01));
        nicknames.add((TextView) rootView.findViewById(R.id.tv_player_nickname_02));
        nicknames.add((TextView) rootView.findViewById(R.id.tv_player_nickname_03));
        nicknames.add((TextView) rootView.findViewById(R.id.tv_player_nickname_04));

        infoLayouts = new ArrayList<View>();
        infoLayouts.add(rootView.findViewById(R.id.info_layout_01));
        infoLayouts.add(rootView.findViewById(R.id.info_layout_02));
        infoLayouts.add(rootView.findViewById(R.id.info_layout_03));
        infoLayouts.add(rootView.findViewById(R.id.info_layout_04));

        leftPanel = rootView.findViewById(R.id.left_panel);
    }

    public final void setPlayerCount(int count)
    {
        // Slots below count become VISIBLE and the rest INVISIBLE, which keeps their space in the
        // layout. With count 2, slots 0 and 1 show and slots 2 and 3 are hidden. A count of 0 or
        // less hides all of them.
        int len = infoLayouts.size();
        for(int i=0; i<len; i++)
        {
            if(i<count)
                infoLayouts.get(i).setVisibility(View.VISIBLE);
            else
                infoLayouts.get(i).setVisibility(View.INVISIBLE);
        }
    }

    public final void setNicknames(List<String> data)
    {
        if (data != null && nicknames != null) {
            // Only the smaller of slot count and name count is written. With 6 names, the slots
            // get the first 4. With 2 names, slots 2 and 3 keep whatever text they had.
            int count = (portraits.size() > data.size() ? data.size() : portraits.size());
            for (int i=0; i<count; i++) {
                TextView tv = nicknames.get(i);
                tv.setText(data.get(i));
            }
        }
    }

    public final void setPortraits(List<String> data)
    {
        if (data != null && portraits != null) {
            int count = (portraits.size() > data.size() ? data.size() : portraits.size());

            for (int i=0; i<count; i++) {
                ImageView iv = portraits.get(i);
                // Each slot passes its own drawable from playerColours to ImageLoader along with
                // the image URL.
                ImageLoader.displayImage(data.get(i), iv, playerColours[i], 0);
            }
        }
    }
}
