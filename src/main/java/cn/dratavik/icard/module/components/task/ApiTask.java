package cn.dratavik.icard.module.components.task;

import android.os.AsyncTask;

import cn.dratavik.icard.base2.IView;
import cn.dratavik.icard.net.vo.ResultRespVO;

/**
 * An AsyncTask for one server call made on behalf of a view. doRequest runs in the background;
 * back on the main thread, and only while the view is still attached, a response whose
 * resultStatus() is true goes to onSuccess, a failed one passes its server text to onFailure, and
 * no response at all goes to onFallback, which by default calls onFailure(null). The default
 * onFailure shows a non-empty text as a toast on the view.
 * Subclasses may publishProgress from doRequest, e.g. to show a cached page first, and handle it
 * in onProgressUpdate.
 */
public abstract class ApiTask<Params, Progress, Result extends ResultRespVO> extends AsyncTask<Params, Progress, Result> {

    protected final IView view;

    public ApiTask(IView view) {
        this.view = view;
    }

    /**
     * Makes the call. Runs on the background thread; null means no response.
     */
    protected abstract Result doRequest();

    @Override
    protected final Result doInBackground(Params... params) {
        return doRequest();
    }

    @Override
    protected void onPostExecute(Result result) {
        if (view != null && !view.isAttached()) {
            return;
        }
        if (result == null) {
            onFallback();
        } else if (result.resultStatus()) {
            onSuccess(result);
        } else {
            onFailure(result.getText());
        }
    }

    public void onSuccess(Result result) {
    }

    /**
     * No response at all (network failure).
     */
    protected void onFallback() {
        onFailure(null);
    }

    public void onFailure(String message) {
        if (view != null && message != null && message.length() > 0) {
            view.showToast(message);
        }
    }
}
