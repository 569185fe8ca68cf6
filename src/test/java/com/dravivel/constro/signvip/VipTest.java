/*
 * Checks the VIP screen's plans and paying through WeChat for a VIP plan or a paid test. Stage
 * resets state, makes the user and answers as WeChat. Billing.setPaidForTests decides whether the
 * backend finds an order paid, so WeChat's success alone grants nothing.
 */
package com.dravivel.constro.signvip;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.graphics.Paint;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravivel.constro.*;
import com.dravivel.constro.test.ui.TestActivity;
import com.elremex.constellation.base.user.UserInfo;
import com.elremex.constellation.base.utils.LoginUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.Billing;

/** VIP plans and their purchase, and buying a paid test, paid through WeChat and checked by the backend. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    private final Host host = new Host();

    @Before
    public void newRun() throws Exception {
        Stage.newRun();
    }

    private void openVip() throws Exception {
        host.tap("我的");
        host.tap("开通VIP会员");
        // The yearly plan's name shows once the plans have loaded.
        assertTrue(host.waitFor(() -> host.texts().contains("年度会员")));
    }

    private boolean toastShows(String text) throws Exception {
        // Any toast with this text passes, even an earlier one, which is why the replayed answer
        // is checked only after the shadow is reset.
        return host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private boolean ticked(int plan) {
        // A plan is selected when its row is activated; 0 is the first row.
        return ((RecyclerView) host.top().findViewById(R.id.mRecycler)).getChildAt(plan).isActivated();
    }

    @Test
    public void vipScreenListsThePlans() throws Exception {
        Stage.newUser();
        host.launchHome();
        openVip();
        assertTrue(host.texts().containsAll(asList("月度会员", "12", "/月", "¥18", "季度会员", "/季", "¥54", "98", "/年",
                "专业测评", "解锁全部专业测评报告", "专属标识", "到期时间当前未开通")));
        TextView real = host.top().findViewById(R.id.tv_price_cross_line);
        // The crossed-out price is drawn with a strike-through.
        assertTrue((real.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(ticked(0) && !ticked(2));
        host.tap("年度会员");
        assertTrue(!ticked(0) && ticked(2));
    }

    @Test
    public void buysVipThroughWeChat() throws Exception {
        Stage.newUser();
        Host.installWeChat();
        Billing.setPaidForTests(true);
        host.launchHome();
        openVip();
        host.tap("季度会员");
        Stage.pay(host, "立即开通", 0);
        assertTrue(toastShows("购买成功"));
        assertTrue(host.waitFor(() -> "2".equals(LoginUtils.get().getUserInfo().getUserType())));
        // A quarterly plan ends three months from today, compared on the yyyy-MM-dd part only.
        String end = LocalDate.now().plusMonths(3).toString();
        assertEquals(end, LoginUtils.get().getUserInfo().getEndTime().substring(0, 10));
        host.top().onBackPressed();
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity));
        openVip();
        assertTrue(host.waitFor(() -> host.texts().contains("到期时间" + end)));
    }

    @Test
    public void onlyAPaidOrderMovesTheEndOnce() throws Exception {
        UserInfo user = Stage.newUser();
        host.launchHome();
        openVip();
        host.tap("立即开通");
        // Without WeChat installed the order fails at once.
        assertTrue(toastShows("支付失败"));
        Host.installWeChat();
        Stage.pay(host, "立即开通", 0);
        // WeChat reports success, but the backend finds the order unpaid.
        assertTrue(toastShows("购买失败"));
        host.toast();
        Stage.pay(host, "立即开通", -2);
        host.run(1000);
        // A cancel (-2) shows no toast.
        assertNull(host.toast());
        Stage.pay(host, "立即开通", -1);
        assertEquals("支付失败", host.toast());
        assertNull(Stage.server(user).getEndTime());
        // No failed or cancelled answer set an end date, on either the backend or the local user.
        assertNull(LoginUtils.get().getUserInfo().getEndTime());
        Billing.setPaidForTests(true);
        Stage.pay(host, "立即开通", 0);
        assertTrue(toastShows("购买成功"));
        String end = Stage.server(user).getEndTime();
        assertNotNull(end);
        ShadowToast.reset();
        // The same paid answer delivered again still toasts success but leaves the end date where
        // the first one put it.
        Stage.weChatAnswers(host, 0);
        assertTrue(toastShows("购买成功"));
        assertEquals(end, Stage.server(user).getEndTime());
    }

    @Test
    public void buysAPaidTestAndStartsIt() throws Exception {
        Stage.newUser();
        Host.installWeChat();
        Billing.setPaidForTests(true);
        host.launchHome();
        host.tap("你的压力指数有多高");
        assertTrue(host.waitFor(() -> host.texts().contains("四道题了解你最近的压力状态。")));
        host.tap("开始测试");
        // Starting a paid test with no tries left offers to buy one.
        assertTrue(host.texts().contains("你还没有测试次数，是否购买测试次数？"));
        Stage.pay(host, "购买", 0);
        assertTrue(toastShows("购买成功"));
        // After paying, the test itself opens.
        assertTrue(host.waitFor(() -> host.top() instanceof TestActivity));
    }
}
