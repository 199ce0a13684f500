/*
 * Lists the PKs of one score in a RecyclerView, with a normal mode for choosing a PK and an edit
 * mode for deleting one. A single click listener serves both the check box and the delete icon; it
 * tells them apart by view id and reads the PK from the view's tag, which onBindViewHolder sets
 * according to the mode. Choosing a PK fetches its details on the shared thread pool and hands the
 * response to PkItemSelectListener. Deleting posts a removal request and, on success, drops the
 * entry from pkInfos while keeping selectedIndex on the same PK. A long press on the checked row
 * opens the configuration dialog, using players supplied by PkItemListener.
 */
package cn.dratavik.icard.module.score.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.score.dialog.PkConfigDialog;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.net.vo.score.GetPkRespVO;
import cn.dratavik.icard.net.vo.score.PkInfoBean;
import cn.dratavik.icard.net.vo.score.RemovePkReqVO;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.util.List;

public final class ScorePkAdapter extends RecyclerView.Adapter {
    /**
     * Sent with each details request together with the PK id.
     */
    int scoreId;
    private boolean editMode = false;
    public List<PkInfoBean> pkInfos;
    public ScorePkAdapter.PkItemSelectListener selectListener;
    public ScorePkAdapter.PkItemListener itemListener;
    /**
     * Index into pkInfos of the checked row; it starts at 0, so the first PK is checked before any
     * tap.
     */
    int selectedIndex = 0;

    public ScorePkAdapter(int scoreId, List<PkInfoBean> pkInfos) {
        this.scoreId = scoreId;
        this.pkInfos = pkInfos;
    }

    @Override
    public int getItemCount() {
        return pkInfos == null ? 0 : pkInfos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View inflate = LayoutInflater.from(context).inflate(R.layout.pk_list_item_layout, parent, false);
        return new ScorePkAdapter.PkViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ScorePkAdapter.PkViewHolder viewHolder = ( ScorePkAdapter.PkViewHolder) holder;
        final PkInfoBean bean = pkInfos.get(position);
        viewHolder.selectBox.setText(bean.getName());
        // Edit mode shows the delete icon and clears the check box's tag and listeners, so tapping
        // a row does not load a PK.
        if (editMode) {
            // 编辑模式， 添加删除事件
            viewHolder.deleteButton.setTag(bean);
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setOnClickListener(clickListener);

            viewHolder.selectBox.setTag(null);
            viewHolder.selectBox.setChecked(false);
            viewHolder.selectBox.setOnClickListener(null);
            viewHolder.selectBox.setOnLongClickListener(null);
        } else {
            viewHolder.deleteButton.setTag(null);
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.deleteButton.setOnClickListener(null);

            // Normal mode hides the delete icon. Only the checked row gets the long-press
            // listener, so the configuration opens only for the selected PK.
            viewHolder.selectBox.setTag(bean);
            if (position == selectedIndex) {
                viewHolder.selectBox.setChecked(true);
                viewHolder.selectBox.setOnLongClickListener(longClickListener);
            } else {
                viewHolder.selectBox.setChecked(false);
                viewHolder.selectBox.setOnLongClickListener(null);
            }
            viewHolder.selectBox.setOnClickListener(clickListener);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final PkInfoBean bean = (PkInfoBean) v.getTag();

            int id = v.getId();
            if (id == R.id.ckb_select) {
                // The row is checked before the network reply arrives; a failed request only shows
                // a toast and leaves this row checked.
                selectedIndex = pkInfos.indexOf(bean);
                notifyDataSetChanged();
                // 加载选中的PK
                new AsyncTask<Void, Void, GetPkRespVO>() {
                    @Override
                    protected GetPkRespVO doInBackground(Void... params) {
                        return NetApi.getInstance().getPk(bean.getId(), scoreId, 1);
                    }

                    @Override
                    protected void onPostExecute(GetPkRespVO getPkRespVO) {
                        super.onPostExecute(getPkRespVO);
                        Context context = v.getContext();
                        // A null response shows a generic request-failure toast; a response whose
                        // status is false shows its own text.
                        if (getPkRespVO != null) {
                            if (getPkRespVO.resultStatus()) {
                                if (selectListener != null) {
                                    selectListener.onPkSelected(getPkRespVO, bean);
                                }
                            } else {
                                AndroidUtils.showToast(context, getPkRespVO.getText());
                            }
                        } else {
                            AndroidUtils.showToast(context, R.string.request_failure);
                        }
                    }
                }.executeOnExecutor(ThreadPools.commonPool);
            } else if (id == R.id.iv_delete) {
                // 删除PK
                new AsyncTask<Void, Void, ResultRespVO>() {

                    @Override
                    protected ResultRespVO doInBackground(Void... params) {
                        NetApi.getInstance();
                        int pkId = bean.getId();
                        RemovePkReqVO reqVO = new RemovePkReqVO();
                        reqVO.setCourse_score_pk_id(pkId);
                        // The RemovePkReqVO is serialized to JSON with fastjson and posted to the
                        // removePk endpoint.
                        return HttpHelper.postJson(NetApi.buildUrl("pk/removePk.do"),
                                JSON.toJSONString(reqVO), ResultRespVO.class);
                    }

                    @Override
                    protected void onPostExecute(ResultRespVO resultRespVO) {
                        super.onPostExecute(resultRespVO);
                        Context context = v.getContext();
                        if (resultRespVO != null) {
                            if (resultRespVO.resultStatus()) {
                                // success
                                int removedIndex = pkInfos.indexOf(bean);
                                pkInfos.remove(bean);
                                if (removedIndex >= 0 && removedIndex < selectedIndex) {
                                    selectedIndex--;
                                }
                                notifyDataSetChanged();
                            } else {
                                AndroidUtils.showToast(context, resultRespVO.getText());
                            }
                        } else {
                            AndroidUtils.showToast(context, R.string.request_failure);
                        }
                    }
                }.executeOnExecutor(ThreadPools.commonPool);
            }

        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // 查看pk 配置信息
            if (itemListener != null) {
                // Both an item listener and a non-null player list are needed; otherwise the press
                // is still consumed but nothing opens.
                List<BaseUserInfo> players = itemListener.getUsers();
                final PkInfoBean pkInfo = (PkInfoBean) v.getTag();
                if (players != null) {
                    new PkConfigDialog(v.getContext(), players, pkInfo).show();
                }
            }
            // Returning true keeps the long press from also firing the click, which would reload
            // the PK.
            return true;
        }
    };

    public void toggleEditMode() {
        // Rebinds every row so icons, tags and listeners switch to the new mode.
        editMode = !editMode;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's check box and delete icon, whose view ids the shared click listener compares
     * to decide what a tap does.
     */
    public static final class PkViewHolder extends RecyclerView.ViewHolder {
        CheckBox selectBox;
        ImageView deleteButton;

        public PkViewHolder(View itemView) {
            super(itemView);
            selectBox = itemView.findViewById(R.id.ckb_select);
            deleteButton = itemView.findViewById(R.id.iv_delete);
        }
    }

    public interface PkItemSelectListener {
        /**
         * 选中pk
         *
         * @param pkRespVO 返回的pk信息
         * @param pkInfo   简要信息
         */
        void onPkSelected(GetPkRespVO pkRespVO, PkInfoBean pkInfo);
    }

    public interface PkItemListener {
        /**
         * get all players
         */
        List<BaseUserInfo> getUsers();
    }

}
