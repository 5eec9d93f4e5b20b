/*
 * Exercises the Assets tab and the pages it opens: totals, top-up, withdrawal, earnings,
 * investments and their contracts, money flow, red packets and coupons, auto-bid and points. Each
 * test sets up the user's state through backend service calls (verify, serve, addBalance), opens
 * the screen through assetsTab and follow, and runs the main looper until rows or texts show the
 * expected values. Cases the backend's data cannot produce are handed straight to a screen or
 * fragment through its RequestData callback or the app's success listener. Before that, pending
 * requests are allowed to finish or are cancelled, so that no later answer overwrites the injected
 * one.
 */
package com.allerel.cn.financial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputFilter;
import android.text.SpannableString;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.allerel.cn.financial.activity.DetailLiCaiActivity;
import com.allerel.cn.financial.activity.HTopActivity;
import com.allerel.cn.financial.activity.DetailWithDrawableActivity;
import com.allerel.cn.financial.activity.MyLiCaiActivity;
import com.allerel.cn.financial.activity.assets.AutomaticBidActivity;
import com.allerel.cn.financial.activity.assets.HeTongActivity;
import com.allerel.cn.financial.activity.assets.MoneyFlowingWaterActivity;
import com.allerel.cn.financial.activity.assets.MyPointActivity;
import com.allerel.cn.financial.activity.assets.RedActivity;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.adapter.LiCaiAdapter;
import com.allerel.cn.financial.bean.LiCaiBean;
import com.allerel.cn.financial.utils.CashierInputFilter;
import com.allerel.cn.financial.view.ShSwitchView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import com.allerel.cn.financial.activity.ModifyPayPwdActivity;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.activity.TopSuccessActivity;
import com.allerel.cn.financial.activity.TopWithdrawalRecordActivity;
import com.allerel.cn.financial.activity.WithDrawalActivity;
import com.allerel.cn.financial.activity.WithdrawableAppliacationActivity;
import com.allerel.cn.financial.activity.assets.TopupActivity;
import com.allerel.cn.financial.bean.GetAutoBidInfoBean;
import com.allerel.cn.financial.bean.MoneyFlowingWaterBean;
import com.allerel.cn.financial.bean.HuiKuanBean;
import com.allerel.cn.financial.refresh.XRefreshView;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.UserInfoBean;
import com.allerel.cn.financial.fragment.assets.TotalAssetsFragment;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AssetsTest extends AppTestBase {

    /** The id of the user's gift (red packet or coupon) with this name. */
    private static String giftId(String mobile, String service, String name) {
        // Only gifts in state "0" are listed; the first entry whose name matches is taken, and no
        // match fails with the name as the message.
        JsonObject answer = JsonParser.parseString(backend.callAs(mobile, service, "state", "0")).getAsJsonObject();
        for (JsonElement g : answer.getAsJsonArray("list")) {
            if (name.equals(g.getAsJsonObject().get("name").getAsString())) return g.getAsJsonObject().get("id").getAsString();
        }
        throw new AssertionError(name);
    }

    /** The root view of the pager page built with argument type. */
    private static View page(FragmentActivity a, int type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Fragments without arguments, or without a "type" key (read as -1), are skipped.
            // getView is null until the fragment has created its view.
            if (f.getArguments() != null && f.getArguments().getInt("type", -1) == type) return f.getView();
        }
        throw new AssertionError("no page " + type);
    }

    /** The pager page built with argument type. */
    private static Fragment pageFragment(FragmentActivity a, int type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Same search as page, but returns the fragment so an answer can be handed to it.
            if (f.getArguments() != null && f.getArguments().getInt("type", -1) == type) return f;
        }
        throw new AssertionError("no page " + type);
    }

    /** Hands the fragment an answer as the server could send it (written with ' for "). */
    private static void answer(Fragment f, Class<? extends BaseBean> bean, String json) {
        ((HttpManager.Requester) f).RequestData(HttpManager.gson.fromJson(json.replace('\'', '"'), bean));
    }

    /** Pulls the list down far enough to refresh it, as a finger would. */
    private static void pullToRefresh(ListView list) {
        // The events share one down time and go straight to the list's onTouchEvent, not through
        // dispatch, so only the list's own pull handling sees them; the finger moves 990 px down.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    /** A view under root showing exactly this text. */
    private static View withText(View root, String text) {
        // Depth-first, in child order: the first matching view is returned, and the root itself is
        // tested first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        // Null when nothing under root shows exactly this text.
        return null;
    }

    private static ListView listIn(View root) {
        // A ListView root is returned directly; for any other non-group view the loop does not run
        // and null follows.
        if (root instanceof ListView) return (ListView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) root).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /** Calls a service as the user through the backend's hook; the answer must be a success. */
    private static void serve(String mobile, String service, String... params) {
        String answer = backend.callAs(mobile, service, params);
        // Success is detected by the literal substring "code":"1", so it depends on the answer
        // having no spaces. The whole answer is the failure message.
        assertTrue(answer, answer.contains("\"code\":\"1\""));
    }

    /** Real name, an ICBC card and trade password 135790, through the backend's own services (the Gate's three steps). */
    private static void verify(String mobile) {
        // Seventeen digits, unique for each test number: for 13700000001, substring(4) is 0000001,
        // giving 11010519900000001.
        String id = "1101051990" + mobile.substring(4);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        // The last character comes from the digit weights: the sum modulo 11 indexes the check
        // string. For 11010519900000001 the sum is 108, 108 % 11 = 9, and the character at index 9
        // is 3.
        serve(mobile, "v1_save_realName", "realName", "王五", "idCard", id + "10X98765432".charAt(sum % 11));
        // The card number embeds the mobile number, so each test user gets its own card.
        serve(mobile, "v1_save_bankcard", "bank", "01020000", "cardId", "62220200" + mobile, "mobile", mobile);
        // Trade password 135790 is the one withdraw types later; any other value is refused.
        serve(mobile, "v1_save_payPassowrd", "pwd", "135790");
    }

    /** A verified user's MainActivity on the Assets tab. */
    private static MainActivity assetsTab(String mobile) {
        verify(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbAssets).performClick();
        // 10 ms on the looper clock lets the fragment switch run before waiting for the user info.
        pass(10);
        String masked = mobile.substring(0, 3) + "****" + mobile.substring(7);
        // The masked name appears only once the user-info answer is handled, so later reads of the
        // tab see loaded data.
        waitUntil(() -> masked.equals(text(main, R.id.tv_assets_name)));
        // Moves the looper clock on by 1100 ms, the same gap the account tests leave before each
        // click, before the caller starts clicking.
        pass(1100);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of view id in each row the list shows. */
    private static List<String> rows(ListView list, int id) {
        // Rows are built through getView without a convertView, so they exist even if the list was
        // never laid out.
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A null adapter gives an empty list.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            // Rows without the id, such as a load-more row, are skipped, so the count is of data
            // rows only.
            if (row != null && row.findViewById(id) != null) out.add(text(row, id));
        }
        return out;
    }

    private static <T extends Activity> T waitFollow(Activity from, Class<T> expected) {
        // peekNextStartedActivity does not consume the intent, so follow can still take it and
        // check its class.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, expected);
    }

    private static TopupActivity openTopup(MainActivity main) {
        main.findViewById(R.id.rl_topup).performClick();
        TopupActivity topup = follow(main, TopupActivity.class);
        // The bank name appears once the card saved in verify has been loaded.
        waitUntil(() -> text(topup, R.id.tv_bankname).equals("工商银行"));
        return topup;
    }

    /** Types the amount, asks for the order and types the SMS code the card's phone got. */
    private static void payTopup(TopupActivity topup, String mobile, String amount) {
        ((EditText) topup.findViewById(R.id.et_top_num)).setText(amount);
        // The SMS dialog appears only after the server answers the order request, hence the wait
        // before typing into it.
        topup.findViewById(R.id.btn_topup_pay).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_code_input) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_code_input)).setText(backend.lastSmsCode(mobile, "pay"));
    }

    private static WithDrawalActivity openWithdrawal(MainActivity main) {
        main.findViewById(R.id.rl_withdrawal).performClick();
        WithDrawalActivity w = follow(main, WithDrawalActivity.class);
        // Both the bank and the balance must be loaded; without a known balance the submit button
        // stays disabled, as a later test shows.
        waitUntil(() -> text(w, R.id.tv_bankname).equals("工商银行") && text(w, R.id.tv_banlance).startsWith("账户余额"));
        return w;
    }

    /** Types the amount, submits and enters the trade password in the dialog. */
    private static void withdraw(WithDrawalActivity w, String amount, String payPwd) {
        ((EditText) w.findViewById(R.id.et_phone_number)).setText(amount);
        w.findViewById(R.id.btn_topup_pay).performClick();
        // The password dialog opens at once on the click, without a server round trip, so no wait
        // is needed.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_phone_number)).setText(payPwd);
        d.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void assetsTabShowsTotals() {
        String mobile = loggedInUser();
        backend.addBalance(mobile, 1234.5);
        MainActivity main = assetsTab(mobile);
        // The balance of 1234.5 is shown with two decimals, both as total assets and as available
        // balance.
        assertEquals("1234.50", text(main, R.id.tv_assets_money));
        assertEquals("1234.50", text(main, R.id.tv_assets_available_balance));
        assertEquals("0.00", text(main, R.id.tv_daishoushoyi));
        // A new user starts with two red packets, one coupon and no auto-bid setting; these counts
        // come from separate answers, hence the combined wait.
        waitUntil(() -> text(main, R.id.tv_my_new).equals("2张") && text(main, R.id.tv_automatic_bid).equals("未设置")
                && text(main, R.id.tv_my_coupon).equals("1张"));
        assertEquals("1张", text(main, R.id.tv_my_coupon));
    }

    @Test
    public void totalAssetsChart() {
        String mobile = loggedInUser();
        backend.addBalance(mobile, 300);
        MainActivity main = assetsTab(mobile);
        main.findViewById(R.id.tv_assets_money).performClick();
        TitleGeneralActivity total = follow(main, TitleGeneralActivity.class);
        // With nothing invested, the whole 300 of the total is available balance (tv3) and tv1
        // stays at zero.
        waitUntil(() -> text(total, R.id.tv3).equals("300.00元"));
        assertEquals("0.00元", text(total, R.id.tv1));
    }

    @Test
    public void totalAssetsRoundAnAnswerWithMoreThanTwoDecimals() {
        String mobile = loggedInUser();
        MainActivity main = assetsTab(mobile);
        main.findViewById(R.id.tv_assets_money).performClick();
        TitleGeneralActivity total = follow(main, TitleGeneralActivity.class);
        // answered() makes sure the page's own answer has been handled, so it cannot overwrite the
        // injected one.
        waitUntil(() -> text(total, R.id.tv3).equals("0.00元") && answered());
        // the stand-in answers with two decimals at most: the page gets accrued interest with three
        Fragment page = null;
        for (Fragment f : total.getSupportFragmentManager().getFragments()) {
            if (f instanceof TotalAssetsFragment) page = f;
        }
        // The total is 300.005 + 0.12 = 300.125, shown rounded to 300.13.
        answer(page, UserInfoBean.class,
                "{'code':'1','data':{'balance':'300.005','freeze':'0.00','collectCorpus':'0','collectInterest':'0.12'}}");
        assertEquals("300.13", text(total, R.id.tv_total));

        // the same balance on the Assets tab, and on the top-up page it opens
        JsonObject user = JsonParser.parseString(backend.callAs(mobile, "v1_get_user")).getAsJsonObject();
        user.getAsJsonObject("data").addProperty("balance", "300.005");
        // Waiting for every request to finish keeps a late tab answer from replacing the injected
        // one.
        waitUntil(AppTestBase::answered);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentAssets) answer(f, UserInfoBean.class, user.toString());
        }
        pass(1100);
        // 300.005 is shown as 300.01, rounded half up.
        assertEquals("300.01", text(main, R.id.tv_assets_available_balance));
        main.findViewById(R.id.rl_topup).performClick();
        // created only: once started, the page asks for the balance itself
        TopupActivity topup = Robolectric.buildActivity(TopupActivity.class, shadowOf(main).getNextStartedActivity()).create().get();
        // The page has only been created and has sent no request of its own, so the shown balance
        // is what it got on opening.
        assertEquals("300.01元", text(topup, R.id.tv_balance));
    }

    @Test
    public void topUpPaidShowsSuccessAndRecord() {
        String mobile = loggedInUser();
        MainActivity main = assetsTab(mobile);
        TopupActivity topup = openTopup(main);
        // The single-payment limit text is filled from the bank card's data.
        assertTrue(text(topup, R.id.tv_xiane).startsWith("单笔限额50000元"));
        // While this flag is set the backend reports orders as paid; the finally resets it so
        // later tests see unpaid orders again.
        backend.setChargesPay(true);
        try {
            payTopup(topup, mobile, "500");
            waitUntil(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            backend.setChargesPay(false);
        }
        TopSuccessActivity success = follow(topup, TopSuccessActivity.class);
        waitUntil(() -> text(success, R.id.tv_balance).equals("500.00元"));
        // The success page shows the amount as typed (500, no decimals) and the new balance with
        // two.
        assertEquals("500元", text(success, R.id.tv_top_money));

        topup.findViewById(R.id.title_right_textview).performClick();
        TopWithdrawalRecordActivity records = follow(topup, TopWithdrawalRecordActivity.class);
        ListView list = records.findViewById(R.id.lv_topup_record);
        waitUntil(() -> rows(list, R.id.tv_state).size() == 1);
        assertEquals("500.00元", rows(list, R.id.tv_topmoney).get(0));
        assertEquals("充值成功", rows(list, R.id.tv_state).get(0));
    }

    @Test
    public void topUpUnpaidShowsRetryDialog() {
        String mobile = loggedInUser();
        TopupActivity topup = openTopup(assetsTab(mobile));
        ((EditText) topup.findViewById(R.id.et_top_num)).setText("99");
        assertFalse(topup.findViewById(R.id.btn_topup_pay).isEnabled());
        payTopup(topup, mobile, "200");
        // A dialog with this button is the retry prompt shown for an unpaid order.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bu_postion) != null);
        // No success page is started for an unpaid order.
        assertEquals(null, shadowOf(topup).getNextStartedActivity());
        topup.findViewById(R.id.title_right_textview).performClick();
        ListView list = follow(topup, TopWithdrawalRecordActivity.class).findViewById(R.id.lv_topup_record);
        waitUntil(() -> rows(list, R.id.tv_state).size() == 1);
        assertEquals("充值失败", rows(list, R.id.tv_state).get(0));
    }

    @Test
    public void amountFieldRefusesASecondDotAndReplacesTheSelection() {
        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        amount.setFilters(new InputFilter[]{new CashierInputFilter()});
        amount.getText().append("12");
        // The pasted text holds dots, so the whole insert is refused and 12 stays.
        amount.getText().append("1.2.3"); // pasted
        assertEquals("12", amount.getText().toString());
        // The dot arrives as a spanned source, which the filter must handle like plain text.
        amount.getText().append(new SpannableString(".")); // as some keyboards type it
        amount.getText().append("5");
        amount.getText().append(new SpannableString("."));
        // After 12.5 a second dot is refused, and so is 3.4 because it brings a dot too.
        amount.getText().append("3.4");
        assertEquals("12.5", amount.getText().toString());
        amount.getText().replace(0, 4, "7"); // all selected, 7 typed
        amount.getText().append(".25");
        // 7 then .25 gives 7.25; replacing chars 2 to 4 (25) with 5 leaves 7.5.
        amount.getText().replace(2, 4, "5");
        assertEquals("7.5", amount.getText().toString());
    }

    @Test
    public void rechargePageTimerEndsWithTheScreen() {
        loggedInUser();
        // Threads alive before the page is built, so the page's timer can be told apart from
        // earlier ones.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<HTopActivity> page = Robolectric.buildActivity(HTopActivity.class).setup();
        // java.util.Timer threads are named Timer-N; get() fails the test if the page started
        // none.
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        page.pause().stop().destroy();
        // After destroy the timer thread must end; otherwise the wait times out.
        waitUntil(() -> !timer.isAlive());
    }

    @Test
    public void withdrawalShowsConfirmationAndDetail() {
        String mobile = loggedInUser();
        backend.addBalance(mobile, 1000);
        WithDrawalActivity w = openWithdrawal(assetsTab(mobile));
        withdraw(w, "300", "135790");
        WithdrawableAppliacationActivity done = waitFollow(w, WithdrawableAppliacationActivity.class);
        assertEquals("300元", text(done, R.id.tv_money));
        // The remaining balance is 1000 - 300 = 700.00.
        assertEquals("700.00元", text(done, R.id.tv_money2));

        w.findViewById(R.id.title_right_textview).performClick();
        TopWithdrawalRecordActivity records = follow(w, TopWithdrawalRecordActivity.class);
        ListView list = records.findViewById(R.id.lv_topup_record);
        waitUntil(() -> rows(list, R.id.tv1).size() == 1);
        list.performItemClick(null, 1, 0);
        DetailWithDrawableActivity detail = follow(records, DetailWithDrawableActivity.class);
        assertEquals("300.00元", text(detail, R.id.tv_txje));
        assertEquals("工商银行", text(detail, R.id.tv_tx_bank));
    }

    @Test
    public void withdrawalOverBalanceAndWrongPassword() {
        String mobile = loggedInUser();
        backend.addBalance(mobile, 100);
        WithDrawalActivity w = openWithdrawal(assetsTab(mobile));
        ((EditText) w.findViewById(R.id.et_phone_number)).setText("100.01");
        // 100.01 is over the balance of 100, which shows the prompt and disables submit.
        assertEquals(View.VISIBLE, w.findViewById(R.id.tv_chaochu_prompt).getVisibility());
        assertFalse(w.findViewById(R.id.btn_topup_pay).isEnabled());

        withdraw(w, "50", "000000");
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog wrong = ShadowDialog.getLatestDialog();
        // The wrong-password dialog shows the server's message.
        assertEquals("交易密码错误，请重试", text(wrong.getWindow().getDecorView(), R.id.tv_content));
        wrong.findViewById(R.id.bu_close).performClick();
        // Closing that dialog opens the trade-password screen with enter = 1.
        assertEquals(1, follow(w, ModifyPayPwdActivity.class).getIntent().getIntExtra("enter", 0));
    }

    @Test
    public void withdrawalAmountTypedWithoutAKnownBalance() {
        loggedInUser();
        // the user-info request gets no answer, so the balance stays unknown
        HttpManager.BASE_URL = "http://127.0.0.1:1/";
        WithDrawalActivity w = Robolectric.buildActivity(WithDrawalActivity.class).setup().get();
        // Waits until Volley has dropped the failed request, so the balance is settled as unknown.
        waitUntil(AppTestBase::answered);
        ((EditText) w.findViewById(R.id.et_phone_number)).setText("50");
        assertFalse(w.findViewById(R.id.btn_topup_pay).isEnabled());
    }

    @Test
    public void accumulatedEarningsChart() {
        String inviter = loggedInUser();
        String invitee = newMobile();
        // The inviter sends the invitee's registration code through the backend, then registers
        // the invitee with the inviter's number as invite code.
        serve(inviter, "v1_send_code", "mobile", invitee, "type", "1");
        serve(inviter, "v1_register", "mobile", invitee, "code", backend.lastSmsCode(invitee, "1"), "pwd", "abc123", "invite", inviter);
        backend.addBalance(invitee, 2000);
        // The invitee's purchase earns the inviter 10.00, which the tab and the earnings page
        // show.
        serve(invitee, "v1_buy", "debtId", "1003", "amount", "2000");
        MainActivity main = assetsTab(inviter);
        assertEquals("10.00", text(main, R.id.tv_assets_accumulated_earnings));
        main.findViewById(R.id.ll_accumulated_earnings).performClick();
        TitleGeneralActivity earnings = follow(main, TitleGeneralActivity.class);
        assertEquals("10.00", text(earnings, R.id.tv_total));
        assertEquals("0.00元", text(earnings, R.id.tv1));
        assertEquals("10.00元", text(earnings, R.id.tv2));
        // With earnings present, the empty view stays hidden.
        assertEquals(View.GONE, earnings.findViewById(R.id.ll_ljsy_empty).getVisibility());
    }

    @Test
    public void gateSendsUnverifiedUserToRealNameAndNoEarningsShowEmptyView() {
        String mobile = loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbAssets).performClick();
        pass(10);
        // Without verify the user has no real name; waiting for the masked name means the gate has
        // the user info.
        waitUntil(() -> text(main, R.id.tv_assets_name).contains("****"));
        main.findViewById(R.id.rl_topup).performClick();
        // Top-up for an unverified user leads to the real-name step, fragment 20.
        assertEquals(20, follow(main, TitleGeneralActivity.class).getIntent().getIntExtra("fragment_id", 0));
        main.findViewById(R.id.ll_accumulated_earnings).performClick();
        TitleGeneralActivity earnings = follow(main, TitleGeneralActivity.class);
        assertEquals(View.VISIBLE, earnings.findViewById(R.id.ll_ljsy_empty).getVisibility());
        // The empty view's button starts MainActivity.
        earnings.findViewById(R.id.btn_qulicai).performClick();
        follow(earnings, MainActivity.class);
    }

    @Test
    public void gateWaitsForTheUserInfoBeforeWithdrawal() {
        loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbAssets).performClick();
        // Runs the tab's fragment transaction at once, so the click below happens before the
        // user-info answer arrives.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.rl_withdrawal).performClick();
        // Before the user info is known the withdrawal click starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        waitUntil(() -> text(main, R.id.tv_assets_name).contains("****"));
        main.findViewById(R.id.rl_withdrawal).performClick();
        assertEquals(20, follow(main, TitleGeneralActivity.class).getIntent().getIntExtra("fragment_id", 0));
    }

    /**
     * Pulls the Assets tab of a new MainActivity down with this session. The header moves and closes
     * without animation, which the paused looper would otherwise step through frame by frame.
     */
    private static PtrFrameLayout pullAssets(String session) {
        // Pulls the tab through PtrFrameLayout's autoRefresh after the first load has settled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbAssets).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        PtrFrameLayout ptr = main.findViewById(R.id.store_house_ptr_frame);
        ptr.setLoadingMinTime(0);
        ptr.setDurationToCloseHeader(0);
        // The first load, made with the user's own session, is finished before the session is
        // replaced.
        waitUntil(AppTestBase::answered);
        SPUtil.put("user_info", "sessionId", session);
        // The refresh request is sent with the session set just above.
        ptr.autoRefresh(true, 0);
        return ptr;
    }

    @Test
    public void pullToRefreshEndsWhenLoggedOutOrTheSessionExpired() {
        // With an empty session the refresh ends at once, without waiting for an answer.
        assertFalse(pullAssets("").isRefreshing());

        loggedInUser();
        PtrFrameLayout ptr = pullAssets("expired");
        assertTrue(ptr.isRefreshing());
        // With an expired session the header stays open until the refusal has been handled.
        waitUntil(() -> answered() && !ptr.isRefreshing());
    }

    @Test
    public void expiredSessionOnTotalsAndTopUpSuccessOpensLogin() {
        MainActivity main = assetsTab(loggedInUser());
        SPUtil.put("user_info", "sessionId", "expired");
        main.findViewById(R.id.tv_assets_money).performClick();
        TitleGeneralActivity total = follow(main, TitleGeneralActivity.class);
        // The total-assets page meets the expired session and opens login with backmain = 1.
        assertEquals(1, waitFollow(total, LoginActivity.class).getIntent().getIntExtra("backmain", 0));

        SPUtil.put("user_info", "sessionId", "expired");
        // The success page checks the session on opening too, so the same expired id leads to
        // login.
        TopSuccessActivity success = Robolectric.buildActivity(TopSuccessActivity.class).setup().get();
        assertEquals(1, waitFollow(success, LoginActivity.class).getIntent().getIntExtra("backmain", 0));
    }

    @Test
    public void myInvestmentDetailPlanAndContract() throws Exception {
        String mobile = loggedInUser();
        MyLiCaiActivity mine = myInvestments(mobile);
        View pending = page(mine, 0);
        ListView list = pending.findViewById(R.id.lv_investment);
        // The row and the principal come from separate answers, so both are waited for.
        waitUntil(() -> rows(list, R.id.tv_hk_name).size() == 1 && text(pending, R.id.tv_now_principal).equals("1000"));
        assertEquals("稳盈宝3月期", rows(list, R.id.tv_hk_name).get(0));
        assertEquals("1000", rows(list, R.id.tv_hk_money).get(0));
        // 23.75 is the interest the backend computes for 1000 in product 1003.
        assertEquals("23.75", text(pending, R.id.tv_has_iterest));
        ListView repaid = page(mine, 1).findViewById(R.id.lv_investment);
        // that page's v1_get_invests answer is empty and changes no row
        waitUntil(AppTestBase::answered);
        assertEquals(0, rows(repaid, R.id.tv_hk_name).size());

        list.performItemClick(null, 1, 0);
        DetailLiCaiActivity detail = follow(mine, DetailLiCaiActivity.class);
        ListView plan = detail.findViewById(R.id.lv_detail_licai);
        // The repayment plan of this purchase has three rows.
        waitUntil(() -> rows(plan, R.id.tv_plan_state).size() == 3);
        assertEquals("本金：¥1000.00", rows(plan, R.id.tv_plan_bj).get(2));
        // No red packet was used for this purchase.
        assertEquals("使用抵扣红包：    无", text(detail, R.id.tv_lc_detail_red));

        detail.findViewById(R.id.title_right_textview).performClick();
        HeTongActivity contract = follow(detail, HeTongActivity.class);
        File pdf = new File(contract.getExternalCacheDir(), "test.pdf");
        // The file grows while it downloads; %%EOF appears only at its end, and read yields no
        // bytes while reading fails.
        waitUntil(() -> pdf.exists() && new String(read(pdf), StandardCharsets.ISO_8859_1).contains("%%EOF"));
        assertTrue(new String(read(pdf), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        // The loaded contract is shown in a PDFView added as the first child of the content
        // layout.
        assertTrue(((ViewGroup) contract.findViewById(R.id.ll_content)).getChildAt(0) instanceof com.joanzapata.pdfview.PDFView);
    }

    @Test
    public void myInvestmentRowRoundsARateOfMoreThanFourPlaces() {
        // Rate 0.091255 is 9.1255%, which the row shows rounded to two places as 9.13%.
        List<LiCaiBean.ListBean> invests = new Gson().fromJson("{\"list\":[{\"title\":\"稳盈宝3月期\",\"time\":\"2024-01-01\","
                + "\"debtRate\":\"0.091255\",\"debtPeriod\":\"3\",\"debtPeriodUnit\":\"1\",\"amount\":\"1000\"}]}", LiCaiBean.class).getList();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is used directly, with a plain Activity as context, so no server answer is
        // involved.
        View row = new LiCaiAdapter(screen, invests, R.layout.item_receivable, 0).getView(0, null, new ListView(screen));
        assertEquals("预期年化： 9.13%", text(row, R.id.tv_hk_rate));
    }

    @Test
    public void contractThatFailsToDownloadSaysSo() {
        // a contract the server does not have answers 404
        Robolectric.buildActivity(HeTongActivity.class, new Intent(RuntimeEnvironment.getApplication(), HeTongActivity.class)
                .putExtra("pdfUrl", backend.baseUrl() + "pdf/0.pdf")).setup();
        // toastText reads the text from the app's own toast view.
        waitUntil(() -> "合同加载失败，请稍后再试".equals(toastText()));
    }

    @Test
    public void investmentDetailRefreshEndsOnAnEmptyPlanPage() {
        loggedInUser();
        // The page opens without extras; its first answers must be handled before the pull.
        DetailLiCaiActivity detail = Robolectric.buildActivity(DetailLiCaiActivity.class).setup().get();
        waitUntil(AppTestBase::answered);
        XRefreshView pull = detail.findViewById(R.id.xRefreshview);
        long t = SystemClock.uptimeMillis();
        // All three events share one time; the drag of 400 px opens the header.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 450, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 450, 0));
        View header = pull.getChildAt(0);
        assertTrue(header.getLayoutParams().height > 0);
        // the stand-in always has a plan, so the successful but empty first page is handed to the app's own listener
        HttpManager.cancel();
        HttpManager.getsucceedListener(HuiKuanBean.class, detail, "api/v1_get_payments").onResponse("{\"code\":\"1\",\"list\":[]}");
        // An empty first page still closes the header.
        assertEquals(0, header.getLayoutParams().height);
    }

    @Test
    public void myInvestmentsShowTheEmptyViewDropRepaidRowsOnRefreshAndShowPrincipalCents() {
        String mobile = loggedInUser();
        MyLiCaiActivity mine = myInvestments(mobile);
        View pending = page(mine, 0);
        ListView list = pending.findViewById(R.id.lv_investment);
        ListView repaid = page(mine, 1).findViewById(R.id.lv_investment);
        // nothing is repaid yet: that page's empty answer shows the empty view
        waitUntil(() -> rows(list, R.id.tv_hk_name).size() == 1 && repaid.getEmptyView() != null);
        assertEquals(View.VISIBLE, repaid.getEmptyView().getVisibility());

        // Marks the purchase as repaid, so the pending page's refresh returns no rows.
        backend.repayNow(mobile);
        pullToRefresh(list);
        waitUntil(() -> rows(list, R.id.tv_hk_name).isEmpty());
        // Refreshing the pending page to no rows shows its empty view.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

        // the stand-in answers whole yuan for the principal totals: the pages get totals with cents
        answer(pageFragment(mine, 0), UserInfoBean.class, "{'code':'1','data':{'collectCorpus':'1000.50','collectInterest':'23.75'}}");
        // 1000.50 is shown as 1000.5: a trailing zero after the point is dropped.
        assertEquals("1000.5", text(pending, R.id.tv_now_principal));
        answer(pageFragment(mine, 1), UserInfoBean.class, "{'code':'1','data':{'totalReceivedCorpus':'999.90','totalReceivedInterest':'1.00'}}");
        // The repaid page reads different fields, totalReceivedCorpus, and shows 999.90 as 999.9.
        assertEquals("999.9", text(page(mine, 1), R.id.tv_now_principal));
    }

    /** My Investments, opened from the Assets tab of a user who has bought 1000 of product 1003. */
    private static MyLiCaiActivity myInvestments(String mobile) {
        backend.addBalance(mobile, 1000);
        // Buys the whole balance of 1000, so one pending investment exists.
        serve(mobile, "v1_buy", "debtId", "1003", "amount", "1000");
        MainActivity main = assetsTab(mobile);
        main.findViewById(R.id.ll_my_investment).performClick();
        MyLiCaiActivity mine = follow(main, MyLiCaiActivity.class);
        // Gives the pager 10 ms on the looper clock to create its pages, which page() then looks
        // up.
        pass(10);
        return mine;
    }

    private static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            // An unreadable or half-written file reads as no bytes, so a polling wait retries
            // instead of failing.
            return new byte[0];
        }
    }

    @Test
    public void moneyFlowShowsOwnTopUpPurchaseAndWithdrawalAndFilters() {
        String mobile = loggedInUser();
        MainActivity main = assetsTab(mobile);
        TopupActivity topup = openTopup(main);
        backend.setChargesPay(true);
        try {
            payTopup(topup, mobile, "2000");
            waitUntil(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            backend.setChargesPay(false);
        }
        // the same answer started the success page; take it off so that waitFollow below waits for the withdrawal's
        assertEquals(TopSuccessActivity.class.getName(), shadowOf(topup).getNextStartedActivity().getComponent().getClassName());
        serve(mobile, "v1_buy", "debtId", "1003", "amount", "1000");
        WithDrawalActivity w = openWithdrawal(main);
        withdraw(w, "300", "135790");
        waitFollow(w, WithdrawableAppliacationActivity.class);

        main.findViewById(R.id.tv_meny_flowing_water).performClick();
        MoneyFlowingWaterActivity flow = follow(main, MoneyFlowingWaterActivity.class);
        ListView list = flow.findViewById(R.id.lv_money_flower);
        waitUntil(() -> rows(list, R.id.tv_tx_type).size() == 3);
        // Newest first: the withdrawal, the purchase, then the top-up.
        assertEquals(java.util.Arrays.asList("提现", "投资", "充值"), rows(list, R.id.tv_tx_type));
        assertEquals(java.util.Arrays.asList("-300.00元", "-1000.00元", "+2000.00元"), rows(list, R.id.tv_tx_money));
        // The balance after the newest entry is 2000 - 1000 - 300 = 700.00.
        assertEquals("700.00", rows(list, R.id.tv_tx_yue).get(0));

        flow.findViewById(R.id.title_right_imageview).performClick();
        // Opening the filter panel and ticking top-up reloads only top-up entries.
        flow.findViewById(R.id.checkbox_topup).performClick();
        waitUntil(() -> rows(list, R.id.tv_tx_type).size() == 1);
        assertEquals("充值", rows(list, R.id.tv_tx_type).get(0));
        // This filter has no matching entries, so the list ends empty.
        flow.findViewById(R.id.checkbox_receivable).performClick();
        // the tap empties the list; its empty answer leaves the list so
        waitUntil(AppTestBase::answered);
        assertTrue(rows(list, R.id.tv_tx_type).isEmpty());
    }

    @Test
    public void moneyFlowAsksForAFailedPageAgainAndAnEmptyRefreshClearsIt() {
        String mobile = loggedInUser();
        // Twelve credits of 1 to 12, so the list holds more than its first page of ten.
        for (int i = 1; i <= 12; i++) {
            backend.addBalance(mobile, i);
        }
        MainActivity main = assetsTab(mobile);
        main.findViewById(R.id.tv_meny_flowing_water).performClick();
        MoneyFlowingWaterActivity flow = follow(main, MoneyFlowingWaterActivity.class);
        ListView list = flow.findViewById(R.id.lv_money_flower);
        waitUntil(() -> rows(list, R.id.tv_tx_type).size() == 10);
        ListAdapter a = list.getAdapter();
        // The last adapter row is the load-more footer; its first child takes the click.
        View more = ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
        // the network is down for the first load-more
        HttpManager.BASE_URL = "http://127.0.0.1:1/";
        more.performClick();
        waitUntil(AppTestBase::answered);
        HttpManager.BASE_URL = backend.baseUrl();
        more.performClick();
        // The retried page adds the remaining two rows.
        waitUntil(() -> rows(list, R.id.tv_tx_type).size() == 12);

        // a pull-to-refresh (page 1) whose answer has no rows
        flow.pageNum = 1;
        // With pageNum set to 1 the answer is handled as a fresh first page, so it replaces all
        // rows instead of appending.
        flow.RequestData(HttpManager.gson.fromJson("{\"code\":\"1\",\"list\":[]}", MoneyFlowingWaterBean.class));
        assertTrue(rows(list, R.id.tv_tx_type).isEmpty());
    }

    @Test
    public void redPacketsAndCouponsWallet() {
        String mobile = loggedInUser();
        backend.addBalance(mobile, 1000);
        // The cash red packet is spent on this purchase, leaving one usable packet.
        serve(mobile, "v1_buy", "debtId", "1003", "amount", "1000", "bonusIds", giftId(mobile, "v1_get_bonus", "新手现金红包"));
        MainActivity main = assetsTab(mobile);
        waitUntil(() -> text(main, R.id.tv_my_new).equals("1张"));
        main.findViewById(R.id.ll_red).performClick();
        RedActivity red = follow(main, RedActivity.class);
        pass(10);
        // Page type 2 lists the usable red packets and type 3 the used ones.
        ListView usable = page(red, 2).findViewById(R.id.lv_topup_record);
        ListView used = page(red, 3).findViewById(R.id.lv_topup_record);
        waitUntil(() -> rows(usable, R.id.tv4).size() == 1 && rows(used, R.id.tv4).size() == 1);
        assertEquals("新手抵扣红包", rows(usable, R.id.tv4).get(0));
        assertEquals("30天后过期", rows(usable, R.id.tv3).get(0));
        assertEquals("新手现金红包", rows(used, R.id.tv4).get(0));

        main.findViewById(R.id.ll_coupon).performClick();
        RedActivity coupons = follow(main, RedActivity.class);
        pass(10);
        ListView couponList = page(coupons, 0).findViewById(R.id.lv_topup_record);
        waitUntil(() -> rows(couponList, R.id.tv1).size() == 1);
        // The coupon page (type 0) shows the coupon's value with two decimals.
        assertEquals("1.00", rows(couponList, R.id.tv1).get(0));
    }

    @Test
    public void walletRefreshDropsRedPacketsAndCouponsUsedMeanwhile() {
        String mobile = loggedInUser();
        MainActivity main = assetsTab(mobile);
        main.findViewById(R.id.ll_red).performClick();
        RedActivity red = follow(main, RedActivity.class);
        pass(10);
        ListView usable = page(red, 2).findViewById(R.id.lv_topup_record);
        waitUntil(() -> rows(usable, R.id.tv4).size() == 2);
        main.findViewById(R.id.ll_coupon).performClick();
        RedActivity coupons = follow(main, RedActivity.class);
        pass(10);
        ListView couponList = page(coupons, 0).findViewById(R.id.lv_topup_record);
        waitUntil(() -> rows(couponList, R.id.tv1).size() == 1);

        backend.addBalance(mobile, 6000);
        // The first purchase uses the deduction red packet and the coupon, and the second uses the
        // cash red packet, so no gift is left.
        serve(mobile, "v1_buy", "debtId", "1003", "amount", "5000", "bonusIds", giftId(mobile, "v1_get_bonus", "新手抵扣红包"),
                "couponIds", giftId(mobile, "v1_get_coupon", "新手加息券"));
        serve(mobile, "v1_buy", "debtId", "1003", "amount", "1000", "bonusIds", giftId(mobile, "v1_get_bonus", "新手现金红包"));
        pullToRefresh(usable);
        pullToRefresh(couponList);
        // Both lists must drop their rows on refresh, not keep the old ones.
        waitUntil(() -> rows(usable, R.id.tv4).isEmpty() && rows(couponList, R.id.tv1).isEmpty());
        assertEquals(View.VISIBLE, usable.getEmptyView().getVisibility());
        assertEquals(View.VISIBLE, couponList.getEmptyView().getVisibility());
    }

    @Test
    public void autoBidSaveThenSwitchOff() {
        String mobile = loggedInUser();
        MainActivity main = assetsTab(mobile);
        main.findViewById(R.id.ll_auto).performClick();
        AutomaticBidActivity bid = follow(main, AutomaticBidActivity.class);
        // the switch's listener comes with the v1_get_autoInvest answer (no view changes for a user without settings)
        waitUntil(() -> listIn(bid.findViewById(R.id.picker_ui_view)).getAdapter().getCount() == 4
                && answered());
        ((ShSwitchView) bid.findViewById(R.id.switch_touch)).performClick();
        // Before any setting is saved the switch only shows this toast and stays as it was.
        assertEquals("请先保存自动投标", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, bid.findViewById(R.id.ll_show).getVisibility());

        bid.findViewById(R.id.ll_project_type).performClick();
        View picker = bid.findViewById(R.id.picker_ui_view);
        // Position 2 of the picker is the product shown on the next check.
        listIn(picker).performItemClick(null, 2, 0);
        withText(picker, "确定").performClick();
        assertEquals("稳盈宝", text(bid, R.id.tv_project_type));
        fillAutoBid(bid, "8", "12");
        // With every field filled and the agreement ticked, save becomes enabled.
        assertTrue(bid.findViewById(R.id.btn_logout).isEnabled());
        bid.findViewById(R.id.btn_logout).performClick();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save closes the page.
        assertTrue(bid.isFinishing());

        // Reopening with the same intent shows the saved setting.
        AutomaticBidActivity again = Robolectric.buildActivity(AutomaticBidActivity.class, bid.getIntent()).setup().get();
        ShSwitchView sw = again.findViewById(R.id.switch_touch);
        waitUntil(() -> sw.isOn() && text(again, R.id.et_money_end).equals("10000"));
        // The saved rate is shown as a decimal, 8.0.
        assertEquals("8.0", text(again, R.id.et_rate_start));
        sw.performClick();
        // Switching off hides the settings panel at once.
        assertEquals(View.GONE, again.findViewById(R.id.ll_show).getVisibility());
        // 300 ms on the looper clock let the switch-off request go out before the backend is
        // polled.
        pass(300);
        waitUntil(() -> backend.callAs(mobile, "v1_get_autoInvest").contains("\"state\":\"0\""));
    }

    @Test
    public void autoBidSavesChosenTypeShowsItWhateverAnswerComesFirstAndUndoesARefusedSwitch() {
        String mobile = loggedInUser();
        MainActivity main = assetsTab(mobile);
        main.findViewById(R.id.ll_auto).performClick();
        AutomaticBidActivity bid = follow(main, AutomaticBidActivity.class);
        View picker = bid.findViewById(R.id.picker_ui_view);
        waitUntil(() -> listIn(picker).getAdapter().getCount() == 4 && answered());
        bid.findViewById(R.id.ll_project_type).performClick();
        listIn(picker).performItemClick(null, 2, 0);
        withText(picker, "确定").performClick();
        fillAutoBid(bid, "8", "12");
        bid.findViewById(R.id.btn_logout).performClick();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved type is sent as productType 2 for the product picked at position 2.
        assertTrue(backend.callAs(mobile, "v1_get_autoInvest").contains("\"productType\":\"2\""));

        // the saved setting's answer is handled before the product list's
        AutomaticBidActivity again;
        // Stopping the queue keeps the page's startup requests from being sent; cancel then drops
        // them so the order of answers is chosen here.
        HttpManager.queues.stop();
        try {
            again = Robolectric.buildActivity(AutomaticBidActivity.class, bid.getIntent()).setup().get();
            HttpManager.cancel();
            again.RequestData(HttpManager.gson.fromJson(backend.callAs(mobile, "v1_get_autoInvest"), GetAutoBidInfoBean.class));
        } finally {
            // The queue is restarted even when setup fails, so later tests still have a working
            // queue.
            HttpManager.queues.start();
        }
        // The product list is requested only after the saved setting has been handled.
        again.getProductServer();
        waitUntil(() -> listIn(again.findViewById(R.id.picker_ui_view)).getAdapter().getCount() == 4);
        assertEquals("稳盈宝", text(again, R.id.tv_project_type));

        // the session has ended meanwhile, so the server refuses to switch auto-bid off
        SPUtil.put("user_info", "sessionId", "ended");
        ShSwitchView sw = again.findViewById(R.id.switch_touch);
        sw.performClick();
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // When the server refuses, the switch is turned back on and the panel stays visible.
        assertTrue(sw.isOn());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_show).getVisibility());
    }

    /**
     * Fills every auto-bid field with the given rates and fixed bounds (30 to 365, 100 to 10000,
     * 0) and ticks the agreement, so only the rates decide acceptance.
     */
    private static void fillAutoBid(Activity bid, String minRate, String maxRate) {
        ((EditText) bid.findViewById(R.id.et_rate_start)).setText(minRate);
        ((EditText) bid.findViewById(R.id.et_rate_end)).setText(maxRate);
        ((EditText) bid.findViewById(R.id.et_time_start)).setText("30");
        ((EditText) bid.findViewById(R.id.et_time_end)).setText("365");
        ((EditText) bid.findViewById(R.id.et_money_start)).setText("100");
        ((EditText) bid.findViewById(R.id.et_money_end)).setText("10000");
        ((EditText) bid.findViewById(R.id.et_minbalance)).setText("0");
        ((CheckBox) bid.findViewById(R.id.cb_read)).setChecked(true);
    }

    @Test
    public void autoBidRefusesBadRatesWithCodeAndServerAnswers() {
        MainActivity main = assetsTab(loggedInUser());
        main.findViewById(R.id.ll_auto).performClick();
        AutomaticBidActivity bid = follow(main, AutomaticBidActivity.class);
        waitUntil(() -> listIn(bid.findViewById(R.id.picker_ui_view)).getAdapter().getCount() == 4);
        bid.findViewById(R.id.ll_project_type).performClick();
        // Confirms the picker's default choice without picking a row.
        withText(bid.findViewById(R.id.picker_ui_view), "确定").performClick();
        fillAutoBid(bid, "12", "8");
        bid.findViewById(R.id.btn_logout).performClick();
        // A minimum rate above the maximum is refused on the device, with the toast shown at once.
        assertEquals("最小年化利率不能大于等于最大年化利率", ShadowToast.getTextOfLatestToast());
        // 1100 ms on the looper clock let the next save click pass the click guard.
        pass(1100);
        // 12 to 101 passes the device's check but is refused by the server.
        fillAutoBid(bid, "12", "101");
        bid.findViewById(R.id.btn_logout).performClick();
        waitUntil(() -> "最低利率须小于最高利率".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bid.isFinishing());
    }

    @Test
    public void myPointsShowTotalAndHistory() {
        String mobile = loggedInUser();
        backend.addBalance(mobile, 1000);
        serve(mobile, "v1_buy", "debtId", "1003", "amount", "1000");
        MainActivity main = assetsTab(mobile);
        main.findViewById(R.id.tv_my_point).performClick();
        MyPointActivity points = follow(main, MyPointActivity.class);
        ListView list = points.findViewById(R.id.lv_topup_record);
        // 60 points: 50 for registering plus 10 for the purchase.
        waitUntil(() -> text(points, R.id.tv_point_total).equals("60") && rows(list, R.id.tv_point_name).size() == 2);
        assertEquals(java.util.Arrays.asList("投资奖励", "注册奖励"), rows(list, R.id.tv_point_name));
        // History is newest first, so the purchase reward comes before the registration reward.
        assertEquals(java.util.Arrays.asList("+10", "+50"), rows(list, R.id.tv_point_num));
    }
}
