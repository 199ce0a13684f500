/*
 * Fetches PK score data for one score record and a target id in the background, then reports
 * through a CourseScorePresenter's view and context. A successful response is tagged with its
 * ScorePKVO and passed to showPk; otherwise a toast is shown.
 */
package cn.dratavik.icard.module.live.chat;

import android.os.AsyncTask;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.live.ScorePKVO;
import cn.dratavik.icard.net.vo.score.GetPkRespVO;

public final class ScorePkLoadTask extends AsyncTask {
    final CourseScorePresenter presenter;
    final ScorePKVO scorePk;
    final int targetId;

    public ScorePkLoadTask(CourseScorePresenter presenter, ScorePKVO scorePk, int targetId) {
        super();
        this.presenter = presenter;
        this.scorePk = scorePk;
        this.targetId = targetId;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        NetApi.getInstance();
        return NetApi.getPk(this.scorePk.getId(), this.targetId, 2);
    }

    @Override
    protected final void onPostExecute(Object result) {
        GetPkRespVO getPkRespVO = (GetPkRespVO)result;
        super.onPostExecute(getPkRespVO);
        if(getPkRespVO != null) {
            if(getPkRespVO.resultStatus()) {
                // Attaching the source ScorePKVO lets showPk use the record that started the
                // request together with its result.
                getPkRespVO.setScorePKVO(this.scorePk);
                this.presenter.view.showPk(getPkRespVO);
                return;
            }

            // A failed status shows the server's message, while a null response falls through to
            // the generic request_failure string.
            AndroidUtils.showToast(this.presenter.context, getPkRespVO.getText());
            return;
        }

        AndroidUtils.showToast(this.presenter.context, R.string.request_failure);
    }
}
