/*
 * Notice list that opens on the first page, scrolled to its last item, and loads further pages
 * through pull-to-refresh, inserting them above the current items. loadNotices fetches a page on
 * the shared thread pool and posts it to the main-thread handler, with a null obj meaning failure.
 * The refresh listener and the handler share currentPage, totalPages and loadFailed: after a
 * failure the same page is retried, and after a success the page advances until totalPages is
 * reached. Returning from feedback with RESULT_OK reloads page 1.
 */
package cn.dratavik.icard.module.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.IRecyclerView.IRecyclerView;
import cn.dratavik.icard.module.components.IRecyclerView.LoadMoreFooter;
import cn.dratavik.icard.module.components.IRecyclerView.OnRefreshListener;
import cn.dratavik.icard.module.other.activity.FeedbackActivity;
import cn.dratavik.icard.module.user.message.NoticeAdapter;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.notice.FindNoticesRespVO;
import cn.dratavik.icard.net.vo.notice.NoticeVO;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
    
    private LoadingDialog loadingDialog;
    private IRecyclerView recyclerView;
    private NoticeAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Empty list handed to the adapter at creation; a successful first page assigns the response
     * list to adapter.messages instead.
     */
    private List<NoticeVO> notices = new ArrayList<>();
    /**
     * Starts at 1, is incremented only by the refresh listener, and is reset to 1 after feedback.
     */
    private int currentPage = 1;
    /**
     * Stays -1 until the first success, so a pull before then fails the check 1 < -1 and reports
     * load_full.
     */
    private int totalPages = -1;
    /**
     * Set when a load fails, so the next pull retries the same page instead of advancing.
     */
    private boolean loadFailed;

    private Handler handler = new Handler(){
        @Override
        public final void handleMessage(Message msg){
            // obj is non-null only when the response exists and resultStatus() is true;
            // loadNotices posts null for both other cases.
            if (msg.obj != null) {
                recyclerView.setLoadMoreFooterStatus(LoadMoreFooter.State.IDLE);
                recyclerView.setRefreshing(false);
                loadFailed = false;

                FindNoticesRespVO respVO = (FindNoticesRespVO) msg.obj;

                totalPages = respVO.getTotalPage();
                List<NoticeVO> noticeVOs = respVO.getNotices();
                //结果为空
                if ((noticeVOs == null || noticeVOs.size() == 0) && currentPage == 1) {
                    recyclerView.setLoadMoreFooterStatus(LoadMoreFooter.State.NO_MORE);
                } else {
                    if (currentPage == 1) {
                        if (noticeVOs != null && noticeVOs.size() > 0) {
                            adapter.messages = noticeVOs;
                            adapter.notifyDataSetChanged();
                        }
                        // Reached only with a non-empty first page; scrolling to the last item
                        // with offset 0 opens the list at its bottom.
                        layoutManager.scrollToPositionWithOffset(recyclerView.getAdapter().getItemCount() - 1, 0);
                    } else {
                        // 较早的消息插入到列表顶部
                        if (noticeVOs != null && noticeVOs.size() > 0) {
                            // Inserting at index 0 and notifying only that range keeps the
                            // existing rows: with 20 rows and 10 new items, the old rows move to
                            // positions 10 to 29.
                            adapter.messages.addAll(0, noticeVOs);
                            adapter.notifyItemRangeInserted(0, noticeVOs.size());
                        }
                    }
                }

            } else {
                loadFailed = true;
                // currentPage has already been advanced, so a failed page 2 leaves currentPage at
                // 2 and the next pull retries page 2. The ERROR footer appears only when page 1
                // fails.
                if (currentPage == 1) {
                    recyclerView.setLoadMoreFooterStatus(LoadMoreFooter.State.ERROR);
                }
                recyclerView.finishRefresh(false, getString(R.string.network_connect_fail));
                super.handleMessage(msg);
            }
        }
    };


    public static void start(Context context) {
        Intent starter = new Intent(context, MessageCenterActivity.class);
        context.startActivity(starter);
    }


    private void loadNotices(final int page) {
        // The network call runs off the main thread; obtainMessage binds the message to handler,
        // and msg.what stays 0 because the handler ignores it.
        ThreadPools.commonPool.execute(new Runnable() {
            @Override
            public final void run() {
                FindNoticesRespVO result = NetApi.findNotices(page);
                Message msg = handler.obtainMessage();
                if (result != null && result.resultStatus()) {
                    msg.obj = result;
                } else {
                    msg.obj = null;
                }
                handler.sendMessage(msg);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the feedback launch in onClick; page 1 replaces the adapter's
        // list through the handler.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //第一页
            currentPage = 1;
            loadNotices(currentPage);
        }
    }


    @Override
    public void onClick(View v) {
        // Separate ifs rather than else-if; the ids differ, so at most one branch runs.
        if (v.getId() == R.id.back_but){
            onBackPressed();
        }
        if (v.getId() == R.id.btn_feedback) {
            startActivityForResult(new Intent(MessageCenterActivity.this, FeedbackActivity.class), 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        setTitleText(getString(R.string.message_center));
        findViewById(R.id.btn_feedback).setOnClickListener(this);


        loadingDialog = new LoadingDialog(this);
        recyclerView = findViewById(R.id.rv_message_list);
        adapter = new NoticeAdapter(this, notices, this);
        recyclerView.setIAdapter(adapter);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setErrorLabel(getString(R.string.network_connect_fail));
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh() {
                if (loadFailed) {
                    loadNotices(currentPage);
                } else {
                    if (currentPage < totalPages) {
                        currentPage++;
                        loadNotices(currentPage);
                    } else {
                        recyclerView.finishRefresh(false, getString(R.string.load_full));
                    }
                }
            }
        });
        // Shows the refresh indicator for the initial load; the handler turns it off on success,
        // and finishRefresh ends it on failure.
        recyclerView.setRefreshing(true);
        loadNotices(currentPage);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed only if showing, so an unshown dialog is left alone.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
