/*
 * Drives the login, registration and login-password screens end to end under Robolectric against
 * the backend set up by the base class. Each test creates a user with newMobile, opens
 * LoginActivity directly or through MainActivity, types into fields and clicks, and then runs the
 * main looper until a server answer changes a view, a toast or the saved preferences. Activities
 * started by a screen are opened with follow. Activity results are handed back with receiveResult,
 * and timer services are built and started explicitly. Static countdown state in Constants is
 * reset before each test so every test starts from the same screen state.
 */
package com.allerel.cn.financial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.allerel.cn.financial.activity.ModifyLoginPwdActivity;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.activity.UserAgrreActivity;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.vcode.LoginPwdCodeTimerService;
import com.allerel.cn.financial.vcode.RegisterCodeTimerService;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: phone check, login, registration, login passwords and the expired session. */
public class AccountTest extends AppTestBase {

    @Before
    public void freshProcess() {
        // as in a new process: no countdown running and no earlier click (static state outlives a test here)
        Constants.registerCode = "";
        Constants.registerCodeTag = "1";
        Constants.loginPWD = "";
        Constants.loginPWDTag = "1";
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Advancing the looper clock 1100 ms first means the click guard, which remembers the previous
     * click, does not treat this click as a repeated tap and drop it.
     */
    private static void click(Activity a, int id) {
        pass(1100);
        a.findViewById(id).performClick();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean toast(String s) {
        // False while no toast has been shown, since equals on a null latest toast text returns
        // false.
        return s.equals(ShadowToast.getTextOfLatestToast());
    }

    /** LoginActivity as the Assets tab opens it while logged out. */
    private static LoginActivity loginScreen() {
        // setup() runs create, start and resume, so the screen is interactive on return; the extra
        // type 10 is the value the Assets tab passes, as the first test asserts.
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type", 10)).setup().get();
    }

    /**
     * Pass ll_layout_login for a registered number and ll_layout_register for a new one; the wait
     * fails with a timeout if the server answer leads to the other panel.
     */
    private static LoginActivity checkPhone(LoginActivity login, String mobile, int panel) {
        type(login, R.id.et_phone_number, mobile);
        click(login, R.id.btn_check);
        waitUntil(() -> shown(login, panel));
        return login;
    }

    @Test
    public void phoneCheckFromAssetsTabShowsPasswordPanelForRegisteredNumber() {
        String mobile = newMobile();
        backend.createUser(mobile, "abc123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Opening the Assets tab while logged out is what launches LoginActivity.
        main.findViewById(R.id.rbAssets).performClick();
        // Gives the tab switch 100 ms on the looper clock so the fragment can start LoginActivity
        // before follow looks for it.
        pass(100);
        LoginActivity login = follow(main, LoginActivity.class);
        // Pausing MainActivity while LoginActivity is on top lets the later resume refresh the
        // tab, as it would on a device.
        controller.pause();
        assertEquals(10, login.getIntent().getIntExtra("type", 0));
        assertEquals("登录/注册", text(login, R.id.title_textview));

        checkPhone(login, mobile, R.id.ll_layout_login);

        assertEquals("登录", text(login, R.id.title_textview));
        assertEquals(mobile, text(login, R.id.et_login_number));
        assertFalse(shown(login, R.id.ll_layout_register));

        type(login, R.id.et_pwds, "abc123");
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        // This result code tells MainActivity to show the Assets tab with the logged-in user.
        assertEquals(LoginActivity.LOGIN_TO_FRAGMENTASSETS, shadowOf(login).getResultCode());
        // The result is delivered by hand because Robolectric does not route results between
        // separately built activities.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        controller.resume();
        // The number is shown masked: for 13700000001 the tab shows 137****0001, the first three
        // and last four digits.
        String masked = mobile.substring(0, 3) + "****" + mobile.substring(7);
        waitUntil(() -> masked.equals(text(main, R.id.tv_assets_name)));
    }

    @Test
    public void phoneCheckRefusesInvalidAndEmptyNumbers() {
        LoginActivity login = loginScreen();
        // The check button starts disabled because the number field is empty.
        assertFalse(login.findViewById(R.id.btn_check).isEnabled());
        // This number has eleven digits but is still refused, so the check covers more than
        // length.
        type(login, R.id.et_phone_number, "12345678901");
        click(login, R.id.btn_check);
        pass(100);
        assertEquals("请输入合法手机号", ShadowToast.getTextOfLatestToast());
        // After the refusal the check panel stays visible and no other panel opens.
        assertTrue(shown(login, R.id.ll_layout_check));
    }

    @Test
    public void loginWithPasswordSavesSessionAndReturns() {
        String mobile = newMobile();
        backend.createUser(mobile, "abc123");
        LoginActivity login = checkPhone(loginScreen(), mobile, R.id.ll_layout_login);
        // The login button stays disabled until a password is typed.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.et_pwds, "abc123");
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(mobile, SPUtil.getString("user_info", "loginName"));
        assertNotEquals("", SPUtil.getString("user_info", "sessionId"));
        // The invite code is saved from a later answer than the login itself, so it is waited for
        // rather than asserted right away.
        waitUntil(() -> !"".equals(SPUtil.getString("user_info", "inviteCode")));
        // The push alias is saved under the mobile number in that preference file.
        assertEquals(mobile, login.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null));
    }

    @Test
    public void storedNumberIsPrefilledMaskedAndUsedForLogin() {
        String mobile = newMobile();
        backend.createUser(mobile, "abc123");
        // The first phone check stores the number; the activity opened next reads it back.
        checkPhone(loginScreen(), mobile, R.id.ll_layout_login);

        LoginActivity again = loginScreen();
        String masked = mobile.substring(0, 3) + "****" + mobile.substring(7);
        assertEquals(masked, text(again, R.id.et_phone_number));
        // Unlike on a fresh screen, the check button is enabled at once because the field is
        // prefilled.
        assertTrue(again.findViewById(R.id.btn_check).isEnabled());
        click(again, R.id.btn_check);
        waitUntil(() -> shown(again, R.id.ll_layout_login));
        assertEquals(masked, text(again, R.id.et_login_number));
        type(again, R.id.et_pwds, "abc123");
        click(again, R.id.btn_login);
        waitUntil(() -> toast("登录成功"));
        // The login panel shows the masked number, but the full number is what gets logged in and
        // saved.
        assertEquals(mobile, SPUtil.getString("user_info", "loginName"));
    }

    @Test
    public void loginFromBuyGoesToFirstMissingStep() {
        String mobile = newMobile();
        backend.createUser(mobile, "abc123");
        // These extras make LoginActivity behave as if it was opened from a purchase of debt 7,
        // not from the Assets tab.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                        .putExtra("debtId", "7").putExtra("buytag", 66).putExtra("isnewdebt", "false")).setup().get();
        checkPhone(login, mobile, R.id.ll_layout_login);
        type(login, R.id.et_pwds, "abc123");
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        // This user has no real name saved, so after login the purchase flow opens the real-name
        // step (fragment 20) with the debt id passed on.
        assertEquals(TitleGeneralActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(20, next.getIntExtra("fragment_id", 0));
        assertEquals("7", next.getStringExtra("debtId"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        String mobile = newMobile();
        backend.createUser(mobile, "abc123");
        LoginActivity login = checkPhone(loginScreen(), mobile, R.id.ll_layout_login);
        type(login, R.id.et_pwds, "wrong1");
        click(login, R.id.btn_login);
        waitUntil(() -> toast("密码错误"));
        assertFalse(login.isFinishing());
        // A refused login saves no session, so the stored session id stays empty.
        assertEquals("", SPUtil.getString("user_info", "sessionId"));
    }

    @Test
    public void registerWithSmsCodeOpensRealName() {
        String mobile = newMobile();
        LoginActivity login = checkPhone(loginScreen(), mobile, R.id.ll_layout_register);
        assertEquals("注册", text(login, R.id.title_textview));
        // Entering the registration panel already requests an SMS code; the toast marks the
        // server's answer.
        waitUntil(() -> toast("验证码获取成功"));
        Intent timer = shadowOf(login).getNextStartedService();
        assertEquals(RegisterCodeTimerService.class.getName(), timer.getComponent().getClassName());
        // Robolectric only records started services, so the countdown service is built from the
        // recorded intent and given start id 1 here.
        Robolectric.buildService(RegisterCodeTimerService.class, timer).create().startCommand(0, 1);
        assertEquals("(60s)后重发", text(login, R.id.tv_getcode));
        assertFalse(login.findViewById(R.id.tv_getcode).isEnabled());

        // SMS type "1" is the registration code type, the same type the Assets tests pass to
        // v1_send_code.
        type(login, R.id.et_code, backend.lastSmsCode(mobile, "1"));
        type(login, R.id.et_loginpwd, "abc123");
        // Register stays disabled until the agreement box is ticked on the next line.
        assertFalse(login.findViewById(R.id.btn_register).isEnabled());
        login.findViewById(R.id.cb_read).performClick();
        click(login, R.id.btn_register);
        waitUntil(login::isFinishing);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Registration finishes with the same result code as a login, so MainActivity returns to
        // the Assets tab.
        assertEquals(LoginActivity.LOGIN_TO_FRAGMENTASSETS, shadowOf(login).getResultCode());
        assertNotEquals("", SPUtil.getString("user_info", "sessionId"));
        Intent next = follow(login, TitleGeneralActivity.class).getIntent();
        assertEquals(20, next.getIntExtra("fragment_id", 0));
        // The real-name step is opened with buytype 2 after a registration.
        assertEquals(2, next.getIntExtra("buytype", 0));
    }

    @Test
    public void codeCountdownRunsAndEnds() {
        String mobile = newMobile();
        LoginActivity login = checkPhone(loginScreen(), mobile, R.id.ll_layout_register);
        Robolectric.buildService(RegisterCodeTimerService.class, shadowOf(login).getNextStartedService())
                .create().startCommand(0, 1);
        // One second on the looper clock takes the countdown from 60 to 59.
        pass(1000);
        assertEquals("(59s)后重发", text(login, R.id.tv_getcode));
        // Another 60 s ends the countdown, which restores the send label and re-enables the field.
        pass(60000);
        assertEquals("发送验证码", text(login, R.id.tv_getcode));
        assertTrue(login.findViewById(R.id.tv_getcode).isEnabled());
    }

    @Test
    public void wrongSmsCodeShowsServerMessage() {
        String mobile = newMobile();
        LoginActivity login = checkPhone(loginScreen(), mobile, R.id.ll_layout_register);
        waitUntil(() -> toast("验证码获取成功"));
        // Picks a code that surely differs from the real one: 111111 when the real code happens to
        // be 000000, otherwise 000000.
        String wrong = backend.lastSmsCode(mobile, "1").equals("000000") ? "111111" : "000000";
        type(login, R.id.et_code, wrong);
        type(login, R.id.et_loginpwd, "abc123");
        login.findViewById(R.id.cb_read).performClick();
        click(login, R.id.btn_register);
        waitUntil(() -> toast("验证码错误或已过期"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementLinkOpensAgreementPage() {
        LoginActivity login = checkPhone(loginScreen(), newMobile(), R.id.ll_layout_register);
        // A plain performClick, without the click guard delay, is enough because this is the first
        // click on this screen.
        login.findViewById(R.id.tv_auto_look).performClick();
        UserAgrreActivity page = follow(login, UserAgrreActivity.class);
        WebView web = page.findViewById(R.id.wv_user_agrre);
        assertEquals("https://www.app.example/api/registerRule", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void forgotLoginPasswordResetsBySmsCode() {
        String mobile = newMobile();
        backend.createUser(mobile, "abc123");
        LoginActivity login = checkPhone(loginScreen(), mobile, R.id.ll_layout_login);
        type(login, R.id.et_pwds, "abc123");
        login.findViewById(R.id.tv_forget_password).performClick();
        ModifyLoginPwdActivity modify = follow(login, ModifyLoginPwdActivity.class);
        assertEquals("忘记登录密码", text(modify, R.id.title_textview));
        // The forgotten-password screen requests a code as soon as it opens and then starts its
        // own countdown service.
        waitUntil(() -> toast("验证码获取成功"));
        assertEquals(LoginPwdCodeTimerService.class.getName(),
                shadowOf(modify).getNextStartedService().getComponent().getClassName());

        // SMS type "3" is the code type for login-password changes.
        type(modify, R.id.et_code, backend.lastSmsCode(mobile, "3"));
        type(modify, R.id.et_new_pwd, "new456");
        click(modify, R.id.btn_modify_pwd);
        waitUntil(modify::isFinishing);

        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // The reset screen finishes with result code 200, which LoginActivity handles by clearing
        // the password field.
        assertEquals(200, shadowOf(modify).getResultCode());
        shadowOf(login).receiveResult(new Intent(login, ModifyLoginPwdActivity.class), 200, null);
        assertEquals("", text(login, R.id.et_pwds));
        type(login, R.id.et_pwds, "new456");
        click(login, R.id.btn_login);
        waitUntil(() -> toast("登录成功"));
    }

    @Test
    public void changeLoginPasswordFromSettingsByOldPasswordLogsOut() {
        String mobile = loggedInUser();
        // fragment_id 19 opens the settings page inside TitleGeneralActivity.
        TitleGeneralActivity settings = Robolectric.buildActivity(TitleGeneralActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TitleGeneralActivity.class).putExtra("fragment_id", 19))
                .setup().get();
        settings.findViewById(R.id.ll_setting_loginpwd).performClick();
        ModifyLoginPwdActivity modify = follow(settings, ModifyLoginPwdActivity.class);
        assertEquals("修改登录密码", text(modify, R.id.title_textview));
        // The modify button starts disabled; both password fields must be filled.
        assertFalse(modify.findViewById(R.id.btn_modify_pwd).isEnabled());

        type(modify, R.id.et_old_pwd, "wrong1");
        type(modify, R.id.et_new_pwd, "new456");
        click(modify, R.id.btn_modify_pwd);
        // A wrong old password only shows the server's message; the screen stays open for another
        // try.
        waitUntil(() -> toast("原密码错误"));

        type(modify, R.id.et_old_pwd, "abc123");
        click(modify, R.id.btn_modify_pwd);
        waitUntil(modify::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // A successful change clears the session and sends the user to LoginActivity.
        LoginActivity login = follow(modify, LoginActivity.class);
        assertEquals("", SPUtil.getString("user_info", "sessionId"));
        checkPhone(login, mobile, R.id.ll_layout_login);
        type(login, R.id.et_pwds, "new456");
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        // Logging in from a screen opened after a password change starts MainActivity, rather than
        // only finishing with a result.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeLoginPasswordBySmsCodeRefusesWrongCodeThenLogsOut() {
        String mobile = loggedInUser();
        ModifyLoginPwdActivity modify = Robolectric.buildActivity(ModifyLoginPwdActivity.class).setup().get();
        // This link switches the screen to the SMS-code mode, which requests a code and shows the
        // number row.
        modify.findViewById(R.id.tv_forget_pwd).performClick();
        waitUntil(() -> toast("验证码获取成功"));
        assertTrue(shown(modify, R.id.ll_login_number));
        String code = backend.lastSmsCode(mobile, "3");

        type(modify, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(modify, R.id.et_new_pwd, "new456");
        click(modify, R.id.btn_modify_pwd);
        waitUntil(() -> toast("验证码错误或已过期"));

        type(modify, R.id.et_code, code);
        click(modify, R.id.btn_modify_pwd);
        waitUntil(modify::isFinishing);
        // The LoginActivity opened after a change made by SMS code carries enters = 10.
        assertEquals(10, follow(modify, LoginActivity.class).getIntent().getIntExtra("enters", 0));
        assertEquals("", SPUtil.getString("user_info", "sessionId"));
    }

    @Test
    public void expiredSessionOnAssetsTabSendsToLogin() {
        // The backend does not know this session id, so its first request answers that the session
        // has expired.
        SPUtil.put("user_info", "sessionId", "expired");
        SPUtil.put("user_info", "loginName", newMobile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbAssets).performClick();
        // The app clears the saved session when the server reports it expired; waiting on that
        // keeps the follow below in order.
        waitUntil(() -> "".equals(SPUtil.getString("user_info", "sessionId")));
        LoginActivity login = follow(main, LoginActivity.class);
        // backmain = 1 makes the back arrow start MainActivity instead of only finishing.
        assertEquals(1, login.getIntent().getIntExtra("backmain", 0));

        login.findViewById(R.id.title_back_imageview).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
