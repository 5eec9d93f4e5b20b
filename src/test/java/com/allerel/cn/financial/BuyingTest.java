/*
 * Drives the product detail, buyer list, image, introduction and buy screens through Robolectric,
 * checking what each shows and what a purchase changes. Most tests prepare a user and balance
 * through the backend or the private api helper, open the detail page, reach the buy screen, type
 * an amount, go on to OrderConfirmActivity, confirm, and then reopen the buy screen to read the
 * new balance. The later tests check the rules behind these steps: login and verification before
 * buying, the amount cap and minimum, and rounding of rates. Several helpers wait on conditions
 * before returning, so a test only reads a page after the answers it needs have filled it in. The
 * session stored under "user_info"/"sessionId" is shared state: the app's requests and api both
 * use it, so whichever user was set last is the one that acts.
 */
package com.allerel.cn.financial;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allerel.cn.financial.activity.BuyFaliureActivity;
import com.allerel.cn.financial.activity.BuySuccessActivity;
import com.allerel.cn.financial.activity.MyRedCouponClickActivity;
import com.allerel.cn.financial.activity.OrderConfirmActivity;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.bean.DetailDebtsBean;
import com.allerel.cn.financial.bean.ShowReceiveBean;
import com.allerel.cn.financial.fragment.FragmentBuyNow;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.photoscan.PhotoviewActivity;
import com.allerel.cn.financial.utils.SPUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: product detail, its buyers, images and introduction, and buying it. */
public class BuyingTest extends AppTestBase {

    // ---- the jobs ----

    @Test
    public void detailShowsTheProduct() {
        // Product 1003 is opened as a non-novice product; each field read below comes from the
        // detail answer once detail() has seen the title filled.
        Activity detail = detail("1003", "false");
        assertEquals("稳盈宝3月期", text(detail, R.id.tv_only_new));
        assertEquals("9", text(detail, R.id.tv_percentage_number));
        assertEquals(" +0.5%", text(detail, R.id.tv_add_percentage));
        assertEquals("3个月", text(detail, R.id.tv_day));
        assertEquals("200000元", text(detail, R.id.tv_hignesy_purchase));
    }

    @Test
    public void detailRoundsRatesWithMoreThanTwoDecimals() {
        // The cast is needed to reach the support fragment manager, where the fragment that takes
        // the detail answer is found.
        TitleGeneralActivity detail = (TitleGeneralActivity) detail("1003", "false");
        // the stand-in's rates have two decimals at most once scaled: the page gets one with three
        for (android.support.v4.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // Only fragments that take HTTP answers are fed, so the hand-built DetailDebtsBean
            // replaces what the page showed.
            if (f instanceof HttpManager.Requester) {
                ((HttpManager.Requester) f).RequestData(HttpManager.gson.fromJson(
                        "{\"code\":\"1\",\"data\":{\"title\":\"稳盈宝\",\"rate\":\"9.505\",\"plusRate\":\"0.00125\",\"state\":\"5\",\"isNew\":\"false\"}}",
                        DetailDebtsBean.class));
            }
        }
        assertEquals("9.38", text(detail, R.id.tv_percentage_number));
        // plusRate 0.00125 as a percent is 0.125; the expected 0.13 means a half at the third
        // decimal rounds up, not to even.
        assertEquals(" +0.13%", text(detail, R.id.tv_add_percentage));
    }

    @Test
    public void whoInvestedListsTheBuyers() {
        // the newest buyer comes first, whatever other tests bought before
        String buyer = newMobile();
        // A fresh mobile keeps this buyer apart from users other tests created.
        backend.createUser(buyer, "abc123");
        backend.addBalance(buyer, 1000);
        // The purchase is made directly on the backend, not through the app, so only the list page
        // is under test here.
        assertTrue(backend.callAs(buyer, "v1_buy", "debtId", "1003", "amount", "100").contains("\"code\":\"1\""));
        // Tapping the buyer count opens the list as another TitleGeneralActivity, which tap()
        // follows and waits on.
        Activity list = tap(detail("1003", "false"), R.id.tv_people_number, TitleGeneralActivity.class);
        ListView lv = list.findViewById(R.id.lv_buy_number);
        // More than two rows are required before reading, so earlier buyers and the new one have
        // all been bound.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
        assertEquals("投资列表", text(list, R.id.tv_title));
        // The expected entry masks the middle four of the 11 digits: for 13912345678 it is
        // 139****5678.
        assertTrue(texts(list).contains(buyer.substring(0, 3) + "****" + buyer.substring(7)));
    }

