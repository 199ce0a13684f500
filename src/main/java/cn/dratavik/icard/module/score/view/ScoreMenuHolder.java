/*
 * Wraps a popup menu view. It builds the popup from the root view, blurs its background, keeps
 * public handles to its option views and listeners, and binds four caddy slots. showFindPk shows
 * the popup and loads the PK option list in the background into pkAdapter. showCaddies fills the
 * caddy slots and offers an add slot after them. pkAdapter is never assigned in this class, so a
 * caller must set it before selectPk or a finished showFindPk uses it. caddyClickListener is read
 * when showCaddies runs, so it should be set before that call.
 */
package cn.dratavik.icard.module.score.view;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.helper.PopupUtils;
import cn.dratavik.icard.module.score.adapter.PkOptionAdapter;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.score.FindPkListRespVO;
import cn.dratavik.icard.util.BlurUtils;
import cn.dratavik.icard.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public final class ScoreMenuHolder
{
    /**
     * One id per caddy slot. The array length caps how many caddies can be shown and decides
     * whether an add slot is left over.
     */
    private static final int[] CADDY_LAYOUT_IDS =
            { R.id.caddy_layout_01, R.id.caddy_layout_02, R.id.caddy_layout_03, R.id.caddy_layout_04 };
    private List<View> caddyLayouts;
    private List<ImageView> caddyPortraits;
    private List<TextView> caddyNames;

    public View checkMomentOption;
    public View captureOption;
    public GridView pkOptions;
    public View newIconView;
    public View joinGameOption;
    public PkOptionAdapter pkAdapter;
    public PopupWindow popupWindow;

    public View.OnClickListener caddyClickListener;
    public View.OnClickListener checkMomentClickListener;
    public View.OnClickListener captureClickListener;
    public View.OnClickListener pkItemClickListener;


    public ScoreMenuHolder(View rootView)
    {
        // The popup is created once here and is reused by showFindPk and the close button.
        popupWindow = PopupUtils.createPopupWindow(rootView, -1, -1, false);

        // 高斯模糊
        View view = rootView.findViewById(R.id.bg);
        BlurUtils.blur(rootView.getContext(), view);

        captureOption = rootView.findViewById(R.id.capture_option);
        checkMomentOption = rootView.findViewById(R.id.check_moment_option);
        pkOptions = rootView.findViewById(R.id.pk_options);
        newIconView = rootView.findViewById(R.id.iv_new_icon);
        joinGameOption = rootView.findViewById(R.id.join_game_option);

        // The close button only dismisses the popup; the bound views and lists stay for the next
        // show.
        rootView.findViewById(R.id.img_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });

        caddyLayouts = new ArrayList<View>();
        caddyPortraits = new ArrayList<ImageView>();
        caddyNames = new ArrayList<TextView>();
        // Each slot layout is expected to contain iv_portrait and tv_nickname. The three lists end
        // up in slot order 0 to 3.
        for (int i=0; i<CADDY_LAYOUT_IDS.length; i++) {
            View caddyLayout = rootView.findViewById(CADDY_LAYOUT_IDS[i]);
            ImageView portrait = caddyLayout.findViewById(R.id.iv_portrait);
            TextView name = caddyLayout.findViewById(R.id.tv_nickname);

            caddyPortraits.add(portrait);
            caddyNames.add(name);
            caddyLayouts.add(caddyLayout);
        }
    }

    public void selectPk(int pkIndex)
    {
        pkAdapter.setSelectedId(pkIndex);
    }

    public void showFindPk(View headerView, final int courseId, final int groupId, final int pkIndex)
    {
        // The popup is shown at once, before the PK list arrives, and the adapter keeps its
        // previous data until then.
        popupWindow.showAtLocation(headerView, Gravity.CENTER,0, 0);

        new AsyncTask<Void, Void, FindPkListRespVO>()
        {
            // Runs on ThreadPools.commonPool, as chosen by executeOnExecutor below.
            @Override
            protected FindPkListRespVO doInBackground(Void... params)
            {
                NetApi.getInstance();
                return NetApi.findPkList(courseId, groupId);
            }

            @Override
            protected void onPostExecute(FindPkListRespVO pkListRespVO)
            {
                super.onPostExecute(pkListRespVO);
                if (pkListRespVO != null) {
                    if (pkListRespVO.resultStatus()) {
                        pkAdapter.pkInfos = pkListRespVO.getCourseScorePks();
                        pkAdapter.playerCount = pkIndex;
                        pkAdapter.notifyDataSetChanged();
                    }
                }
            }
        }.executeOnExecutor(ThreadPools.commonPool);
    }

    /**
     * Turns slot pos into an add button using caddyClickListener as it is at this moment, a plus
     * icon and the add_caddy text.
     */
    private void showAddCaddy(int pos)
    {
        View caddyLayout = caddyLayouts.get(pos);
        caddyLayout.setOnClickListener(caddyClickListener);
        caddyLayout.setVisibility(View.VISIBLE);
        ImageView portrait = caddyPortraits.get(pos);
        portrait.setImageResource(R.drawable.plus_circle_selector);
        TextView tv = caddyNames.get(pos);
        tv.setText(R.string.add_caddy);
    }

    public void showCaddies(List<PlayerVO> caddyList)
    {
        // For example, two caddies fill slots 0 and 1 with no click listener, slot 2 becomes the
        // add button, and slot 3 is left as it was. Four or more caddies fill every slot and leave
        // no add button. A null or empty list only turns slot 0 into the add button.
        if (caddyList != null) {
            int size = caddyList.size();
            if (size > 0) {
                if (size > CADDY_LAYOUT_IDS.length) {
                    size = CADDY_LAYOUT_IDS.length;
                    // 这里不能加 + 号了
                }

                for (int i=0; i<size; i++) {
                    View caddyLayout = caddyLayouts.get(i);
                    // A filled slot drops any earlier listener, so a slot that was the add button
                    // stops reacting once a caddy occupies it.
                    caddyLayout.setOnClickListener(null);
                    caddyLayout.setVisibility(View.VISIBLE);

                    PlayerVO player = caddyList.get(i);
                    ImageView portrait = caddyPortraits.get(i);
                    ImageLoader.displayImage(player.getSmall_icon(), portrait, R.drawable.user_head_portrait ,0);
                    TextView tv = caddyNames.get(i);
                    tv.setText(player.getNickname());
                }

                int nextPos = size;
                if (nextPos < CADDY_LAYOUT_IDS.length) {
                    showAddCaddy(nextPos);
                }

                return;
            }
        }

        showAddCaddy(0);
    }
}
