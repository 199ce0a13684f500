/*
 * Shows a pull-to-refresh, paged list of chat groups in one of two modes, chosen by the uiType
 * extra. Mode 0 adds an auto-turning ad banner as a list header and a button that opens mode 1;
 * mode 1 skips ads. onCreate wires the refresh, load-more and retry callbacks to a
 * ChatGroupLoader, which is constructed with this activity as its LiveDataListener. The page field
 * is shared between the request side and showChatGroups, which uses it to decide whether results
 * replace or extend the rows. Ads arrive through showAds from an AdsLoadTask, and adList keeps
 * them so that banner clicks can be resolved.
 */
package cn.dratavik.icard.module.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.components.ConvenientBanner.ConvenientBanner;
import cn.dratavik.icard.module.components.ConvenientBanner.holder.Holder;
import cn.dratavik.icard.module.components.ConvenientBanner.holder.HolderCreator;
import cn.dratavik.icard.module.components.ConvenientBanner.listener.OnItemClickListener;
import cn.dratavik.icard.module.components.IRecyclerView.IRecyclerView;
import cn.dratavik.icard.module.components.IRecyclerView.LoadMoreFooter;
import cn.dratavik.icard.module.components.IRecyclerView.OnLoadMoreListener;
import cn.dratavik.icard.module.components.IRecyclerView.OnRefreshListener;
import cn.dratavik.icard.module.components.IRecyclerView.RecyclerEventListener;
import cn.dratavik.icard.module.live.adapter.LiveGroupAdapter;
import cn.dratavik.icard.module.live.callback.LiveDataListener;
import cn.dratavik.icard.module.live.chat.AdsLoadTask;
import cn.dratavik.icard.module.live.chat.ChatGroupLoader;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.live.ChatGroupBean;
import cn.dratavik.icard.net.vo.other.ADVO;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class LiveListActivity extends BaseActivity implements LiveDataListener {

    private RelativeLayout container;
    private IRecyclerView recyclerView;
    private LiveGroupAdapter adapter;

    /**
     * 0 is the plaza with the ad banner and 1 is the user's own lives; it is read from the intent
     * and defaults to 0.
     */
    private int uiType = 0;

    /**
     * This is the list first handed to the adapter. A non-empty first-page result later replaces
     * adapter.groups, after which this field no longer backs the rows.
     */
    private List<ChatGroupBean> chatGroups = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * The 1-based page of the latest request. Refresh sets it to 1 and load-more increments it
     * before requesting. A failure leaves it unchanged, so retry asks for the same page again.
     */
    private int page = 1;
    private int lastIndex = -1;
    /**
     * Set only by a showAds call with at least one ad; banner clicks index into it by page
     * position.
     */
    List<ADVO> adList;

    /**
     * Assigned near the end of onCreate; the refresh, load-more and retry listeners read it only
     * when they fire.
     */
    private ChatGroupLoader presenter;
    private ICardApplication application;
    private UserVO user;


    private ConvenientBanner banner;
    private BannerImageHolder bannerHolder;

    /**
     * Opens the list with a clip-reveal animation that grows from the bounds of v; the uiType
     * extra picks the mode.
     */
    public static void start(Activity context, int uiType, View v) {
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeClipRevealAnimation(
                v, 0, 0, v.getWidth(), v.getHeight());
        ActivityCompat.startActivity(
                context,
                new Intent(context, LiveListActivity.class).putExtra("uiType", uiType),
                compat.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        application = (ICardApplication) ICardApplication.getAppContext();
        this.user = application.getCurrentUser();
        uiType = getIntent().getIntExtra("uiType", 0);
        container = findViewById(R.id.rl_container);
        this.recyclerView = findViewById(R.id.rv_live_list);

        // Only mode 0 builds the banner. In mode 1, banner stays null, which onPause, onResume and
        // onLoadEnd all check before touching it.
        if (uiType == 0) {
            //直播广场显示广告栏
            if (banner == null) {
                //添加广告Banner到RecyclerView上面
                banner = new ConvenientBanner<>(this);
                // The banner is full width and 125 dp tall. It starts GONE, so nothing shows until
                // showAds has at least one URL.
                int height = AndroidUtils.dpToPx(this, 125.0F);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                banner.setCanLoop(true);
                banner.setLayoutParams(lp);
                banner.setVisibility(View.GONE);
                //设置指示器及其位置
                ConvenientBanner indicatorBanner = banner.setPageIndicator(new int[]{
                        R.drawable.ic_page_indicator,
                        R.drawable.ic_page_indicator_focused
                });
                // Each addRule below passes TRUE only for the rule matching align and 0 for the
                // others, which clears them. With CENTER_HORIZONTAL, the indicator is centered and
                // pinned neither left nor right.
                int align = ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL;
                RelativeLayout.LayoutParams indicatorParams =
                        (RelativeLayout.LayoutParams) indicatorBanner.indicatorContainer.getLayoutParams();
                indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                        align == ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_LEFT ? RelativeLayout.TRUE : 0);
                indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                        align == ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT ? RelativeLayout.TRUE : 0);
                indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                        align == ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
                indicatorBanner.indicatorContainer.setLayoutParams(indicatorParams);
                bannerHolder = new BannerImageHolder();
                indicatorBanner.viewPager.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // position indexes adList, whose order matches the URL list given to
                        // setPages. A positive course score id opens that live chat. Otherwise a
                        // non-empty redirect URL opens in the browser, and an ad with neither does
                        // nothing.
                        if (adList != null && adList.size() > 0) {
                            ADVO advo = adList.get(position);
                            if (advo.getCourse_score_id() > 0) {
                                LiveChatActivity.start(LiveListActivity.this, advo.getCourse_score_id());
                            } else if (!TextUtils.isEmpty(advo.getRedirect_url())) {
                                SimpleBrowserActivity.startUrl(LiveListActivity.this, advo.getRedirect_url());
                            }
                        }
                    }
                });
            }

            //在RecyclerView上添加一个banner
            recyclerView.ensureHeaderContainer();
            recyclerView.headerContainer.addView(banner);
            // The null check matters because setIAdapter only runs after this block, so on a fresh
            // activity there may be no adapter attached yet.
            RecyclerView.Adapter currentAdapter = recyclerView.getAdapter();
            if (currentAdapter != null) {
                currentAdapter.notifyItemRangeChanged(1, 1);
            }
        }
        /*四个参数：上下文，数据集合，UI的类型——直播广场还是我的直播，当前用户*/
        this.adapter = new LiveGroupAdapter(this, chatGroups, uiType, user);
        recyclerView.setIAdapter(adapter);

        recyclerView.addEventListener(new RecyclerEventListener(this));
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the rows appended by notifyItemRangeInserted in showChatGroups
        // appear without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setErrorLabel(getString(R.string.network_fail_with_retry));
        recyclerView.setEndLabel(getString(R.string.no_live_plaza));
        recyclerView.setOnScrollListener(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //触发了下拉刷新事件
                page = 1;
                // Refresh restarts at page 1, so showChatGroups replaces the rows instead of
                // appending to them.
                presenter.loadChatGroups(page, uiType, user.getPlayer_id());
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 2 has loaded, load-more sets page to 3 and requests it. If
                // that request fails, page stays 3 and a retry requests page 3 again.
                recyclerView.setLoadMoreFooterStatus(LoadMoreFooter.State.LOADING);
                page += 1;
                presenter.loadChatGroups(page, uiType, user.getPlayer_id());
            }
        });
        recyclerView.setOnRetryListener(new LoadMoreFooter.RetryListener() {
            @Override
            public void onRetry() {
                // The footer switches to LOADING only for later pages. A page-1 failure is shown
                // through finishRefresh, and retry simply reissues the request.
                if (page > 1) {
                    recyclerView.setLoadMoreFooterStatus(LoadMoreFooter.State.LOADING);
                }
                // 错误界面 接口请求错误 重新发起请求
                presenter.loadChatGroups(page, uiType, user.getPlayer_id());
            }
        });

        //设置标题和右边的按钮
        setTitleText((uiType == 0) ? getString(R.string.tv_chat_room_title_def) : getString(R.string.my_live));
        // The right button exists only in plaza mode. It starts another LiveListActivity in mode 1
        // on top of this one.
        if (uiType == 0) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(getString(R.string.my_live));
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开直播列表的我的直播
                    LiveListActivity.start(LiveListActivity.this, 1, v);
                }
            });
        }

        // The loader is created only after every list listener is set, and the first request goes
        // out at the end of onCreate.
        presenter = new ChatGroupLoader(NetApi.getInstance(), this);
        ChatGroupLoader loader = presenter;
        //我的直播不加载广告，直接隐藏广告栏
        if (uiType == 1) {
            // No ads are requested in mode 1; the loader's view is told loading has ended instead.
            loader.view.onLoadEnd();
        } else {
            // executeOnExecutor runs the ad task on ThreadPools.commonPool rather than on
            // AsyncTask's default serial executor.
            new AdsLoadTask(loader, loader.view).executeOnExecutor(ThreadPools.commonPool, new Void[0]);
        }
        presenter.loadChatGroups(page, uiType, user.getPlayer_id());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto-turning is stopped while the screen is paused. It is restarted at the same 4000 ms
        // interval only when the banner's turning flag is set.
        if (banner != null && banner.turning) {
            banner.stopTurning();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (banner != null && banner.turning) {
            banner.startTurning(4000L);
        }
    }

    @Override
    public void showAds(List<ADVO> list) {
        // Collects each ad's file URL in list order. An empty list hides the banner through
        // onLoadEnd and leaves adList as it was.
        final List<String> urls = new ArrayList<>();
        for (ADVO advo : list) {
            urls.add(advo.getFile_url());
        }
        if (urls.size() == 0) {
            onLoadEnd();
        } else {
            //设置广告栏可见
            adList = list;
            banner.setVisibility(View.VISIBLE);
            //设置广告栏数据
            banner.setPages(new HolderCreator() {
                @Override
                public Object createHolder() {
                    return bannerHolder;
                }
            }, urls);
            banner.startTurning(4000L); // 开始自动翻页
        }
    }

    @Override
    public void showChatGroups(List<ChatGroupBean> list) {
        // Page 1 stops the refresh spinner and replaces the rows only when the result is
        // non-empty; a null or empty first page keeps the current rows. Later pages reset the
        // footer and append, but only when rows already exist. For example, with 20 rows and 10
        // new ones, the range inserted starts at 20 with count 10.
        if (page == 1) {
            recyclerView.setRefreshing(false);
            if (list != null && list.size() > 0) {
                adapter.groups = list;
                adapter.notifyDataSetChanged();
            }
        } else {
            recyclerView.setLoadMoreFooterStatus(LoadMoreFooter.State.IDLE);
            if (adapter.groups != null && adapter.groups.size() > 0) {
                int size = adapter.groups.size();
                adapter.groups.addAll(list);
                adapter.notifyItemRangeInserted(size, list.size());
            }
        }
    }

    @Override
    public void showGroupError(String message) {
        // finishRefresh gets the message, or the network_connect_fail string when the message is
        // empty. For later pages, the footer goes to ERROR with the raw message as its label,
        // replacing the label set in onCreate.
        recyclerView.finishRefresh(false, TextUtils.isEmpty(message) ? getString(R.string.network_connect_fail) : message);
        // 加载分页数据失败
        if (page > 1) {
            recyclerView.setErrorLabel(message);
            recyclerView.setLoadMoreFooterStatus(LoadMoreFooter.State.ERROR);
        }
    }

    @Override
    public void ensureDialog() {
        // Stops both loading indicators: the pull-to-refresh spinner and the load-more footer.
        recyclerView.setRefreshing(false);
        recyclerView.setLoadMoreFooterStatus(LoadMoreFooter.State.HIDDEN);
    }

    @Override
    public void onRefresh() {
        //显示刷新动画
        recyclerView.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        recyclerView.setLoadMoreFooterStatus(LoadMoreFooter.State.HIDDEN);
    }

    @Override
    public void onLoadEnd() {
        // In mode 1 the banner was never built, so this call has no visible effect there.
        if (banner != null) {
            //隐藏广告栏
            banner.setVisibility(View.GONE);
        }
    }

    //广告栏图片的holder
    final class BannerImageHolder implements Holder {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // FIT_XY stretches each ad image to the banner bounds, ignoring its aspect ratio. The
            // view is kept in imageView for updateUi.
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void updateUi(Object data) {
            // data is one of the URL strings passed to setPages in showAds, which is why the cast
            // to String holds. The two drawables are passed through to ImageLoader.
            ImageLoader.displayImage(
                    (String) data,
                    imageView,
                    R.drawable.user_head_portrait,
                    R.drawable.image_default
            );
        }
    }
}