    @Test
    public void projectImagesOpenThePhotoViewer() {
        // Product 1001 is the one opened with isNewDebt "true", as buyScreen also assumes.
        Activity images = tap(detail("1001", "true"), R.id.tv_safe, TitleGeneralActivity.class);
        ListView lv = images.findViewById(R.id.lv_image_data);
        pass(100);
        assertEquals(2, lv.getAdapter().getCount());
        // Tapping the second of the two images should open the viewer on index 1, shown to the
        // user as 2/2.
        shadowOf(lv).performItemClick(1);
        PhotoviewActivity viewer = follow(images, PhotoviewActivity.class);
        assertEquals("2/2", text(viewer, R.id.tv_photoview_index));
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_photoview)).getCurrentItem());
    }

    @Test
    public void projectIntroductionShowsItsPage() {
        // The introduction page loads its content in a WebView, so only the loaded address can be
        // checked.
        Activity intro = tap(detail("1002", "false"), R.id.tv_introduction, TitleGeneralActivity.class);
        pass(100);
        assertEquals("项目简介", text(intro, R.id.tv_title));
        WebView web = intro.findViewById(R.id.wv_project_introduce);
        assertEquals("https://www.finance.example/api/introduce/1002", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void buyWithoutRedPacket() {
        // The user starts with 10000, which the buy screen must show as "10000.00元" before
        // buyScreen returns.
        verifiedUser(10000);
        Activity buy = buyScreen("1002", "10000.00元");
        // Kept so the remaining amount after the purchase can be compared against it minus 500.
        String remainBefore = text(buy, R.id.tv_remainbuy);
        // For 500 no red packet applies on product 1002, which the prompt below confirms.
        type(buy, "500");
        assertEquals("暂无可用抵扣红包", text(buy, R.id.tv_red_prompt));
        OrderConfirmActivity confirm = tap(buy, R.id.btn_buy, OrderConfirmActivity.class);
        assertEquals("暂无可用红包", text(confirm, R.id.tv2));
        assertEquals("500元", text(confirm, R.id.tv4));
        confirmBuy(confirm);
        follow(confirm, BuySuccessActivity.class);
        // 10000 minus 500 leaves 9500, and buyScreen waits until the screen shows exactly that.
        Activity again = buyScreen("1002", "9500.00元");
        assertEquals("9500.00元", text(again, R.id.tv_balance));
        // yuan() drops every non-digit, so the remaining amount must be shown as whole yuan with
        // "元"; "1500元" reads 1500 and the expected text is 1000元.
        assertEquals(yuan(remainBefore) - 500 + "元", text(again, R.id.tv_remainbuy));
    }

    @Test
    public void buyWithTheLargestRedPacketPickedForYou() {
        verifiedUser(10000);
        // Product 1004 offers both red packets and a rate coupon, unlike 1002.
        Activity buy = buyScreen("1004", "10000.00元");
        // Typing 5000 lets the screen pick the largest red packet that applies, here the 20 yuan
        // one.
        type(buy, "5000");
        assertEquals("20元抵扣红包", text(buy, R.id.tv_red_prompt));
        assertEquals("1.00%加息券", text(buy, R.id.tv_coupon_prompt));
        OrderConfirmActivity confirm = tap(buy, R.id.btn_buy, OrderConfirmActivity.class);
        assertEquals("20元", text(confirm, R.id.tv2));
        // The amount paid is the typed amount less the red packet: 5000 - 20 = 4980.
        assertEquals("4980元", text(confirm, R.id.tv1));
        confirmBuy(confirm);
        follow(confirm, BuySuccessActivity.class);
        // The balance falls by what was paid, not by what was invested: 10000 - 4980 = 5020.
        Activity again = buyScreen("1004", "5020.00元");
        assertEquals("5020.00元", text(again, R.id.tv_balance));
        type(again, "5000");
        // The 20 yuan packet is used up, so the same amount now picks the 10 yuan one.
        assertEquals("10元抵扣红包", text(again, R.id.tv_red_prompt));
    }

    @Test
    public void chooseRedPacketAndCouponByHand() {
        verifiedUser(10000);
        Activity buy = buyScreen("1004", "10000.00元");
        type(buy, "5000");
        // The picker is built from the intent the buy screen asked a result for, rather than
        // followed like a plain start.
        MyRedCouponClickActivity picker = tapForResult(buy, R.id.ll_red, MyRedCouponClickActivity.class);
        ListView lv = picker.findViewById(R.id.lv_red_coupon_click);
        assertEquals(2, lv.getAdapter().getCount());
        // The order of the two packets in the list is not relied on: the row whose tv1 reads "10"
        // is chosen, at index 0 or 1.
        int ten = "10".equals(((TextView) lv.getChildAt(0).findViewById(R.id.tv1)).getText().toString()) ? 0 : 1;
        shadowOf(lv).performItemClick(ten);
        // The buy screen only learns the pick once the picker's result is handed back.
        returnResult(buy, picker);
        assertEquals("10元抵扣红包", text(buy, R.id.tv_red_prompt));
        // tapping the coupon picked for you drops it
        MyRedCouponClickActivity coupons = tapForResult(buy, R.id.ll_jiaxiquan, MyRedCouponClickActivity.class);
        // Row 0 is the coupon already picked for the user, and tapping it again removes the pick.
        shadowOf((ListView) coupons.findViewById(R.id.lv_red_coupon_click)).performItemClick(0);
        returnResult(buy, coupons);
        assertEquals("未选择抵加息券", text(buy, R.id.tv_coupon_prompt));
        OrderConfirmActivity confirm = tap(buy, R.id.btn_buy, OrderConfirmActivity.class);
        // With the 10 yuan packet, 5000 - 10 = 4990 is paid.
        assertEquals("4990元", text(confirm, R.id.tv1));
        assertEquals("未使用加息券", text(confirm, R.id.tv3));
        confirmBuy(confirm);
        follow(confirm, BuySuccessActivity.class);
        // 10000 - 4990 leaves 5010 on the reopened buy screen.
        assertEquals("5010.00元", text(buyScreen("1004", "5010.00元"), R.id.tv_balance));
    }

    @Test
    public void overTheRemainingAmountGoesToTheFailurePage() {
        // The user starts with no money, then gets exactly the product's remaining amount, so the
        // balance never limits the amount typed.
        String mobile = verifiedUser(0);
        Activity detail = detail("1002", "false");
        // yuan() keeps only digits, so this relies on tv_shengyu showing a whole number of yuan.
        int remain = yuan(text(detail, R.id.tv_shengyu));
        backend.addBalance(mobile, remain);
        Activity buy = buyScreen(detail, remain + ".00元");
        // 1000 over the remaining amount is typed to show the field is cut back to the remaining
        // amount.
        type(buy, String.valueOf(remain + 1000));
        assertEquals(String.valueOf(remain), ((EditText) buy.findViewById(R.id.et_buy)).getText().toString());
        OrderConfirmActivity confirm = tap(buy, R.id.btn_buy, OrderConfirmActivity.class);
        // meanwhile someone else buys from the product
        verifiedUser(1000);
        // This 100 yuan purchase shrinks the remaining amount below what the confirm page is about
        // to pay.
        assertEquals("1", api("v1_buy", "debtId", "1002", "amount", "100", "bonusIds", "", "couponIds", "").get("code").getAsString());
        // The first user's session is stored again so that the confirm page pays as that user.
        SPUtil.put("user_info", "sessionId", backend.login(mobile));
        confirmBuy(confirm);
        BuyFaliureActivity failure = follow(confirm, BuyFaliureActivity.class);
        assertEquals("超出可投金额", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the failure page must show its text view.
        assertTrue(failure.findViewById(R.id.textView6).isShown());
    }

    @Test
    public void shortfallIsToppedUpFirstAndOnlyPaidWhenTheBankCharges() {
        // With 100 in the balance and 1000 typed, the confirm page must top up the rest by card
        // before paying.
        String mobile = verifiedUser(100);
        Activity buy = buyScreen("1002", "100.00元");
        type(buy, "1000");
        OrderConfirmActivity confirm = tap(buy, R.id.btn_buy, OrderConfirmActivity.class);
        // the new user's 10 yuan red packet is picked for 1000: 1000 - 10 - 100
        assertEquals("890", text(confirm, R.id.tv_top_account));
        // the code sheet's prompt is taken from the v1_get_bankcard answer, which also names the bank
        waitUntil(() -> text(confirm, R.id.tv_bankname).length() > 0);
        // The confirm button opens the SMS code sheet instead of paying directly, because the
        // balance is short.
        confirm.findViewById(R.id.bu_sure).performClick();
        Dialog sheet = waitForDialog(null);
        // The prompt masks the user's mobile the same way as the buyer list: first three, four
        // stars, last four.
        assertEquals("验证码已发送到" + mobile.substring(0, 3) + "****" + mobile.substring(7), ((TextView) sheet.findViewById(R.id.tv_code_prompt)).getText().toString());
        ((EditText) sheet.findViewById(R.id.et_code_input)).setText(backend.lastSmsCode(mobile, "pay"));
        // The bank does not charge at first, so entering the code leads to the top-up failure
        // dialog.
        Dialog failed = waitForDialog(sheet);
        assertTrue(texts(failed.getWindow().getDecorView()).contains("充值失败"));
        // From here the bank charges; the finally block turns this off again so later tests see
        // the default.
        backend.setChargesPay(true);
        try {
            // The positive button of the failure dialog opens a new code sheet to try again.
            failed.findViewById(R.id.bu_postion).performClick();
            Dialog again = waitForDialog(failed);
            ((EditText) again.findViewById(R.id.et_code_input)).setText(backend.lastSmsCode(mobile, "pay"));
            // Paying succeeds once the page starts its next activity, which follow() then checks
            // is BuySuccessActivity.
            waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        } finally {
            backend.setChargesPay(false);
        }
        follow(confirm, BuySuccessActivity.class);
        // 100 in the balance plus the 890 topped up is 990, all spent on 1000 less the 10 yuan
        // packet, leaving 0.00.
        assertEquals("0.00元", text(buyScreen("1002", "0.00元"), R.id.tv_balance));
    }

    @Test
    public void luckyDrawAfterABuy() throws Exception {
        verifiedUser(1000);
        Activity buy = buyScreen("1002", "1000.00元");
        type(buy, "1000");
        OrderConfirmActivity confirm = tap(buy, R.id.btn_buy, OrderConfirmActivity.class);
        confirmBuy(confirm);
        BuySuccessActivity success = follow(confirm, BuySuccessActivity.class);
        // The success page shows the draw dialog on its own after opening.
        Dialog draw = ShadowDialog.getLatestDialog();
        draw.findViewById(R.id.iv_advimag).performClick();
        Dialog result = waitForDialog(draw);
        TextView won = result.findViewById(R.id.tv_luckydraw);
        // A win or a loss is random, so each result dialog is handled by which views it has.
        if (won != null) {
            assertTrue(won.getText().toString().startsWith("恭喜您获得"));
            result.findViewById(R.id.iv_continue_to_invest).performClick();
        } else {
            assertTrue(texts(result.getWindow().getDecorView()).contains("很遗憾，本次未中奖"));
            result.findViewById(R.id.iv_continue_toinvest).performClick();
        }
        // Either button must lead from the success page to MainActivity.
        follow(success, MainActivity.class);
        // the running MainActivity is brought back, so that it sees the tab just posted
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, success.getPackageManager()
                .getActivityInfo(new ComponentName(success, MainActivity.class), 0).launchMode);
        // Back on the success page must not finish it.
        success.onBackPressed();
        assertTrue(!success.isFinishing());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void buyButtonChecksLoginThenRealNameThenNovice() {
        // An empty session means no user is logged in.
        SPUtil.put("user_info", "sessionId", "");
        Activity detail = detail("1002", "false");
        // A visitor tapping Buy is sent to LoginActivity.
        detail.findViewById(R.id.btn_buy_new).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        loggedInUser();
        // A logged-in user without verification is sent to a page with fragment_id 20 instead of
        // the buy screen.
        Intent realName = shadowOf(tapNoFollow(detail("1002", "false"))).getNextStartedActivity();
        assertEquals(20, realName.getIntExtra("fragment_id", -1));

        // A verified user who then buys once is no longer new.
        verifiedUser(1000);
        Activity buy = buyScreen("1002", "1000.00元");
        type(buy, "100");
        OrderConfirmActivity confirm = tap(buy, R.id.btn_buy, OrderConfirmActivity.class);
        confirmBuy(confirm);
        follow(confirm, BuySuccessActivity.class);
        // Product 1001 is opened as a novice product; after a purchase, Buy starts nothing and
        // only shows a toast.
        Activity novice = tapNoFollow(detail("1001", "true"));
        assertNull(shadowOf(novice).getNextStartedActivity());
        assertEquals("仅限新手购买", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredSessionOnTheDetailPageOpensLoginAndAVisitorStays() {
        SPUtil.put("user_info", "sessionId", "");
        // A visitor with no session stays on the detail page: nothing is started.
        assertNull(shadowOf(detail("1002", "false")).getNextStartedActivity());

        loggedInUser();
        // An unknown session value makes the detail answer report an expired login.
        SPUtil.put("user_info", "sessionId", "expired");
        Activity detail = detail("1002", "false");
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login is opened with backmain set to 1, and the stored session is cleared.
        assertEquals(1, login.getIntExtra("backmain", 0));
        assertEquals("", SPUtil.getString("user_info", "sessionId"));
    }

    @Test
    public void amountIsCappedAndMustReachTheMinimum() {
        verifiedUser(100000);
        Activity buy = buyScreen("1001", "100000.00元");
        // 20000 is over what product 1001 allows, so the field is cut back to 10000.
        type(buy, "20000");
        assertEquals("10000", ((EditText) buy.findViewById(R.id.et_buy)).getText().toString());
        assertTrue(buy.findViewById(R.id.btn_buy).isEnabled());
        // Below the 100 minimum the prompt names it and the button turns off.
        type(buy, "50");
        assertEquals("起投金额100元", text(buy, R.id.tv_buy_money));
        assertTrue(!buy.findViewById(R.id.btn_buy).isEnabled());
    }

    @Test
    public void amountEditedDownToZeroDropsThePicksAndTheButtonAndTheExtraRateIsRounded() {
        verifiedUser(10000);
        Activity buy = buyScreen("1004", "10000.00元");
        type(buy, "5000");
        assertEquals("20元抵扣红包", text(buy, R.id.tv_red_prompt));
        assertTrue(buy.findViewById(R.id.btn_buy).isEnabled());
        // Typing "0" empties the field, which in turn drops both picks and turns the button off.
        type(buy, "0");
        assertEquals("", text(buy, R.id.et_buy));
        assertEquals("暂无可用抵扣红包", text(buy, R.id.tv_red_prompt));
        assertEquals("暂无可用加息券", text(buy, R.id.tv_coupon_prompt));
        assertFalse(buy.findViewById(R.id.btn_buy).isEnabled());

        // the stand-in's daily extra rate has four decimals: the page gets one with five
        for (android.support.v4.app.Fragment f : ((TitleGeneralActivity) buy).getSupportFragmentManager().getFragments()) {
            // Only FragmentBuyNow takes the ShowReceiveBean answer fed here.
            if (f instanceof FragmentBuyNow) {
                ((FragmentBuyNow) f).RequestData(HttpManager.gson.fromJson("{\"code\":\"1\",\"rate\":\"0.00125\"}", ShowReceiveBean.class));
            }
        }
        // 0.00125 as a percent is 0.125, and the half rounds up to 0.13.
        assertEquals("0.13%", text(buy, R.id.tv_show_extra_inrate));
    }

    // ---- helpers ----

    /** The detail page as a product row on the Invest tab opens it. */
    private Activity detail(String id, String isNew) {
        // fragment_id 0 chooses the detail fragment inside TitleGeneralActivity; state "5" is
        // passed as the product row passes it.
        Intent intent = new Intent().putExtra("fragment_id", 0).putExtra("id", id).putExtra("isNewDebt", isNew).putExtra("state", "5");
        Activity a = Robolectric.buildActivity(TitleGeneralActivity.class, intent).setup().get();
        // Both the title and answered() must hold, so the tests read a page whose requests have
        // all come back.
        waitUntil(() -> ((TextView) a.findViewById(R.id.tv_only_new)).length() > 0 && answered());
        return a;
    }

    /** The buy screen, reached from the detail page's Buy button, once it shows the given balance. */
    private Activity buyScreen(String id, String balance) {
        // Only product 1001 is opened as a novice product; every other id passes "false".
        return buyScreen(detail(id, "1001".equals(id) ? "true" : "false"), balance);
    }

    private Activity buyScreen(Activity detail, String balance) {
        // tapNoFollow taps Buy first, so tap() is given -1 and follows the screen that tap
        // started.
        Activity buy = tap(tapNoFollow(detail), -1, TitleGeneralActivity.class);
        // v1_get_debt replaces the "0元" left to buy, v1_get_user the "0.00元" balance (also handed to the
        // order page), and the v1_get_bonus and v1_get_coupon answers disable their rows until an amount is typed
        waitUntil(() -> !"0元".equals(text(buy, R.id.tv_remainbuy)) && balance.equals(text(buy, R.id.tv_balance))
                && !buy.findViewById(R.id.ll_red).isEnabled() && !buy.findViewById(R.id.ll_jiaxiquan).isEnabled() && answered());
        return buy;
    }

    /**
     * Taps Buy and returns the same detail page, so the caller can inspect what was started or
     * shown.
     */
    private Activity tapNoFollow(Activity detail) {
        detail.findViewById(R.id.btn_buy_new).performClick();
        return detail;
    }

    /**
     * An id of -1 skips the tap, for screens already started by an earlier click; the wait on
     * answered() holds the test until the new screen's requests come back.
     */
    private static <T extends Activity> T tap(Activity from, int id, Class<T> next) {
        if (id != -1) {
            from.findViewById(id).performClick();
        }
        T a = follow(from, next);
        waitUntil(AppTestBase::answered);
        return a;
    }

    /**
     * Starts the picker from the intent passed to startActivityForResult, peeking so returnResult
     * can still take it.
     */
    private static <T extends Activity> T tapForResult(Activity from, int id, Class<T> next) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** Hands the picker's result back to the screen that asked for it. */
    private static void returnResult(Activity to, Activity picker) {
        // The picker must have finished itself, which is how it hands back a pick.
        assertTrue(picker.isFinishing());
        Intent asked = shadowOf(to).getNextStartedActivityForResult().intent;
        // The same start is also queued as a plain started activity; taking it here stops a later
        // follow or peek from seeing the picker.
        shadowOf(to).getNextStartedActivity();
        shadowOf(to).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pass(10);
    }

    /**
     * Setting the text fires the field's change handling, which checks the cap and minimum and
     * picks packets and coupons.
     */
    private static void type(Activity buy, String amount) {
        ((EditText) buy.findViewById(R.id.et_buy)).setText(amount);
        pass(10);
    }

    private static void confirmBuy(Activity confirm) {
        // Over a second of time is passed before the confirm button is tapped.
        pass(1100);
        confirm.findViewById(R.id.bu_sure).performClick();
        // Waits until the confirm page starts its next activity without taking it, so the test can
        // follow it.
        waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
    }

    /**
     * With null as previous any showing dialog is accepted; otherwise the latest dialog must
     * differ from previous, so a dialog that replaced another is returned.
     */
    private static Dialog waitForDialog(Dialog previous) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Keeps only the digits, so "9500元" gives 9500, but a shown decimal point is dropped too:
     * "9500.00元" would give 950000.
     */
    private static int yuan(String shown) {
        return Integer.parseInt(shown.replaceAll("[^0-9]", ""));
    }

    private static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and joins every TextView's text with '|' after each, so
     * tests can check that some text is shown anywhere.
     */
    private static String texts(android.view.View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(texts(g.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** A logged-in user who has a real name, a bound card and a pay password, with the balance given. */
    private static String verifiedUser(double balance) {
        // The mobile is 11 digits, so "512345" plus it is the 17 digits that the ID number's check
        // digit is computed over.
        String mobile = loggedInUser();
        String id = "512345" + mobile;
        // These are the weights of the 18-digit resident ID check digit; sum % 11 indexes
        // "10X98765432", so a remainder of 2 gives 'X' and 0 gives '1'.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        id += "10X98765432".charAt(sum % 11);
        // The realName, bankcard and pay password calls each must return code "1", or the test
        // fails here.
        assertEquals("1", api("v1_save_realName", "realName", "王小明", "idCard", id).get("code").getAsString());
        assertEquals("1", api("v1_save_bankcard", "bank", "01020000", "cardId", "62220200" + mobile, "mobile", mobile).get("code").getAsString());
        assertEquals("1", api("v1_save_payPassowrd", "pwd", "135790").get("code").getAsString());
        // A balance of 0 adds nothing, leaving the user without money.
        if (balance > 0) {
            backend.addBalance(mobile, balance);
        }
        return mobile;
    }

    /** Calls the stand-in as the logged-in user, outside the app. */
    private static JsonObject api(String service, String... kv) {
        try {
            // The stored session is sent first, so the call acts as whichever user's session was
            // stored last.
            StringBuilder body = new StringBuilder("sessionid=" + SPUtil.getString("user_info", "sessionId"));
            // Arguments come as name, value pairs; each value is URL-encoded as UTF-8, while names
            // are sent as written.
            for (int i = 0; i < kv.length; i += 2) {
                body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "api/" + service).openConnection();
            c.setDoOutput(true);
            // Writing the body makes this a POST, since output is enabled on the connection.
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The "\\A" delimiter makes next() read the whole answer in one token.
            try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return JsonParser.parseString(s.next()).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any failure, such as an error status, an empty answer or an odd number of arguments,
            // becomes an assertion failure of the calling test.
            throw new AssertionError(e);
        }
    }
}
