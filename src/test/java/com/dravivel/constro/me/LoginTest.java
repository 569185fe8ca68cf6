/*
 * Drives the login screens reached from the Me tab: the WeChat login screen, phone login with its
 * field checks and links, registration, and WeChat login with its ok, cancel and denied answers.
 * Each test starts from the backend prepared by Host.backend() in @Before. It taps views by their
 * visible text and waits until the top activity changes. The helpers thirdLogin, go, type and
 * backOnMe chain these steps. backOnMe is the shared end check: the Me tab shows the expected name
 * and LoginUtils holds a login.
 */
package com.dravivel.constro.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvilia.chrome.ChromeActivity;
import com.dravivel.constro.Host;
import com.dravivel.constro.MainActivity;
import com.dravivel.constro.R;
import com.dravivel.constro.login.LoginActivity;
import com.dravivel.constro.login.RegisterActivity;
import com.dravivel.constro.login.ThirdLoginActivity;
import com.dravivel.constro.wxapi.WXEntryActivity;
import com.elremex.constellation.base.user.UserInfo;
import com.elremex.constellation.base.utils.LoginUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Phone login, register and WeChat login, from the Me tab, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    @Before
    public void backend() {
        // Runs before each test, so every test starts against the backend that Host.backend()
        // prepares.
        Host.backend();
    }

    /** From the Me tab's 登录 to the WeChat login screen. */
    private void thirdLogin() throws Exception {
        host.launchHome();
        host.tap("我的");
        host.tap("登录");
        assertTrue(host.waitFor(() -> host.top() instanceof ThirdLoginActivity));
    }

    private void go(String text, Class<?> screen) throws Exception {
        host.tap(text);
        // The screen's simple name is the assertion message, so a failed wait names the screen
        // that never came up.
        assertTrue(screen.getSimpleName(), host.waitFor(() -> screen.isInstance(host.top())));
    }

    private void type(int id, String text) {
        // The id may name the text field itself or a wrapper whose child 0 is the field. If that
        // child is not a TextView, the cast throws.
        View v = host.top().findViewById(id);
        ((TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(0))).setText(text);
    }

    private void backOnMe(String name) throws Exception {
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity));
        assertEquals(name, ((TextView) host.top().findViewById(R.id.tv_username)).getText().toString());
        // Checks the stored session as well as the label, so a screen that only shows the name
        // still fails.
        assertTrue(LoginUtils.get().isLogin());
    }

    @Test
    public void phoneLoginFromTheMeTab() throws Exception {
        thirdLogin();
        go("手机号登录", LoginActivity.class);
        type(R.id.et_phone, "13800000000");
        type(R.id.input_pwd, "123456");
        host.tap("我已阅读并同意");
        host.tap("登录");
        // The expected names follow the phone's last four digits: 13800000000 gives 星友0000 here,
        // and 13700004321 gives 星友4321 in registerFromTheMeTab.
        backOnMe("星友0000");
        assertEquals("登陆成功", host.toast());
        assertEquals("10000", LoginUtils.get().getUserInfo().getUserId());
    }

    @Test
    public void loginChecksEachFieldThePasswordAndLinks() throws Exception {
        host.launchHome();
        host.start(new Intent(Host.app(), LoginActivity.class));
        // Each tap with one more field filled brings the next toast, so the checks run in order:
        // phone, then password, then agreement.
        host.tap("登录");
        assertEquals("请输入手机号", host.toast());
        type(R.id.et_phone, "13800000000");
        host.tap("登录");
        assertEquals("请输入密码", host.toast());
        type(R.id.input_pwd, "654321");
        host.tap("登录");
        assertEquals("请勾选同意隐私政策和用户协议后登录", host.toast());
        host.tap("我已阅读并同意");
        host.tap("登录");
        // The password 654321 differs from the 123456 that logs in above. The failure toast
        // arrives after the request, so the test waits for it instead of reading it at once.
        assertTrue(host.waitFor(() -> "登录失败".equals(host.toast())));
        assertFalse(LoginUtils.get().isLogin());
        // Each link must open the browser, and finishing it must land back on LoginActivity before
        // the next link is tried.
        for (String link : new String[]{"《用户协议》", "《隐私政策》"}) {
            go(link, ChromeActivity.class);
            host.top().finish();
            assertTrue(host.waitFor(() -> host.top() instanceof LoginActivity));
        }
        go("注册账号", RegisterActivity.class);
        go("已有账号？立即登录", LoginActivity.class);
        go("其他方式登录", ThirdLoginActivity.class);
    }

    @Test
    public void registerFromTheMeTab() throws Exception {
        thirdLogin();
        go("注册账号", RegisterActivity.class);
        type(R.id.et_phone, "13700004321");
        type(R.id.input_pwd, "secret");
        // The repeat differs from the password only in case, so the mismatch check is
        // case-sensitive.
        type(R.id.et_pwd_again, "secreT");
        host.tap("我已阅读并同意");
        host.tap("注册并登录");
        assertEquals("两次密码不一致", host.toast());
        type(R.id.et_pwd_again, "secret");
        host.tap("注册并登录");
        backOnMe("星友4321");
    }

    /** Plays the WeChat app's answer to the login request. */
    private void answer(int errCode) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.transaction = "login_weixin";
        // The nanoTime suffix gives each answer in one test its own code.
        resp.code = "code" + System.nanoTime();
        host.answerAsWeChat(WXEntryActivity.class, resp);
    }

    @Test
    public void weChatLoginFromTheMeTab() throws Exception {
        // WeChat is installed before the tap; the next test shows the toast that appears when it
        // is missing.
        Host.installWeChat();
        thirdLogin();
        host.tap("我已阅读并同意");
        host.tap("微信一键登录");
        answer(BaseResp.ErrCode.ERR_OK);
        assertTrue(host.waitFor(() -> LoginUtils.get().isLogin()));
        UserInfo user = LoginUtils.get().getUserInfo();
        assertTrue(user.getUserName(), user.getUserName().startsWith("微信星友"));
        backOnMe(user.getUserName());
    }

    @Test
    public void weChatLoginCancelErrorAndMissingApp() throws Exception {
        thirdLogin();
        host.tap("微信一键登录");
        // With the agreement unchecked, the WeChat button stops at the agreement toast.
        assertEquals("请勾选同意隐私政策和用户协议后登录", host.toast());
        host.tap("我已阅读并同意");
        host.tap("微信一键登录");
        // WeChat is not installed yet here, so the tap fails at once with this toast.
        assertEquals("登陆失败了", host.toast());
        Host.installWeChat();
        host.tap("微信一键登录");
        answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(host.waitFor(() -> "登陆取消".equals(host.toast())));
        host.tap("微信一键登录");
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertTrue(host.waitFor(() -> "登陆失败了".equals(host.toast())));
        // Neither a cancel nor a denial leaves the WeChat login screen or stores a login.
        assertTrue(host.top() instanceof ThirdLoginActivity);
        assertFalse(LoginUtils.get().isLogin());
    }
}
