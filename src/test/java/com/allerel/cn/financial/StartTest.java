/*
 * Checks the app's start-up behaviour with Robolectric: what the application object sets up, the
 * splash and guide flow for first and later launches, the content and timers of the four main
 * tabs, the version and repayment dialogs, request handling and the back-to-exit rule. Tests build
 * MainActivity through main() or an ActivityController, switch tabs with tab(), and then wait on
 * views or call a fragment's RequestData directly with a hand-made answer. Dialogs are found by
 * the text they contain. Views are found by walking the view tree. Time, login state and server
 * answers come from AppTestBase helpers such as pass, waitUntil, follow, answered and backend.
 */
package com.allerel.cn.financial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.allerel.cn.financial.activity.CircleIndicatorActivity;
import com.allerel.cn.financial.adapter.DebtsAdaper;
import com.allerel.cn.financial.adapter.HomeListDepter;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.DebtsBean;
import com.allerel.cn.financial.activity.HAboutUsActivity;
import com.allerel.cn.financial.bean.NewStandardBean;
import com.allerel.cn.financial.bean.ShowReceiveBean;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.start.WelcomeActivity;
import com.allerel.cn.financial.utils.DilaogUtils;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.SharePrefUtil;
import com.allerel.cn.financial.view.viewpager.AutoRollLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Calendar;

import applock.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: application set-up, splash, guide, the four tabs, version check and exit. */
public class StartTest extends AppTestBase {

    /**
     * Depth-first, pre-order search that can return the root itself; it gives the first view of
     * the type in child order, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private MainActivity main() {
        // setup() runs create, start, resume and visible, so the activity's first requests have
        // already been sent when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Products as a v1_get_debts answer lists them: A on sale and for novices, B repaying and sold 0%. */
    private static List<DebtsBean.ListBean> twoProducts() {
        // A has isNew "true" and B has no isNew at all, so one row must show the novice badge and
        // a recycled row must hide it again.
        return new Gson().fromJson("{\"list\":["
                + "{\"id\":\"1\",\"title\":\"A\",\"rate\":\"9.1234\",\"plusRate\":\"0.00125\",\"period\":\"30\",\"periodUnitN\":\"天\","
                + "\"schedule\":0.9,\"state\":\"5\",\"isNew\":\"true\",\"todayFull\":\"1\",\"fullAward\":false},"
                + "{\"id\":\"2\",\"title\":\"B\",\"rate\":\"8\",\"plusRate\":\"0\",\"period\":\"60\",\"periodUnitN\":\"天\","
                + "\"schedule\":0,\"state\":\"10\",\"todayFull\":\"1\",\"fullAward\":false}]}", DebtsBean.class).getList();
    }

    private static ListAdapter unwrapped(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with header or footer rows wraps the adapter, so the cast to the app's own
        // adapter needs the inner one.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The tab fragment of this class, once its radio button has been tapped. */
    private static <T extends Fragment> T tab(MainActivity main, int radio, Class<T> type) {
        // The click only queues the fragment transaction; executing pending transactions makes the
        // fragment reachable in getFragments at once.
        main.findViewById(radio).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Reaching here means the click did not add a fragment of that class.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The tab fragments on screen. */
    private static List<Fragment> shownTabs(MainActivity main) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments that were added but are hidden count as off screen, so this catches two
            // tabs left visible together.
            if (f.isAdded() && !f.isHidden()) {
                shown.add(f);
            }
        }
        return shown;
    }

    @Test
    public void applicationSetsUpHttpImagesLocksAndCrashLog() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(HttpManager.queues);
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(5, PreferenceUtils.getPrefInt(app, "number", 0));
        assertEquals(5, PreferenceUtils.getPrefInt(app, "number2", 0));

