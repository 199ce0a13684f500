/*
 * Shows notices one page at a time, with pull-to-refresh and load-more. Each page request calls
 * ApiClient.findNotices on a background executor and hands the response to a main-thread Handler.
 * That Handler merges the response into notices, updates the paging counters and resets the list's
 * loading state. The listeners move currentPage before each request, and the handler records
 * totalPage and rolls currentPage back when a later page fails.
 */
package cn.dratavik.icard.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.dratavik.common.view.DataLoadRefreshListView;
import cn.dratavik.common.view.OnLoadMoreListener;
import cn.dratavik.common.view.OnRefreshListener;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.notice.FindNoticesRespVO;
import cn.dratavik.icard.net.vo.notice.NoticeVO;
import cn.dratavik.icard.ui.dialog.LoadingDialog;
import cn.dratavik.icard.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);

        findViewById(R.id.iv_return).setOnClickListener(this);

        // The dialog is shown only for the first load; every handler callback dismisses it,
        // whether the request succeeded or failed.
        loadingDialog = new LoadingDialog(this);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        listView = (DataLoadRefreshListView) findViewById(R.id.dllrlv_message_center);
        adapter = new NoticeAdapter(this, (byte) 0);
        listView.setAdapter(adapter);
        // Refresh always restarts at page 1, which makes the handler clear the old notices before
        // adding the new page.
        listView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                loadPage(currentPage);
            }
        });

        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more advances only while pages remain; with totalPage 3 and currentPage 3
                // the call does nothing.
                if (currentPage < totalPage) {
                    currentPage++;
                    loadPage(currentPage);
                }
            }
        });

        loadPage(currentPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still open when its activity is destroyed would leak its window, so it is
        // dismissed here.
        dismissLoading();
    }

    private void loadPage(final int page) {
        ThreadPools.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FindNoticesRespVO respVO = ApiClient.findNotices(1, page);
                Message msg = handler.obtainMessage();
                // arg1 carries the requested page so the handler can tell which page failed; a
                // null or unsuccessful response travels as a null obj.
                msg.arg1 = page;
                if (respVO != null && respVO.resultStatus()) {
                    msg.obj = respVO;
                } else {
                    msg.obj = null;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Built with the no-argument constructor during activity construction on the main thread, so
     * handleMessage runs there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                FindNoticesRespVO respVO = (FindNoticesRespVO)msg.obj;
                totalPage = respVO.getTotalPage();

                if (currentPage == 1) {
                    notices.clear();
                }

                notices.addAll(respVO.getNotices());
            } else {
                super.handleMessage(msg);
                // A failed later page undoes onLoadMore's increment so the next load-more retries
                // it: page 3 failing with currentPage 3 sets it back to 2.
                if (msg.arg1 > 1 && msg.arg1 == currentPage) {
                    currentPage--;
                }
            }

            dismissLoading();
            adapter.notifyDataSetChanged();
            listView.onLoadComplete();
            // Load-more stays enabled only while currentPage is below the totalPage from the last
            // successful response.
            listView.setLoadMoreEnabled(currentPage < totalPage);
        }
    };

    private void dismissLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private LoadingDialog loadingDialog;

    DataLoadRefreshListView listView;
    NoticeAdapter adapter;
    List<NoticeVO> notices = new ArrayList<NoticeVO>();

    int currentPage = 1;
    int totalPage = 1;
}
