/*
 * Common base for screens. It installs a shared layout with a toolbar, title and back button, and
 * places each subclass's own layout inside it, below the toolbar. onCreate must run before
 * setContentView, because it installs the base layout and finds rootLayout. configureToolbar in
 * turn depends on contentView, which only setContentView assigns. The class also owns a lazily
 * created loading dialog, reports page start and end to MobclickAgent analytics on resume and
 * pause, forwards memory callbacks to a MemoryTrimLogger, and answers IView queries for toast,
 * context and whether the activity is still alive.
 */
package cn.dratavik.icard.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.memory.MemoryTrimLogger;
import cn.dratavik.icard.module.components.view.PlaceholderView;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.base2.IView;

import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类
 */
public class BaseActivity extends AppCompatActivity implements IView
{
    /**
     * Created in onCreate with the subclass's simple name; the low-memory and trim callbacks are
     * forwarded to it.
     */
    protected MemoryTrimLogger memoryMonitor;
    public NetApi networkManager;
    private PlaceholderView placeholder;
    
    /**
     * Container from activity_base; setContentView adds the subclass's layout into it.
     */
    private RelativeLayout rootLayout;
    
    /**
     * Hidden in onCreate, and shown only through configureToolbar.
     */
    private Toolbar toolbar;
    
    private TextView titleView;
    
    /**
     * Back button; it finishes the activity until setActionButton installs another listener.
     */
    public Button actionButton;
    
    public TextView rightButton;
    
    /**
     * Null until showLoading or getLoadingDialog first needs it.
     */
    private LoadingDialog loadingDialog;
    
    // xml加载的布局文件
    private View contentView;
    
    // 程序实例
    public ICardApplication app;
    
    /**
     * Shared by showLoading and getLoadingDialog so that at most one dialog exists per activity.
     */
    private void ensureDialog() 
    {
        if (loadingDialog == null) 
        {
            loadingDialog = new LoadingDialog(this);
        }
    }
    
    /**
     * 设置头部返回按钮的文字和点击事件
     */
    public final void setActionButton(String text, View.OnClickListener listener)
    {
        // A null or empty text keeps the current label, and a null listener keeps the previous
        // one, so either argument may be omitted.
        if (!TextUtils.isEmpty(text))
        {
            actionButton.setText(text);
        }
        
        if (listener != null)
        {
            actionButton.setOnClickListener(listener);
        }
    }
    
    /**
     * 配置Toolbar
     */
    public final void configureToolbar(String title, boolean placeHolder, int color)
    {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(color);
        
        // 获取内容布局参数
        RelativeLayout.LayoutParams contentLayoutParams = (android.widget.RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // contentView must already have been set by setContentView. True keeps the content below
        // the toolbar; false rewrites the BELOW rule with -1 in place of the toolbar id.
        if (placeHolder)
        {
            contentLayoutParams.addRule(RelativeLayout.BELOW, R.id.private_toolbar);
        }
        else
        {
            contentLayoutParams.addRule(RelativeLayout.BELOW, -1);
        }
        // Setting the params again makes the layout apply the changed rule.
        contentView.setLayoutParams(contentLayoutParams);
        
        // 再配置标题，名称为空时显示APP名称
        if (TextUtils.isEmpty(title))
        {
            titleView.setText(getString(R.string.app_name));
        }
        else
        {
            titleView.setText(title);
        }
    }
    
    /**
     * 改变Activity的头内容
     */
    public final void setTitleText(String text)
    {
        // Always keeps the content below the toolbar and paints the toolbar with main_color; an
        // empty text shows the app name.
        configureToolbar(text, true, getResources().getColor(R.color.main_color));
    }
    
    @Override
    public void showToast(String message)
    {
        AndroidUtils.showToast(this, message);
    }
    
    /**
     * 创建半透明状态栏
     */
    @TargetApi(19)
    public final void setTranslucentStatusBar()
    {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // OR-ing the flag leaves every other window flag already set in place.
        params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(params);
    }
    
    @Override
    public Context getContext()
    {
        return this;
    }
    
    public void showLoading()
    {
        ensureDialog();
        if (!loadingDialog.isShowing())
        {
            loadingDialog.show();
        }
    }
    
    public final void hideLoading()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }
    
    public final LoadingDialog getLoadingDialog()
    {
        ensureDialog();
        return loadingDialog;
    }
    
    /**
     * API 17以下无法使用isDestroyed()，由onDestroy()记录销毁状态
     */
    private boolean destroyed;
    
    /**
     * 判断Activity是否还未被销毁
     * 
     * @return {@code true} 表示Activity尚未销毁
     */
    @Override
    public final boolean isAttached()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !isDestroyed() : !destroyed;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Requested before super.onCreate, since window features must be set before any content is
        // installed.
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        // Calls the superclass version because this class's override would add the layout into
        // rootLayout, which is still null at this point.
        super.setContentView(R.layout.activity_base);
        networkManager = NetApi.getInstance();
        app = (ICardApplication) getApplication();
        memoryMonitor = new MemoryTrimLogger(this, this.getClass().getSimpleName());
        
        rootLayout = findViewById(R.id.private_rl_root);
        
        titleView = findViewById(R.id.tv_bar_title);
        rightButton = findViewById(R.id.btn_right);
        
        toolbar = findViewById(R.id.private_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is registered as the support action bar and then hidden, so it stays out of
        // sight until configureToolbar shows it.
        getDelegate().getSupportActionBar().hide();
        titleView.setText("");
        
        actionButton = findViewById(R.id.btn_back);
        
        // Default back behaviour; setActionButton can replace this listener.
        actionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        placeholder = new PlaceholderView(this);
        // 请求显示加载视图，已就绪时立即显示
        placeholder.loadingRequested = true;
        if (placeholder.attached)
        {
            placeholder.loadingView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Dismisses a dialog that is still showing before teardown; it does nothing if no dialog
        // was ever created.
        hideLoading();
        super.onDestroy();
        
        // Set after super.onDestroy, so below API 17 isAttached still reports true while the
        // superclass teardown runs.
        destroyed = true;
    }
    
    @Override
    public void onLowMemory()
    {
        memoryMonitor.handleLowMemory();
        super.onLowMemory();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        // The page name is the concrete subclass's simple name, the same one onResume passes to
        // onPageStart, so each start has a matching end.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onTrimMemory(int level)
    {
        memoryMonitor.handleTrimMemory(level);
        super.onTrimMemory(level);
    }
    
    @Override
    public void setContentView(int layoutResID)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with rootLayout as parent but without attaching gives the view RelativeLayout
        // params from its XML. Adding it at index 0 makes it the first child drawn, so the toolbar
        // is drawn over it.
        contentView = inflater.inflate(layoutResID, rootLayout, false);
        rootLayout.addView(contentView, 0, contentView.getLayoutParams());
        // The new params copy the inflated ones and add the BELOW rule, so content starts under
        // the toolbar unless configureToolbar later changes that rule.
        RelativeLayout.LayoutParams contentViewLayoutParams = new RelativeLayout.LayoutParams(contentView.getLayoutParams());
        contentViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.private_toolbar);
        contentView.setLayoutParams(contentViewLayoutParams);
    }
    
}