        // The default handler is called directly, so no thread dies; the test expects exactly one
        // log file written under files/crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File[] logs = new File(app.getFilesDir(), "crash").listFiles();
        // listFiles returns null when the crash folder was never created, which fails this check
        // too.
        assertTrue(logs != null && logs.length == 1);
    }

    @Test
    public void firstLaunchShowsSplashThenGuideThenMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView skip = welcome.findViewById(R.id.tv);
        // Waits for the skip label's countdown to reach 2, then lets another second pass so the
        // splash can time out and start the guide.
        waitUntil(() -> "跳过 2".equals(skip.getText().toString()));
        pass(1000);
        CircleIndicatorActivity guide = follow(welcome, CircleIndicatorActivity.class);
        assertTrue(welcome.isFinishing());

        ViewPager pager = guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        guide.findViewById(R.id.btn_guide_start).performClick();
        follow(guide, MainActivity.class);
        // Finishing the guide clears the first-launch flag that the next test sets by hand.
        assertFalse(SPUtil.getBooleanStart("user_info1", "isFirst"));
    }

    @Test
    public void laterLaunchShowsSplashImageAndSkipsGuide() {
        SPUtil.put("user_info1", "isFirst", false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        pass(1000);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_bg2).getVisibility());
        // After one second the image splash has not started anything yet; two more seconds later
        // it has started the guide.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        pass(2000);
        CircleIndicatorActivity guide = follow(welcome, CircleIndicatorActivity.class);
        // On a later launch the guide finishes itself at once and forwards to MainActivity.
        assertTrue(guide.isFinishing());
        follow(guide, MainActivity.class);
    }

    @Test
    public void skipOnSplashOpensGuideAtOnce() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.tv).performClick();
        follow(welcome, CircleIndicatorActivity.class);
        pass(3000);
        // The skip click's start was already taken off the queue, so null here means the splash
        // timer did not start a second activity.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void backOnSplashOpensNothingLater() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Covers both splash variants: the first-launch countdown and, after the flag is cleared,
        // the image splash backed out of after one second.
        first.onBackPressed();
        pass(3000);
        assertNull(shadowOf(first).getNextStartedActivity());

        SPUtil.put("user_info1", "isFirst", false);
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        pass(1000);
        later.onBackPressed();
        pass(2000);
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    /** A shown dialog with a text view that contains the text. */
    private static Dialog dialogWith(String text) {
        // getShownDialogs also lists dialogs shown earlier in the test, so isShowing drops those
        // already dismissed or cancelled.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text)) {
                return dialog;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // A substring match, so part of a longer message is enough.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void homeTabShowsBannerNoviceProductsAndNotices() {
        MainActivity main = main();
        TextView novice = main.findViewById(R.id.tv_only_new);
        ListView products = main.findViewById(R.id.lv_plateform_data);
        // the layout's own "新手专享" stands until the novice answer's title replaces it
        waitUntil(() -> products.getAdapter() != null && products.getAdapter().getCount() == 2
                && "新手专享7天标".equals(novice.getText().toString()));
        assertEquals("新手专享7天标", novice.getText().toString());

        View banner = main.findViewById(R.id.arl_viewpager);
        ViewPager pages = find(banner, ViewPager.class);
        waitUntil(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
        // Tapping the first banner page must open HAboutUsActivity with type 6.
        pages.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HAboutUsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(6, page.getIntExtra("type", 0));

        TextSwitcher ticker = main.findViewById(R.id.autoverticalsrolltextview);
        waitUntil(() -> ((TextView) ticker.getCurrentView()).getText().length() > 0);
    }

    @Test
    public void homeListShowsNewDataWithRoundedRatesOnRecycledRows() {
        MainActivity main = main();
        ListView products = main.findViewById(R.id.lv_plateform_data);
        // answered() is waited on as well, so no in-flight answer replaces the hand-set data
        // below.
        waitUntil(() -> products.getAdapter() != null && products.getAdapter().getCount() == 2 && answered());
        HomeListDepter adapter = (HomeListDepter) unwrapped(products);
        adapter.setData(twoProducts());
        // Runs the work posted to the main looper so the new data is in place before rows are
        // built.
        shadowOf(Looper.getMainLooper()).idle();

        View row = adapter.getView(0, null, products);
        assertEquals("A", text(row, R.id.tv_cp_name));
        // 9.1234 − 0.00125×100 and 0.00125×100, each to two places
        assertEquals("9", text(row, R.id.tv_item_percentage));
        assertEquals("%+0.13%", text(row, R.id.tv_item_add_percentage));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_only_new).getVisibility());
        // Passing the first row back as convertView makes the adapter reuse it, so every field set
        // for A must be overwritten or reset for B.
        adapter.getView(1, row, products);
        assertEquals("B", text(row, R.id.tv_cp_name));
        assertEquals(View.GONE, row.findViewById(R.id.iv_only_new).getVisibility());
    }

    @Test
    public void bannerRollsOnAfterACancelledDragStopsWithItsScreenAndTakesAnEmptyList() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        AutoRollLayout banner = screen.get().findViewById(R.id.arl_viewpager);
        ViewPager pages = find(banner, ViewPager.class);
        waitUntil(() -> pages.getAdapter() != null && pages.getChildCount() > 0 && answered());
        // Page index before the touch; the roll must carry on from it.
        int first = pages.getCurrentItem();
        // the scroll view takes a vertical drag over: the banner gets cancel, not up
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A cancel 50 px below the down point, with no up event, must still leave the banner
        // rolling.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 60, 0));
        pass(2100);
        // 2100 ms is enough for exactly one step of the roll, one page on.
        assertEquals(first + 1, pages.getCurrentItem());

        screen.pause().stop().destroy();
        pass(4100);
        // After destroy, a further 4100 ms must not move the pager, so the roll stops with its
        // screen.
        assertEquals(first + 1, pages.getCurrentItem());

        AutoRollLayout again = main().findViewById(R.id.arl_viewpager);
        ViewPager againPages = find(again, ViewPager.class);
        waitUntil(() -> againPages.getAdapter() != null && againPages.getChildCount() > 0 && answered());
        // An empty list must clear the pages instead of leaving the old ones or failing.
        again.setItems(new ArrayList<>());
        pass(2100);
        assertEquals(0, againPages.getChildCount());
    }

    @Test
    public void homeTabShowsAWholeRateAndItsTickerEndsWithIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        FragmentHomePage home = tab(main, R.id.rbHomePage, FragmentHomePage.class);
        TextView novice = main.findViewById(R.id.tv_only_new);
        // The home fragment's thread has to be running before the answer is handed in, so the
        // later join proves it was stopped.
        waitUntil(() -> "新手专享7天标".equals(novice.getText().toString()) && home.thread.isAlive());
        home.RequestData(HttpManager.gson.fromJson("{\"code\":\"1\",\"list\":[{\"id\":\"9\",\"title\":\"新手标\","
                + "\"rate\":\"10\",\"plusRate\":\"0\",\"schedule\":0.5,\"period\":\"7\",\"periodUnitN\":\"天\","
                + "\"amount\":\"1000\",\"investedAmount\":\"500\",\"minInvestAmount\":\"100\",\"state\":\"5\"}]}", NewStandardBean.class));
        // With rate 10 and plusRate 0 the rate shows as the whole number 10.
        assertEquals("10", ((TextView) main.findViewById(R.id.tv_percentage_number)).getText().toString());

        controller.pause().stop().destroy();
        // Waits up to 5 s for the thread to end after the screen is destroyed.
        home.thread.join(5000);
        assertFalse(home.thread.isAlive());
    }

    @Test
    public void investTabListsProductsPageByPage() {
        MainActivity main = main();
        main.findViewById(R.id.rbInvestment).performClick();
        waitUntil(() -> main.findViewById(R.id.lv_investment) != null);
        ListView list = main.findViewById(R.id.lv_investment);
        // the list's own header and footer rows come with the products
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
    }

    @Test
    public void investListShowsNewDataWithRoundedRatesAndRecycledRowsDropTheOldAnimation() {
        MainActivity main = main();
        main.findViewById(R.id.rbInvestment).performClick();
        waitUntil(() -> main.findViewById(R.id.lv_investment) != null);
        ListView list = main.findViewById(R.id.lv_investment);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2 && answered());
        DebtsAdaper adapter = (DebtsAdaper) unwrapped(list);
        adapter.setData(twoProducts());
        shadowOf(Looper.getMainLooper()).idle();

        View row = adapter.getView(0, null, list);
        assertEquals("A", text(row, R.id.tv_cp_name));
        // Unlike the home list, the invest list shows the rate with its percent sign.
        assertEquals("9%", text(row, R.id.tv_item_percentage));
        assertEquals("+0.13%", text(row, R.id.tv_item_add_percentage));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_only_new).getVisibility());
        // the row is reused for B before A's bar has run up to 90
        adapter.getView(1, row, list);
        // 600 ms gives any animation started for A's row time to run, so the zero progress below
        // shows that the animation was dropped on reuse.
        pass(600);
        assertEquals("B", text(row, R.id.tv_cp_name));
        assertEquals(View.GONE, row.findViewById(R.id.iv_only_new).getVisibility());
        // B's schedule is 0, so both bars must stay at 0 on the reused row.
        assertEquals(0, ((ProgressBar) row.findViewById(R.id.progressbar)).getProgress());
        assertEquals(0, ((ProgressBar) row.findViewById(R.id.progressbar1)).getProgress());
    }

    @Test
    public void investTabAsksAFailedPageAgainAndEmptiesOnAnEmptyFirstPage() {
        MainActivity main = main();
        FragmentInvestment invest = tab(main, R.id.rbInvestment, FragmentInvestment.class);
        ListView list = main.findViewById(R.id.lv_investment);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

        // a load-more whose page fails: the next pull asks for the same page
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        assertEquals(2, invest.pageNum);
        // Cancels the real page-2 request so only the failure answer below reaches the fragment.
        HttpManager.cancel();
        invest.RequestData(HttpManager.gson.fromJson("{\"code\":\"-1\",\"message\":\"系统繁忙\"}", DebtsBean.class));
        // The failed page is given back: pageNum drops from 2 to 1, so the next pull asks for page
        // 2 again.
        assertEquals(1, invest.pageNum);

        // a refresh whose first page comes back empty
        invest.pageNum = 1;
        invest.RequestData(HttpManager.gson.fromJson("{\"code\":\"1\",\"list\":[]}", DebtsBean.class));
        // An empty first page leaves only the two header and footer rows.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void assetsTabOpensLoginWhenLoggedOutAndTotalsWhenLoggedIn() {
        MainActivity main = main();
        main.findViewById(R.id.rbAssets).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logged out, the assets tab opens LoginActivity with type 10 instead of showing the tab.
        assertEquals(10, login.getIntExtra("type", 0));

        String mobile = loggedInUser();
        backend.addBalance(mobile, 1234.5);
        MainActivity again = main();
        again.findViewById(R.id.rbAssets).performClick();
        waitUntil(() -> again.findViewById(R.id.tv_assets_available_balance) != null);
        TextView available = again.findViewById(R.id.tv_assets_available_balance);
        waitUntil(() -> available.getText().toString().contains("1234.5"));
        // Logged in, the tab shows the 1234.5 balance and starts no login screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void foundTabOpens() {
        MainActivity main = main();
        main.findViewById(R.id.rbFound).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // isShown needs the view and all its ancestors visible, so a hidden found tab fails here.
        assertTrue(main.findViewById(R.id.ll_found_clear).isShown());
    }

    @Test
    public void recreatedMainShowsOneTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tab(controller.get(), R.id.rbInvestment, FragmentInvestment.class);
        // Recreation restores the fragments from saved state, and the activity must not show a
        // second tab on top of the restored one.
        controller.recreate();
        MainActivity again = controller.get();
        again.getSupportFragmentManager().executePendingTransactions();
        List<Fragment> shown = shownTabs(again);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof FragmentInvestment);
        tab(again, R.id.rbHomePage, FragmentHomePage.class);
        shown = shownTabs(again);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof FragmentHomePage);
    }

    @Test
    public void newerVersionOnServerOffersUpdate() {
        backend.releaseVersion(7, false);
        try {
            main();
            // A server version of 7 must bring up the update dialog with its postpone button and
            // store 7 as the known version.
            waitUntil(() -> dialogWith("以后再说") != null);
            assertEquals(7, SPUtil.getInt("VERSION_CODE", "version"));
        } finally {
            // Restores version 6 even when an assertion fails.
            backend.releaseVersion(6, false);
        }
    }

    @Test
    public void dailyRepaymentNoticeShowsOncePerDay() {
        String investor = "13900000001";
        // Gives this investor a repayment, then logs the investor in by writing the session id and
        // login name the app reads.
        backend.repayNow(investor);
        SPUtil.put("user_info", "sessionId", backend.login(investor));
        SPUtil.put("user_info", "loginName", investor);
        main();
        waitUntil(() -> dialogWith("笔购标已回款") != null);
        dialogWith("笔购标已回款").dismiss();

        // today's notice is recorded: wait for the second start's novice answer (asked for in the
        // same onStart as the notice) before checking that no notice came
        TextView novice = main().findViewById(R.id.tv_only_new);
        waitUntil(() -> "新手专享7天标".equals(novice.getText().toString()));
        assertNull(dialogWith("笔购标已回款"));
    }

    private static ShowReceiveBean notice(String count, String amount, String rate) {
        // Values go into the JSON unescaped, so they must not contain quotes.
        return HttpManager.gson.fromJson("{\"code\":\"1\",\"count\":\"" + count + "\",\"amount\":\"" + amount
                + "\",\"rate\":\"" + rate + "\"}", ShowReceiveBean.class);
    }

    @Test
    public void repaymentNoticeOnEachTabRoundsTheRateAndShowsEachDaysValues() {
        MainActivity main = main();
        // Each of the four tab fragments takes answers through the same HttpManager.Requester
        // interface.
        List<HttpManager.Requester> tabs = new ArrayList<>();
        tabs.add(tab(main, R.id.rbHomePage, FragmentHomePage.class));
        tabs.add(tab(main, R.id.rbInvestment, FragmentInvestment.class));
        tabs.add(tab(main, R.id.rbFound, FragmentFound.class));
        tabs.add(tab(main, R.id.rbAssets, FragmentAssets.class));
        for (HttpManager.Requester tab : tabs) {
            // The stored calendar value is set to the same marker before each notice, so every tab
            // starts from identical stored state.
            SharePrefUtil.saveString(main, "calender", "123456");
            tab.RequestData(notice("1", "100.00", "0.00125"));
            Dialog first = dialogWith("您有1笔购标已回款");
            // 0.00125 × 100 = 0.125, shown to two places as 0.13; the tab's class name labels any
            // failure.
            assertNotNull(tab.getClass().getSimpleName(), dialogWith("今日额外续投加息0.13%"));
            first.cancel();

            // a later day's notice in the same fragment
            SharePrefUtil.saveString(main, "calender", "123456");
            // A second notice in the same fragment must show its own count, amount and rate, not
            // the first one's; 0.002 × 100 gives 0.20.
            tab.RequestData(notice("2", "250.00", "0.002"));
            assertNotNull(tab.getClass().getSimpleName(), dialogWith("您有2笔购标已回款"));
            assertNotNull(dialogWith("250.00元"));
            assertNotNull(dialogWith("今日额外续投加息0.20%"));
            dialogWith("您有2笔购标已回款").cancel();
        }
    }

    @Test
    public void assetsTabAsksForTheNoticeAgainOnANewDay() throws Exception {
        String investor = "13900000001";
        backend.repayNow(investor);
        SPUtil.put("user_info", "sessionId", backend.login(investor));
        SPUtil.put("user_info", "loginName", investor);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitUntil(() -> dialogWith("笔购标已回款") != null);
        dialogWith("笔购标已回款").cancel();
        FragmentAssets assets = tab(main, R.id.rbAssets, FragmentAssets.class);
        waitUntil(() -> ((TextView) main.findViewById(R.id.tv_assets_name)).getText().toString().contains("****"));

        // the tab was built yesterday, when yesterday's notice was shown; the app stays open into today
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar.MONTH is zero-based, and these values go straight into the fragment's private
        // date fields.
        int[] day = {yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH)};
        String[] fields = {"mDYear", "mDMonth", "mDDay"};
        for (int i = 0; i < 3; i++) {
            Field f = FragmentAssets.class.getDeclaredField(fields[i]);
            f.setAccessible(true);
            f.setInt(assets, day[i]);
        }
        // Year, month and day joined without separators or padding, as the marker of yesterday's
        // shown notice.
        SharePrefUtil.saveString(main, "calender", "" + day[0] + day[1] + day[2]);
        // Pause then resume makes the tab check the day again on the same screen; a new notice
        // must follow.
        controller.pause().resume();
        waitUntil(() -> dialogWith("笔购标已回款") != null);
    }

    @Test
    public void noNetworkShowsToastInsteadOfRequesting() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (android.net.NetworkInfo info : cm.getAllNetworkInfo()) {
            // Marks every known network as disconnected through the shadow, so the first request
            // sees no connection.
            shadowOf(cm).setNetworkInfo(info.getType(), org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        }
        main();
        assertEquals("当前无网络连接，请设置网络", toastText());
    }

    @Test
    public void nonJsonAnswerIsAFailedRequestAndAnsweredRequestsAreNotKept() {
        // One-element array so the lambda can write its result.
        BaseBean[] got = new BaseBean[1];
        Map<String, String> out = new HashMap<>();
        // The URL serves a PNG image, so the answer cannot be parsed as JSON.
        out.put("url", backend.baseUrl() + "img/ad1_750x300.png");
        HttpManager.get(out, BaseBean.class, data -> got[0] = data);
        waitUntil(() -> got[0] != null);
        // An unparsable answer still reaches the callback, as a bean with a null code, instead of
        // never calling back.
        assertNull(got[0].code);
        // Answered requests are removed from HttpManager.nets.
        assertTrue(HttpManager.nets.isEmpty());
    }

    @Test
    public void passwordDialogReportsTypingAndClosedLoadingDialogsAreDropped() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder typed = new StringBuilder();
        AlertDialog dialog = DilaogUtils.showInputPsd(screen, null, "137****0001", new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing first keeps only the latest text instead of adding each change to the
                // last.
                typed.setLength(0);
                typed.append(s);
            }
        });
        ((EditText) dialog.findViewById(R.id.et_password_InputView)).setText("123456");
        assertEquals("123456", typed.toString());

        DilaogUtils.showLoadingDialog(screen);
        DilaogUtils.closeLoadingDiallog();
        Field dialogs = DilaogUtils.class.getDeclaredField("hashMap");
        dialogs.setAccessible(true);
        // hashMap is a static field of DilaogUtils, hence get(null); a closed loading dialog must
        // leave it empty.
        assertTrue(((Map<?, ?>) dialogs.get(null)).isEmpty());
    }

    @Test
    public void eventSelectsTabAndBackTwiceExits() {
        MainActivity main = main();
        EventBus.getDefault().post("1");
        // onResume is called by hand after the post, so the tab chosen through EventBus is applied
        // on resume.
        main.onResume();
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rbInvestment)).isChecked());

        // The first back press only warns with a toast, and the second finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出商信理财", toastText());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
