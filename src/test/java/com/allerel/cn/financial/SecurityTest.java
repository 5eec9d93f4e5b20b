package com.allerel.cn.financial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allerel.cn.financial.activity.CircleIndicatorActivity;
import com.allerel.cn.financial.activity.FingerPrintActiviy;
import com.allerel.cn.financial.activity.ModifyPayPwdActivity;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.bean.UserInfoBean;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.SharePrefUtil;
import com.allerel.cn.financial.vcode.PayPwdCodeTimerService;
import com.allerel.cn.financial.view.ShSwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import applock.GestureEditActivity;
import applock.LogoutGestrueActivity;
import applock.PreferenceUtils;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: settings, real name, bank card, trade password, logout, gesture and fingerprint locks. */
public class SecurityTest extends AppTestBase {

    /**
     * Weights for the 17 body digits of the ID number; the check character is picked by the
     * weighted sum modulo 11.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    @Before
    public void freshProcess() {
        // static state that a new process would start with
        TitleGeneralActivity.isOnBackPressed = true;
        Constants.payPWD = "";
        // The forgotten-password test expects this flag to be back at "1" once the resend
        // countdown has run out.
        Constants.payPWDTag = "1";
    }

    @After
    public void dropFakeKeyStore() {
        // Tests that insert the fake key store put it first among all providers; without this it
        // would keep answering "AndroidKeyStore" in later tests. Removing a provider that is not
        // installed does nothing.
        Security.removeProvider("AndroidKeyStore");
    }

    // ---- helpers ----

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static void click(Activity a, int id) {
        // Moves the clock 1100 ms forward before every tap, so taps made one right after another
        // are spaced apart in app time.
        pass(1100);
        a.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A valid 18-digit ID number belonging to this mobile. */
    private static String idCard(String mobile) {
        // For an 11-digit mobile this is 4 + 10 + 3 = 17 digits, and different mobiles give
        // different ID numbers.
        String base = "5101" + mobile.substring(1) + "777";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (base.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The remainder 0..10 indexes the check characters: 0 gives '1', 2 gives 'X', 10 gives
        // '2'.
        return base + "10X98765432".charAt(sum % 11);
    }

    /** Calls the backend as the logged-in user (to prepare a state a user reached earlier). */
    private static void call(String service, String... kv) throws Exception {
        // The session id saved at login goes first. Each value is URL-encoded; the names are used
        // as they are.
        StringBuilder body = new StringBuilder("sessionid=" + SPUtil.getString("user_info", "sessionId"));
        // kv alternates name and value. An odd count throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "api/" + service).openConnection();
        // Sending a body turns the request into a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        String answer = out.toString("UTF-8");
        // A refused setup call fails the test here with the raw answer, not later as a confusing
        // screen mismatch.
        if (!answer.contains("\"code\":\"1\"")) {
            throw new AssertionError(service + " -> " + answer);
        }
    }

    /** A logged-in user who has done the first `steps` of: real name, bank card, trade password 135790. */
    private static String user(int steps) throws Exception {
        String mobile = loggedInUser();
        // The steps build on each other in the order the app walks them: real name, then bank
        // card, then trade password.
        if (steps >= 1) {
            call("v1_save_realName", "realName", "王五", "idCard", idCard(mobile));
        }
        if (steps >= 2) {
            call("v1_save_bankcard", "bank", "01020000", "cardId", "62220200" + mobile, "mobile", mobile);
        }
        if (steps >= 3) {
            call("v1_save_payPassowrd", "pwd", "135790");
        }
        return mobile;
    }

    private static TitleGeneralActivity page(int fragmentId) {
        return Robolectric.buildActivity(TitleGeneralActivity.class,
                new Intent(app(), TitleGeneralActivity.class).putExtra("fragment_id", fragmentId)).setup().get();
    }

    /** The settings page (TGA#19) with both answers shown. */
    private static TitleGeneralActivity settings(String mobile) {
        TitleGeneralActivity s = page(19);
        // An 11-digit mobile masks to 3 + 4 + 4 characters, e.g. 13800001111 becomes 138****1111.
        String masked = mobile.substring(0, 3) + "****" + mobile.substring(7);
        waitUntil(() -> masked.equals(text(s, R.id.tv_setting_phone)));
        // Waits for every request to be answered as well, so no late answer changes the page after
        // the test reads it.
        waitUntil(AppTestBase::answered);
        return s;
    }

    /** The page's own fragment, which every answer of the page goes to. */
    private static HttpManager.Requester fragment(TitleGeneralActivity a) {
        // Returns the first fragment that takes answers; the page is expected to hold only one.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof HttpManager.Requester) {
                return (HttpManager.Requester) f;
            }
        }
        throw new AssertionError("no fragment");
    }

    private static boolean on(Activity a, int switchId) {
        return ((ShSwitchView) a.findViewById(switchId)).isOn();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Draws a gesture through the given points (1-9, row by row) on the drawing area in the container. */
    private static void draw(Activity a, int containerId, int... points) {
        // The touch-taking view is the first child of the container's first child, so a change to
        // that layout breaks this helper.
        View line = ((ViewGroup) ((ViewGroup) a.findViewById(containerId)).getChildAt(0)).getChildAt(0);
        // The 3×3 grid is a square with side min(w, h), centred in the area. For 900×1200 the cell
        // is 300 and the grid starts 150 from the top.
        float w = line.getWidth(), h = line.getHeight(), cell = Math.min(w, h) / 3f;
        assertTrue("drawing area has no size", cell > 0);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int p = points[i] - 1;
            // Point p sits at column p % 3, row p / 3. In the 900×1200 case point 6 (p = 5) is at
            // x = 750, y = 600.
            float x = (w - cell * 3) / 2f + cell * (p % 3 + 0.5f), y = (h - cell * 3) / 2f + cell * (p / 3 + 0.5f);
            // Every event has the same timestamps. Only the first is DOWN; the UP comes once, at
            // the last point.
            line.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == points.length - 1) {
                line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Lets the work the drawing posted run before the caller reads the tip text.
        pass(10);
    }

    /** Taps the key with this code on the keyboard view. */
    private static void press(KeyboardView view, int code) {
        for (Keyboard.Key k : view.getKeyboard().getKeys()) {
            if (k.codes[0] == code) {
                // Key coordinates are relative to the keyboard, so the padding is added to hit the
                // key's centre in view coordinates.
                float x = view.getPaddingLeft() + k.x + k.width / 2f, y = view.getPaddingTop() + k.y + k.height / 2f;
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // The UP follows 50 ms after the DOWN, so the keyboard reads a short tap.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private static ShadowFingerprintManager fingerprints() {
        return Shadow.extract(app().getSystemService(FingerprintManager.class));
    }

    // ---- settings overview ----

    @Test
    public void settingsFromAssetsTabShowAccountAndRouteToRealName() throws Exception {
        String mobile = user(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbAssets).performClick();
        pass(10);
        String masked = mobile.substring(0, 3) + "****" + mobile.substring(7);
        waitUntil(() -> masked.equals(text(main, R.id.tv_assets_name)));
        click(main, R.id.iv_setting);
        TitleGeneralActivity s = follow(main, TitleGeneralActivity.class);
        assertEquals(19, s.getIntent().getIntExtra("fragment_id", -1));
        waitUntil(() -> masked.equals(text(s, R.id.tv_setting_phone)) && answered());
        assertEquals("个人设置", text(s, R.id.tv_title));
        assertEquals("未添加", text(s, R.id.tv_setting_mybankcard));
        assertTrue(shown(s, R.id.iv_no_real));

        // without a real name the card and trade-password rows lead to the real-name page first
        click(s, R.id.ll_setting_paypwd);
        TitleGeneralActivity realName = follow(s, TitleGeneralActivity.class);
        assertEquals("安全认证", text(realName, R.id.tv_title));
        assertNotNull(realName.findViewById(R.id.et_ld_card));
    }

    @Test
    public void settingsShowMaskedRealNameCardAndTradePasswordState() throws Exception {
        String mobile = user(3);
        TitleGeneralActivity s = settings(mobile);
        String id = idCard(mobile);
        assertEquals("王五(" + id.substring(0, 3) + "*****" + id.substring(14) + ")", text(s, R.id.tv_setting_realname));
        assertFalse(shown(s, R.id.iv_no_real));
        assertFalse(s.findViewById(R.id.ll_setting_realname).isEnabled());
        String card = "62220200" + mobile;
        String shownCard = "工商银行(6222****" + card.substring(card.length() - 4) + ")";
        waitUntil(() -> shownCard.equals(text(s, R.id.tv_setting_mybankcard)));
        assertEquals(shownCard, text(s, R.id.tv_setting_mybankcard));
        assertEquals("修改", text(s, R.id.tv_setting_paypwd));
    }

    @Test
    public void tradePasswordRowTappedBeforeTheAnswersLeadsToRealName() throws Exception {
        user(0);
        // no answer has come yet (here: the server is out of reach)
        HttpManager.BASE_URL = "http://127.0.0.1:9/";
        TitleGeneralActivity s = page(19);
        waitUntil(AppTestBase::answered);
        s.findViewById(R.id.ll_setting_paypwd).performClick();
        // Without any answer the page can't know about a real name, so the trade-password row must
        // open the real-name page (20).
        assertEquals(20, shadowOf(s).getNextStartedActivity().getIntExtra("fragment_id", -1));
    }

    // ---- real name ----

    @Test
    public void realNameTypedOnNumberKeyboardIsVerifiedAndLeadsToBankCard() throws Exception {
        String mobile = user(0);
        TitleGeneralActivity s = settings(mobile);
        click(s, R.id.ll_setting_realname);
        TitleGeneralActivity page = follow(s, TitleGeneralActivity.class);
        type(page, R.id.et_real_name, "王五");
        TextView idField = page.findViewById(R.id.et_ld_card);
        idField.requestFocus();
        KeyboardView keyboard = null;
        ViewGroup content = page.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof KeyboardView) {
                keyboard = (KeyboardView) content.getChildAt(i);
            }
        }
        assertNotNull("number keyboard shown", keyboard);
        String id = idCard(mobile);
        pass(10);
        // A wrong last digit is typed and then deleted, so the delete key is tested too. Key codes
        // match the typed characters, 'X' included.
        for (char c : (id.substring(0, 17) + "5").toCharArray()) {
            press(keyboard, c);
        }
        press(keyboard, Keyboard.KEYCODE_DELETE);
        press(keyboard, id.charAt(17));
        assertEquals(id, idField.getText().toString());
        assertTrue(page.findViewById(R.id.Tik).isEnabled());

        click(page, R.id.Tik);
        waitUntil(page::isFinishing);
        assertEquals("认证成功", toast());
        assertEquals(id, SPUtil.getString("user_info", "idCard"));
        TitleGeneralActivity next = follow(page, TitleGeneralActivity.class);
        assertEquals(23, next.getIntent().getIntExtra("fragment_id", -1));
        // opened from settings, not from a purchase: the chain must not end on the buy page
        assertEquals(0, next.getIntent().getIntExtra("buytype", -1));
    }

    @Test
    public void realNameRefusesShortAndWrongIdNumbers() throws Exception {
        user(0);
        TitleGeneralActivity page = page(20);
        type(page, R.id.et_real_name, "王五");
        // Fourteen digits: the button stays off before any request is sent.
        type(page, R.id.et_ld_card, "51010119900101");
        assertFalse(page.findViewById(R.id.Tik).isEnabled());

        // Eighteen digits turn the button on; the refusal only shows up after the tap.
        type(page, R.id.et_ld_card, "510101199001011234");
        click(page, R.id.Tik);
        waitUntil(() -> "身份证号码不正确".equals(toast()));
        assertFalse(page.isFinishing());
    }

    // ---- bank card ----

    @Test
    public void bankCardIsRecognisedBoundAndLeadsToTradePassword() throws Exception {
        String mobile = user(1);
        TitleGeneralActivity s = settings(mobile);
        click(s, R.id.ll_setting_mybankcard);
        TitleGeneralActivity page = follow(s, TitleGeneralActivity.class);
        waitUntil(() -> "王五".equals(text(page, R.id.tv_real_name)));
        type(page, R.id.et_bankcard_number, "6222020200" + mobile.substring(2));
        click(page, R.id.tv_bank_name);
        waitUntil(() -> "工商银行".equals(text(page, R.id.tv_bank_name)));
        assertEquals("限额：单笔50000元 单日50000元 单月1500000元", text(page, R.id.tv_bank_limit));
        assertTrue(page.findViewById(R.id.btn_add_bankcard_sure).isEnabled());

        click(page, R.id.btn_add_bankcard_sure);
        waitUntil(page::isFinishing);
        assertEquals("01020000", SPUtil.getString("user_info", "bankCode"));
        TitleGeneralActivity next = follow(page, TitleGeneralActivity.class);
        assertEquals(28, next.getIntent().getIntExtra("fragment_id", -1));
        assertEquals(0, next.getIntent().getIntExtra("buytype", -1));
    }

    @Test
    public void unknownCardNumberOpensBankListAndMismatchShowsReservedPhone() throws Exception {
        user(1);
        TitleGeneralActivity page = page(23);
        waitUntil(() -> "王五".equals(text(page, R.id.tv_real_name)));
        type(page, R.id.et_bankcard_number, "6999990000000001");
        click(page, R.id.tv_bank_name);
        waitUntil(() -> "无法识别该卡所属银行，请手动选择".equals(toast()));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView banks = popup.getContentView().findViewById(R.id.lv_bank_list);
        waitUntil(() -> banks.getAdapter() != null);
        // Six banks in the list; position 1 is the second entry.
        assertEquals(6, banks.getAdapter().getCount());
        banks.performItemClick(null, 1, 1);
        assertEquals("农业银行", text(page, R.id.tv_bank_name));
        assertEquals("限额：单笔20000元 单日:50000元 单月:1000000元", text(page, R.id.tv_bank_limit));
        assertFalse(popup.isShowing());
        // the number corrected to an ICBC card while 农业银行 stays chosen: the server refuses and the reserved-phone row appears
        type(page, R.id.et_bankcard_number, "6222020000000001");
        assertEquals("农业银行", text(page, R.id.tv_bank_name));
        click(page, R.id.btn_add_bankcard_sure);
        waitUntil(() -> "卡号与所选银行不符，请核对".equals(toast()));
        assertTrue(shown(page, R.id.linearlayout));
        assertFalse(page.isFinishing());
    }

    @Test
    public void addCardPageKeepsTheNameWhenUserInfoFails() throws Exception {
        user(1);
        TitleGeneralActivity page = page(23);
        waitUntil(() -> "王五".equals(text(page, R.id.tv_real_name)));
        // the stand-in answers v1_get_user with data or -2 only: the page gets an error without data
        fragment(page).RequestData(HttpManager.gson.fromJson("{\"code\":\"-1\",\"message\":\"系统繁忙\"}", UserInfoBean.class));
        assertEquals("王五", text(page, R.id.tv_real_name));
    }

    @Test
    public void bankLimitsListShowsEveryBank() throws Exception {
        user(1);
        TitleGeneralActivity add = page(23);
        click(add, R.id.tv_see_bank);
        TitleGeneralActivity page = follow(add, TitleGeneralActivity.class);
        assertEquals("快捷支付限额表", text(page, R.id.tv_title));
        ListView list = page.findViewById(R.id.lv_choose_bank);
        waitUntil(() -> list.getAdapter().getCount() == 6);
        // Row 5 is the last of the six.
        View row = list.getAdapter().getView(5, null, list);
        assertEquals("招商银行", ((TextView) row.findViewById(R.id.tv_add_bankname)).getText().toString());
        assertEquals("单笔50000元,  单日200000元,  单月5000000元",
                ((TextView) row.findViewById(R.id.tv_add_bank_limit)).getText().toString());
    }

    // ---- complete card info ----

    @Test
    public void cardInfoIsCompletedWithBranchAndCity() throws Exception {
        String mobile = user(2);
        TitleGeneralActivity s = settings(mobile);
        click(s, R.id.ll_setting_mybankcard);
        pass(10);
        // the page asks for the card twice, and a late answer would reset the province and city codes
        waitUntil(() -> s.findViewById(R.id.tv_bank) != null && "工商银行".equals(text(s, R.id.tv_bank)) && answered());
        assertEquals("我的银行卡", text(s, R.id.tv_title));
        assertEquals("6222 ****  ****  **** " + mobile.substring(7), text(s, R.id.tv_bank_info_code));
        type(s, R.id.et_bankcard_number, "深圳科技园支行");
        // A branch alone is not enough; the city must be chosen as well.
        assertFalse(s.findViewById(R.id.btn_save).isEnabled());

        click(s, R.id.tv_choose_city);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirms the picker's default choice without changing it.
        popup.getContentView().findViewById(R.id.tv_address_ok).performClick();
        String city = text(s, R.id.tv_choose_city);
        assertEquals("广东省 广州市", city);
        assertTrue(s.findViewById(R.id.btn_save).isEnabled());
        click(s, R.id.btn_save);
        waitUntil(() -> ShadowToast.showedToast("完善银行卡信息成功"));

        // A freshly opened page must load the saved city and branch from the server.
        TitleGeneralActivity again = page(25);
        waitUntil(() -> city.equals(text(again, R.id.tv_choose_city)));
        assertEquals("深圳科技园支行", text(again, R.id.et_bankcard_number));
    }

    // ---- trade password ----

    @Test
    public void tradePasswordIsSetFromSettings() throws Exception {
        String mobile = user(2);
        TitleGeneralActivity s = settings(mobile);
        click(s, R.id.ll_setting_paypwd);
        TitleGeneralActivity page = follow(s, TitleGeneralActivity.class);
        assertTrue(page.findViewById(R.id.et_paypwd_confirm) != null);
        type(page, R.id.et_paypwd, "246810");
        type(page, R.id.et_paypwd_confirm, "246810");
        click(page, R.id.btn_certification_commit);
        waitUntil(page::isFinishing);
        assertEquals("设置交易密码成功", toast());
        TitleGeneralActivity back = settings(mobile);
        waitUntil(() -> "修改".equals(text(back, R.id.tv_setting_paypwd)));
    }

    @Test
    public void tradePasswordRefusesMismatchAndLoginPassword() throws Exception {
        user(2);
        TitleGeneralActivity page = page(28);
        type(page, R.id.et_paypwd, "246810");
        type(page, R.id.et_paypwd_confirm, "246811");
        click(page, R.id.btn_certification_commit);
        assertEquals("两次密码不一致", toast());

        type(page, R.id.et_paypwd, "abc123");
        type(page, R.id.et_paypwd_confirm, "abc123");
        click(page, R.id.btn_certification_commit);
        waitUntil(() -> "登录密码和交易密码不能相同".equals(toast()));
        assertFalse(page.isFinishing());
    }

    @Test
    public void tradePasswordIsChangedWithTheOldOne() throws Exception {
        String mobile = user(3);
        TitleGeneralActivity s = settings(mobile);
        click(s, R.id.ll_setting_paypwd);
        ModifyPayPwdActivity modify = follow(s, ModifyPayPwdActivity.class);
        assertFalse(shown(modify, R.id.ll_login_number));
        type(modify, R.id.et_old_pwd, "000000");
        type(modify, R.id.et_new_pwd, "246810");
        click(modify, R.id.btn_modify_pwd);
        waitUntil(() -> "原交易密码错误".equals(toast()));

        type(modify, R.id.et_old_pwd, "135790");
        click(modify, R.id.btn_modify_pwd);
        waitUntil(modify::isFinishing);
        assertEquals("重置密码成功", toast());
    }

    @Test
    public void forgottenTradePasswordIsResetWithSmsCode() throws Exception {
        String mobile = user(3);
        ModifyPayPwdActivity modify = Robolectric.buildActivity(ModifyPayPwdActivity.class,
                new Intent(app(), ModifyPayPwdActivity.class)).setup().get();
        click(modify, R.id.tv_forget_pwd);
        Intent started = shadowOf(modify).getNextStartedService();
        assertEquals(PayPwdCodeTimerService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PayPwdCodeTimerService.class, started).create().startCommand(0, 1);
        pass(10);
        assertEquals("(60s)后重发", text(modify, R.id.tv_getcode));
        waitUntil(() -> "验证码获取成功".equals(toast()));

        // The wrong code is picked so it always differs from the last code sent: 111111 if that
        // code is 000000, else 000000.
        type(modify, R.id.et_code, "000000".equals(backend.lastSmsCode(mobile, "2")) ? "111111" : "000000");
        type(modify, R.id.et_new_pwd, "246810");
        click(modify, R.id.btn_modify_pwd);
        waitUntil(() -> "验证码错误或已过期".equals(toast()));

        type(modify, R.id.et_code, backend.lastSmsCode(mobile, "2"));
        click(modify, R.id.btn_modify_pwd);
        waitUntil(modify::isFinishing);
        assertEquals("重置密码成功", toast());
        // Lets the 60-second resend countdown run to its end.
        pass(60000);
        assertEquals("1", Constants.payPWDTag);
    }

    // ---- logout ----

    @Test
    public void logoutClearsSessionPushAliasAndLocks() throws Exception {
        String mobile = user(0);
        // Sets an alias and tag first, so the logout has something to clear.
        JPushInterface.setAliasAndTags(app(), mobile, Collections.singleton("Login"), null);
        PreferenceUtils.setPrefString(app(), mobile, "1236");
        PreferenceUtils.setPrefBoolean(app(), "isOn", true);
        SharePrefUtil.saveString(app(), "calender", "2024-01-01");
        TitleGeneralActivity s = settings(mobile);
        click(s, R.id.btn_logout);
        waitUntil(s::isFinishing);
        assertEquals("退出登录", toast());
        assertEquals("", SPUtil.getString("user_info", "sessionId"));
        assertEquals("", PreferenceUtils.getPrefString(app(), mobile, ""));
        assertFalse(PreferenceUtils.getPrefBoolean(app(), "isOn", false));
        assertEquals("", SharePrefUtil.getString(app(), "calender", ""));
        SharedPreferences push = app().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        // The alias must be set to an empty string; a null default tells a missing alias apart
        // from an empty one.
        assertEquals("", push.getString("alias", null));
        assertEquals(Collections.singleton("noLogin"), push.getStringSet("tags", null));
    }

    @Test
    public void aliasRetryAfterATimeoutClearsTheAliasAfterThePageClosed() throws Exception {
        String mobile = user(0);
        ActivityController<TitleGeneralActivity> c = Robolectric.buildActivity(TitleGeneralActivity.class,
                new Intent(app(), TitleGeneralActivity.class).putExtra("fragment_id", 19)).setup();
        waitUntil(() -> text(c.get(), R.id.tv_setting_phone).contains("****") && answered());
        // Reads the private field by name, so renaming it breaks this test.
        java.lang.reflect.Field callback = fragment(c.get()).getClass().getDeclaredField("mAliasCallback");
        callback.setAccessible(true);
        TagAliasCallback aliasCallback = (TagAliasCallback) callback.get(fragment(c.get()));
        // The page is destroyed before the callback fires, so the retry has to work without it.
        c.pause().stop().destroy();
        JPushInterface.setAliasAndTags(app(), mobile, Collections.singleton("Login"), null);
        // the stand-in never times out: the push SDK's timeout answer to logout's alias call, after the page closed
        aliasCallback.gotResult(6002, "", Collections.singleton("noLogin"));
        // Gives the delayed retry time to run.
        pass(60 * 1000);
        SharedPreferences push = app().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        assertEquals("", push.getString("alias", null));
    }

    // ---- gesture lock ----

    @Test
    public void gestureIsDrawnTwiceAndTurnsTheSwitchOn() throws Exception {
        String mobile = user(0);
        TitleGeneralActivity s = settings(mobile);
        assertFalse(on(s, R.id.switch_touch));
        click(s, R.id.ll_setting_touch);
        // Peeking leaves the started activity in the queue.
        Intent request = shadowOf(s).peekNextStartedActivityForResult().intent;
        GestureEditActivity edit = follow(s, GestureEditActivity.class);
        draw(edit, R.id.gesture_edit_container, 1, 2, 3);
        // Three points are below the four-point minimum.
        assertEquals("最少连接4个点，请重新绘制", text(edit, R.id.text_tip_edit));
        draw(edit, R.id.gesture_edit_container, 1, 2, 3, 6);
        assertEquals("请再次绘制解锁图案", text(edit, R.id.text_tip_edit));
        draw(edit, R.id.gesture_edit_container, 1, 2, 3, 5);
        assertEquals("与上一次绘制不一致，请重新绘制", text(edit, R.id.text_tip_edit));
        // Lets the mismatch state clear before the next drawing.
        pass(1300);
        draw(edit, R.id.gesture_edit_container, 1, 2, 3, 6);
        assertTrue(edit.isFinishing());
        // Points 1, 2, 3, 6 are stored as "1236" under the mobile as key.
        assertEquals("1236", PreferenceUtils.getPrefString(app(), mobile, ""));

        // The result is handed back to the settings page by hand.
        shadowOf(s).receiveResult(request, shadowOf(edit).getResultCode(), null);
        assertEquals(256, shadowOf(edit).getResultCode());
        assertTrue(on(s, R.id.switch_touch));
    }

    @Test
    public void gestureIsVerifiedToTurnTheLockOff() throws Exception {
        String mobile = user(0);
        PreferenceUtils.setPrefString(app(), mobile, "1236");
        PreferenceUtils.setPrefBoolean(app(), "isOn", true);
        TitleGeneralActivity s = settings(mobile);
        assertTrue(on(s, R.id.switch_touch));
        click(s, R.id.ll_setting_touch);
        Intent request = shadowOf(s).peekNextStartedActivityForResult().intent;
        LogoutGestrueActivity verify = follow(s, LogoutGestrueActivity.class);
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(verify, R.id.tv_loginName));
        draw(verify, R.id.gesture_container, 1, 2, 3, 5);
        // One wrong drawing out of five allowed leaves 4.
        assertEquals("很抱歉,密码错误,还可以输入4次", text(verify, R.id.text_tip));
        pass(1300);
        draw(verify, R.id.gesture_container, 1, 2, 3, 6);
        assertTrue(verify.isFinishing());
        assertEquals("", PreferenceUtils.getPrefString(app(), mobile, ""));

        shadowOf(s).receiveResult(request, shadowOf(verify).getResultCode(), null);
        assertFalse(on(s, R.id.switch_touch));
    }

    @Test
    public void fiveWrongGesturesLogTheUserOut() throws Exception {
        String mobile = user(0);
        PreferenceUtils.setPrefString(app(), mobile, "1236");
        // Five tries, so five wrong drawings use them all up.
        PreferenceUtils.setPrefInt(app(), "number", 5);
        TitleGeneralActivity s = settings(mobile);
        click(s, R.id.ll_setting_touch);
        Intent request = shadowOf(s).peekNextStartedActivityForResult().intent;
        LogoutGestrueActivity verify = follow(s, LogoutGestrueActivity.class);
        for (int i = 0; i < 5; i++) {
            pass(1300);
            // 7-8-9-6 never matches the stored 1236.
            draw(verify, R.id.gesture_container, 7, 8, 9, 6);
        }
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("验证手势失败，您需要重新登录", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("", SPUtil.getString("user_info", "sessionId"));
        dialog.findViewById(R.id.bu_postion).performClick();
        assertTrue(verify.isFinishing());
        shadowOf(s).receiveResult(request, shadowOf(verify).getResultCode(), null);
        assertTrue(s.isFinishing());
    }

    @Test
    public void usedUpGesturesStayUsedUpWhileTheLogoutFails() throws Exception {
        String mobile = user(0);
        PreferenceUtils.setPrefString(app(), mobile, "1236");
        PreferenceUtils.setPrefInt(app(), "number", 5);
        TitleGeneralActivity s = settings(mobile);
        click(s, R.id.ll_setting_touch);
        LogoutGestrueActivity verify = follow(s, LogoutGestrueActivity.class);
        // the logout request gets no answer, as when the device is offline
        HttpManager.BASE_URL = "http://127.0.0.1:1/";
        for (int i = 0; i < 5; i++) {
            pass(1300);
            draw(verify, R.id.gesture_container, 7, 8, 9, 6);
        }
        waitUntil(AppTestBase::answered);
        // The session stays while the logout request fails.
        assertFalse("".equals(SPUtil.getString("user_info", "sessionId")));
        HttpManager.BASE_URL = backend.baseUrl();
        pass(1300);
        // A sixth wrong drawing must not give back any tries, and it retries the logout, which now
        // succeeds.
        draw(verify, R.id.gesture_container, 7, 8, 9, 6);
        assertEquals("很抱歉,密码错误,还可以输入0次", text(verify, R.id.text_tip));
        waitUntil(() -> "".equals(SPUtil.getString("user_info", "sessionId")));
    }

    // ---- fingerprint lock ----

    private static void fingerprintDevice(boolean secure) {
        // All four device conditions are set: the fingerprint feature, detected hardware, an
        // enrolled finger and the secure-lock-screen flag.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setDefaultFingerprints(1);
        shadowOf((android.app.KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(secure);
    }

    @Test
    public void fingerprintSwitchNeedsASecureLockScreen() throws Exception {
        String mobile = user(0);
        fingerprintDevice(false);
        TitleGeneralActivity s = settings(mobile);
        assertTrue(shown(s, R.id.ll_setting_fingerprint));
        click(s, R.id.ll_setting_fingerprint);
        assertEquals("当前设备没有处于安全当中，请先设置设备锁", toast());
        assertFalse(on(s, R.id.switch_fingerprint));

        fingerprintDevice(true);
        click(s, R.id.ll_setting_fingerprint);
        assertTrue(on(s, R.id.switch_fingerprint));
        assertTrue(PreferenceUtils.getPrefBoolean(app(), "isOn2", false));
        click(s, R.id.ll_setting_fingerprint);
        assertFalse(PreferenceUtils.getPrefBoolean(app(), "isOn2", false));
    }

    @Test
    public void fingerprintRowIsHiddenWithoutHardware() throws Exception {
        String mobile = user(0);
        PreferenceUtils.setPrefBoolean(app(), "isOn2", true);
        TitleGeneralActivity s = settings(mobile);
        assertFalse(shown(s, R.id.ll_setting_fingerprint));
        assertFalse(PreferenceUtils.getPrefBoolean(app(), "isOn2", false));
    }

    /** The start with the fingerprint lock on: the guide (already seen) opens the unlock screen. */
    private static FingerPrintActiviy unlockScreen() throws Exception {
        // The fake key store goes in at position 1, so lookups of "AndroidKeyStore" and AES key
        // generation reach it before any other provider; @After removes it.
        Security.insertProviderAt(new FakeAndroidKeyStore(), 1);
        fingerprintDevice(true);
        PreferenceUtils.setPrefBoolean(app(), "isOn2", true);
        // Marks the guide as seen, so it moves on to the unlock screen.
        SPUtil.put("user_info1", "isFirst", false);
        CircleIndicatorActivity guide = Robolectric.buildActivity(CircleIndicatorActivity.class).setup().get();
        return follow(guide, FingerPrintActiviy.class);
    }

    @Test
    public void fingerprintUnlockOpensMain() throws Exception {
        loggedInUser();
        FingerPrintActiviy unlock = unlockScreen();
        fingerprints().authenticationSucceeds();
        pass(10);
        assertEquals("认证成功", toast());
        assertTrue(unlock.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void threeFailedFingersLogOutToLogin() throws Exception {
        loggedInUser();
        FingerPrintActiviy unlock = unlockScreen();
        fingerprints().authenticationFails();
        pass(10);
        // Three tries in all; one failure leaves 2.
        assertEquals("未能认证成功，还有2次一会", toast());
        fingerprints().authenticationFails();
        fingerprints().authenticationFails();
        pass(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("验证指纹失败，您需要重新登录设置", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.bu_postion).performClick();
        waitUntil(unlock::isFinishing);
        assertEquals("", SPUtil.getString("user_info", "sessionId"));
        assertFalse(PreferenceUtils.getPrefBoolean(app(), "isOn2", false));
        follow(unlock, LoginActivity.class);
    }

    @Test
    public void unlockScreenClosedAfterAMismatchStopsListening() throws Exception {
        loggedInUser();
        Security.insertProviderAt(new FakeAndroidKeyStore(), 1);
        fingerprintDevice(true);
        ActivityController<FingerPrintActiviy> unlock = Robolectric.buildActivity(FingerPrintActiviy.class).setup();
        fingerprints().authenticationFails();
        pass(10);
        assertEquals("未能认证成功，还有2次一会", toast());
        unlock.pause().stop().destroy();
        // no authentication is left running for a finger to answer
        assertThrows(IllegalStateException.class, () -> fingerprints().authenticationSucceeds());
    }

    /** Stands in for the device's AndroidKeyStore, which Robolectric lacks: keeps generated AES keys by alias. */
    public static final class FakeAndroidKeyStore extends Provider {
        /**
         * Static, so keys made by Generator are visible to Store and stay there across tests;
         * nothing shown here clears the map.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        public FakeAndroidKeyStore() {
            super("AndroidKeyStore", 1.0, "test key store");
            // The provider creates these classes by reflection from their names, so they must stay
            // public and keep a public no-argument constructor.
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static final class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override
            protected void engineInit(SecureRandom random) {
            }

            @Override
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                // Only a KeyGenParameterSpec is accepted; any other spec type throws
                // ClassCastException.
                alias = ((android.security.keystore.KeyGenParameterSpec) params).getKeystoreAlias();
            }

            @Override
            protected void engineInit(int keysize, SecureRandom random) {
            }

            @Override
            protected SecretKey engineGenerateKey() {
                // 16 bytes gives a 128-bit AES key.
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        public static final class Store extends KeyStoreSpi {
            @Override
            public Key engineGetKey(String alias, char[] password) {
                // Returns null for an unknown alias; the password is ignored.
                return KEYS.get(alias);
            }

            @Override
            public boolean engineContainsAlias(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public void engineDeleteEntry(String alias) {
                KEYS.remove(alias);
            }

            @Override
            public void engineLoad(InputStream stream, char[] password) {
            }

            @Override
            public Certificate[] engineGetCertificateChain(String alias) {
                // Only secret keys are kept, so there is never a certificate or creation date.
                return null;
            }

            @Override
            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            @Override
            public Date engineGetCreationDate(String alias) {
                return null;
            }

            @Override
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                KEYS.put(alias, key);
            }

            /**
             * Keys given as raw bytes are dropped.
             */
            @Override
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            }

            @Override
            public void engineSetCertificateEntry(String alias, Certificate cert) {
            }

            @Override
            public Enumeration<String> engineAliases() {
                return Collections.enumeration(KEYS.keySet());
            }

            @Override
            public int engineSize() {
                return KEYS.size();
            }

            @Override
            public boolean engineIsKeyEntry(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public boolean engineIsCertificateEntry(String alias) {
                return false;
            }

            @Override
            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }

            @Override
            public void engineStore(java.io.OutputStream stream, char[] password) {
            }
        }
    }
}
