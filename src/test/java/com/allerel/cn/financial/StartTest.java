package com.allerel.cn.financial;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.allerel.cn.financial.activity.CircleIndicatorActivity;
import com.allerel.cn.financial.activity.HAboutUsActivity;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.start.WelcomeActivity;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.SharePrefUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import applock.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: application set-up, splash, guide, the four tabs, version check and exit. */
public class StartTest extends AppTestBase {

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
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void applicationSetsUpHttpImagesLocksAndCrashLog() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(HttpManager.queues);
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(5, PreferenceUtils.getPrefInt(app, "number", 0));
        assertEquals(5, PreferenceUtils.getPrefInt(app, "number2", 0));

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File[] logs = new File(app.getFilesDir(), "crash").listFiles();
        assertTrue(logs != null && logs.length == 1);
    }

    @Test
    public void firstLaunchShowsSplashThenGuideThenMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView skip = welcome.findViewById(R.id.tv);
        waitUntil(() -> "跳过 2".equals(skip.getText().toString()));
        pass(1000);
        CircleIndicatorActivity guide = follow(welcome, CircleIndicatorActivity.class);
        assertTrue(welcome.isFinishing());

        ViewPager pager = guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        guide.findViewById(R.id.btn_guide_start).performClick();
        follow(guide, MainActivity.class);
        assertFalse(SPUtil.getBooleanStart("user_info1", "isFirst"));
    }

    @Test
    public void laterLaunchShowsSplashImageAndSkipsGuide() {
        SPUtil.put("user_info1", "isFirst", false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        pass(1000);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_bg2).getVisibility());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        pass(2000);
        CircleIndicatorActivity guide = follow(welcome, CircleIndicatorActivity.class);
        assertTrue(guide.isFinishing());
        follow(guide, MainActivity.class);
    }

    @Test
    public void skipOnSplashOpensGuideAtOnce() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.tv).performClick();
        follow(welcome, CircleIndicatorActivity.class);
        pass(3000);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void backOnSplashOpensNothingLater() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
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
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text)) {
                return dialog;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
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
        pages.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HAboutUsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(6, page.getIntExtra("type", 0));

        TextSwitcher ticker = main.findViewById(R.id.autoverticalsrolltextview);
        waitUntil(() -> ((TextView) ticker.getCurrentView()).getText().length() > 0);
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
    public void assetsTabOpensLoginWhenLoggedOutAndTotalsWhenLoggedIn() {
        MainActivity main = main();
        main.findViewById(R.id.rbAssets).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(10, login.getIntExtra("type", 0));

        String mobile = loggedInUser();
        backend.addBalance(mobile, 1234.5);
        MainActivity again = main();
        again.findViewById(R.id.rbAssets).performClick();
        waitUntil(() -> again.findViewById(R.id.tv_assets_available_balance) != null);
        TextView available = again.findViewById(R.id.tv_assets_available_balance);
        waitUntil(() -> available.getText().toString().contains("1234.5"));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void foundTabOpens() {
        MainActivity main = main();
        main.findViewById(R.id.rbFound).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.ll_found_clear).isShown());
    }

    @Test
    public void newerVersionOnServerOffersUpdate() {
        backend.releaseVersion(7, false);
        try {
            main();
            waitUntil(() -> dialogWith("以后再说") != null);
            assertEquals(7, SPUtil.getInt("VERSION_CODE", "version"));
        } finally {
            backend.releaseVersion(6, false);
        }
    }

    @Test
    public void dailyRepaymentNoticeShowsOncePerDay() {
        String investor = "13900000001";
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

    @Test
    public void noNetworkShowsToastInsteadOfRequesting() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (android.net.NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        }
        main();
        assertEquals("当前无网络连接，请设置网络", toastText());
    }

    @Test
    public void eventSelectsTabAndBackTwiceExits() {
        MainActivity main = main();
        EventBus.getDefault().post("1");
        main.onResume();
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rbInvestment)).isChecked());

        main.onBackPressed();
        assertEquals("再按一次退出商信理财", toastText());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
