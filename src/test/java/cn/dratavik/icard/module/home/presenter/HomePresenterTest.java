package cn.dratavik.icard.module.home.presenter;

import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.home.view2.ScoreView;
import cn.dratavik.icard.net.vo.activities.ActivitiesVO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.BackendServer;
import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomePresenterTest {

    private final List<String> shown = new ArrayList<>();

    /** A view that records what the presenter shows ("method [args]"). */
    private HomePresenter presenter() {
        ICardApplication app = (ICardApplication) RuntimeEnvironment.getApplication();
        ScoreView view = (ScoreView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ScoreView.class}, (proxy, method, args) -> {
                    if (method.getReturnType() == boolean.class) return true;
                    if (method.getName().equals("getContext")) return app;
                    synchronized (shown) {
                        shown.add(method.getName() + " " + (args == null ? "[]" : Arrays.toString(args)));
                    }
                    return null;
                });
        return new HomePresenter(app, app.getDataStore(), view);
    }

    @Test
    public void theIndexAdIsStoredAndShown() throws Exception {
        BackendServer backend = AppHost.backend();
        backend.ads.add(new JSONObject().fluentPut("status", 1).fluentPut("file_url", "http://ads/index.png"));
        presenter().loadIndexAd();
        AppHost.waitFor(() -> shown.contains("showTip [http://ads/index.png]"));
        ICardApplication app = (ICardApplication) RuntimeEnvironment.getApplication();
        assertEquals("http://ads/index.png", app.getDataStore().get("index_ad_path", ""));
    }

    @Test
    public void anActivityIsMarkedSeen() throws Exception {
        JSONObject item = new JSONObject().fluentPut("id", 31).fluentPut("is_read", false);
        AppHost.backend().items.add(item);
        presenter().updateItem(JSON.parseObject(item.toJSONString(), ActivitiesVO.class));
        AppHost.waitFor(() -> item.getBooleanValue("is_read"));
        assertTrue(shown.isEmpty());
    }
}
