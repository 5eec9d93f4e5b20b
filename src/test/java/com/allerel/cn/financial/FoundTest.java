/*
 * Tests the Found tab and what opens from it and from Home: announcements, FAQ, activities,
 * contact rows, feedback, cache, invites, app updates, receivers and a few views. Most tests build
 * MainActivity, switch tabs with a radio button, tap a row, follow the screen started and check
 * its title, the address its WebView loaded, its list rows or the next intent. List rows are read
 * through row(), which has the adapter bind a fresh view, and paging is driven by tapFooter().
 * started() skips permission prompts so checks see the real next intent. Tests that change the
 * backend's released version set it back to 6 in finally, and the one that stops HttpManager's
 * queue starts it again there.
 */
package com.allerel.cn.financial;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allerel.cn.financial.activity.ActivitiesAactivity;
import com.allerel.cn.financial.activity.CPActivity;
import com.allerel.cn.financial.activity.CommomProblemActivity;
import com.allerel.cn.financial.activity.HAboutUsActivity;
import com.allerel.cn.financial.activity.InviteRewardActivity;
import com.allerel.cn.financial.activity.InvitedRecordActivity;
import com.allerel.cn.financial.activity.PlateformAnouncementActivity;
import com.allerel.cn.financial.activity.PlateformDataActivity;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.activity.UserAgrreActivity;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.login.LoginActivity;
import com.allerel.cn.financial.rv.RecyclerBaseAdapter;
import com.allerel.cn.financial.rv.RecyclerviewActivity;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.UpdateManger;
import com.allerel.cn.financial.view.AutoVerticalScrollTextView;
import com.allerel.cn.financial.view.WaveView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Found tab and the content pages, invites and updates reached from it and from Home. */
public class FoundTest extends AppTestBase {

    /**
     * Builds and sets up MainActivity, then passes 100 ms so its first requests can come back.
     */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pass(100);
        return main;
    }

    /**
     * The radio id chooses the tab: rbFound or rbAssets in the tests below.
     */
    private MainActivity tab(int radio) {
        MainActivity main = main();
        main.findViewById(radio).performClick();
        pass(100);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads the address the shadow WebView was last asked to load, not what the page shows.
     */
    private static String loadedUrl(Activity a, int webViewId) {
        return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** The row the list shows at the given position, bound afresh by the list's adapter. */
    private static View row(ListView list, int position) {
        // Passing null as convertView makes the adapter build a new view, so the row reflects the
        // data now, e.g. after an item is marked read.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The list's adapter must be a HeaderViewListAdapter whose last item is the footer; the click
     * goes to the footer's first child.
     */
    private static void tapFooter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        View footer = ((HeaderViewListAdapter) adapter).getView(adapter.getCount() - 1, null, list);
        ((android.view.ViewGroup) footer).getChildAt(0).performClick();
    }

    /** The next activity started, passing over the system's permission prompts. */
    private static Intent started(Activity a) {
        // A granted permission request is also recorded as a started activity, so those intents
        // are skipped until another start or none is found.
        Intent next = shadowOf(a).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(a).getNextStartedActivity();
        }
        return next;
    }

    // ---- jobs ----

    @Test
    public void announcementsArePagedAndMarkedRead() {
        // Seven items are expected, of which row 1 is the first announcement read by title.
        MainActivity main = tab(R.id.rbFound);
        main.findViewById(R.id.tv_platform_announcement).performClick();
        PlateformAnouncementActivity page = follow(main, PlateformAnouncementActivity.class);
        ListView list = page.findViewById(R.id.lv_plateform);
        waitUntil(() -> list.getAdapter().getCount() == 7);
        assertEquals("自动投标功能上线", text(row(list, 1), R.id.tv_plateform_title));

        // Tapping row 1 opens its detail page and marks only that announcement read.
        list.performItemClick(row(list, 1), 1, 0);
        HAboutUsActivity detail = follow(page, HAboutUsActivity.class);
        assertEquals("动态详情", text(detail, R.id.tv_title));
        assertEquals("https://www.platform.example/api/v1_get_informs/inform/5", loadedUrl(detail, R.id.wv_user_agreement));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_unread).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_unread).getVisibility());

        // The title bar's right button marks all remaining announcements read.
        page.findViewById(R.id.title_right_textview).performClick();
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.iv_unread).getVisibility());

        // There are no more pages, so the footer tap only shows a toast and the count stays at 7.
        tapFooter(list);
        waitUntil(() -> "没有更多数据啦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, list.getAdapter().getCount());
    }

    @Test
    public void homeTickerRotatesAndOpensTheNoticeShown() {
        MainActivity main = main();
        AutoVerticalScrollTextView ticker = main.findViewById(R.id.autoverticalsrolltextview);
        // The ticker's current line rotates; the tap must open the notice shown at that moment.
        waitUntil(() -> "系统升级维护通知".equals(((TextView) ticker.getCurrentView()).getText().toString()));
        ticker.performClick();
        HAboutUsActivity detail = follow(main, HAboutUsActivity.class);
        assertEquals("https://www.platform.example/api/v1_get_informs/inform/4", loadedUrl(detail, R.id.wv_user_agreement));
    }

    @Test
    public void activityCentreListsRunningActivities() {
        MainActivity main = main();
        main.findViewById(R.id.iv_about_us).performClick();
        ActivitiesAactivity page = follow(main, ActivitiesAactivity.class);
        ListView list = page.findViewById(R.id.lv_activities);
        // Four items appear; rows 1 and 2 are read by their title and state.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("新手注册礼", text(row(list, 1), R.id.tv_item_activities_title));
        assertEquals("进行中", text(row(list, 2), R.id.tv_item_activities_state));
        list.performItemClick(row(list, 2), 2, 0);
        HAboutUsActivity detail = follow(page, HAboutUsActivity.class);
        assertEquals("活动详情", text(detail, R.id.tv_title));
        assertEquals("https://www.finance-app.example/api/activity/draw", loadedUrl(detail, R.id.wv_user_agreement));
    }

    @Test
    public void fixedPagesAndAgreementLoadTheirAddresses() {
        MainActivity main = tab(R.id.rbFound);
        // iv_found opens the About page.
        main.findViewById(R.id.iv_found).performClick();
        HAboutUsActivity about = follow(main, HAboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_title));
        assertEquals("https://www.finance-app.example/api/about", loadedUrl(about, R.id.wv_user_agreement));
        main.findViewById(R.id.tv_anquanbaozhang).performClick();
        HAboutUsActivity security = follow(main, HAboutUsActivity.class);
        assertEquals("安全保障", text(security, R.id.tv_title));
        assertEquals("https://www.finance-app.example/api/security", loadedUrl(security, R.id.wv_user_agreement));

        // Without a login, the feedback row goes to LoginActivity, from which the agreement page
        // is reached.
        main.findViewById(R.id.tv_found_opnion).performClick();
        LoginActivity login = follow(main, LoginActivity.class);
        login.findViewById(R.id.tv_auto_look).performClick();
        UserAgrreActivity agreement = follow(login, UserAgrreActivity.class);
        assertEquals("https://www.app.example/api/registerRule", loadedUrl(agreement, R.id.wv_user_agrre));
    }

    @Test
    public void faqListOpensTheAnswer() {
        MainActivity main = tab(R.id.rbFound);
        main.findViewById(R.id.tv_common_problems).performClick();
        CPActivity page = follow(main, CPActivity.class);
        ListView list = page.findViewById(R.id.listview);
        // Four FAQ items appear; the tap on row 1 opens its answer page.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("红包和加息券如何使用？", text(row(list, 0), R.id.tv_plateform_title));
        list.performItemClick(row(list, 1), 1, 0);
        HAboutUsActivity answer = follow(page, HAboutUsActivity.class);
        assertEquals("常见问题", text(answer, R.id.tv_title));
        assertEquals("https://www.finance-app.example/api/helpdetail/8", loadedUrl(answer, R.id.wv_user_agreement));
    }

    @Test
    public void faqTabsScreenShowsEachTab() {
        // The tab screen is built on its own; zcdr switches to its second tab, whose fragment is
        // index 1 in the manager.
        CommomProblemActivity page = Robolectric.buildActivity(CommomProblemActivity.class).setup().get();
        page.findViewById(R.id.zcdr).performClick();
        pass(100);
        ListView list = (ListView) page.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_common_problems);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        list.performItemClick(row(list, 0), 0, 0);
        HAboutUsActivity answer = follow(page, HAboutUsActivity.class);
        assertEquals("https://www.finance-app.example/api/helpdetail/9", loadedUrl(answer, R.id.wv_user_agreement));
    }

    @Test
    public void contactUsCallsChatsCopiesAndOpensTheSite() {
        // the call needs the call permission, not the phone-state one
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = tab(R.id.rbFound);
        main.findViewById(R.id.tv_contact_us).performClick();
        TitleGeneralActivity page = follow(main, TitleGeneralActivity.class);
        pass(100);

        page.findViewById(R.id.ll_contact_phone).performClick();
        // The confirm dialog's positive button must be tapped before the call intent is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.bu_postion).performClick();
        Intent call = started(page);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        page.findViewById(R.id.ll_contact_qq).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", started(page).getDataString());

        page.findViewById(R.id.ll_contact_wechat).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The WeChat row copies the shown account name to the clipboard and shows a toast.
        assertEquals(text(page, R.id.tv_wechat_gongzhong), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已粘贴到复制版", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.ll_contact_allerel).performClick();
        assertEquals("https://www.finance.example", started(page).getDataString());
    }

    @Test
    public void contactUsWeiboRowOpensTheWeiboPageAndASecondProgressDialogReplacesTheFirst() {
        MainActivity main = tab(R.id.rbFound);
        main.findViewById(R.id.tv_contact_us).performClick();
        TitleGeneralActivity page = follow(main, TitleGeneralActivity.class);
        pass(100);
        page.findViewById(R.id.ll_contact_weibo).performClick();
        HAboutUsActivity weibo = follow(page, HAboutUsActivity.class);
        assertEquals("https://weibo.com/p/1005050000000000/home?from=page_100505&mod=TAB#place", loadedUrl(weibo, R.id.wv_user_agreement));

        // The contact page is the fragment in fl_content, a BaseFragment whose progress dialog can
        // be shown directly.
        BaseFragment contact = (BaseFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        contact.showProgressDialog();
        Dialog first = ShadowDialog.getLatestDialog();
        // Showing the dialog twice must not leave the first one on screen once
        // removeProgressDialog runs.
        contact.showProgressDialog();
        contact.removeProgressDialog();
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackIsSentAndClosesThePage() {
        // A logged-in user is needed or the feedback row goes to the login page.
        loggedInUser();
        MainActivity main = tab(R.id.rbFound);
        main.findViewById(R.id.tv_found_opnion).performClick();
        TitleGeneralActivity page = follow(main, TitleGeneralActivity.class);
        pass(100);
        ((TextView) page.findViewById(R.id.et_suggestions)).setText("希望增加更多产品");
        ((TextView) page.findViewById(R.id.et_suggestions_qq)).setText("123456");
        // With a message and QQ number typed, the send shows a toast and closes the page.
        page.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndShowsTheNewSize() throws Exception {
        // 2048 bytes written to the cache directory make the shown size non-zero before clearing.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache"))) {
            out.write(new byte[2048]);
        }
        MainActivity main = tab(R.id.rbFound);
        assertFalse("0K".equals(text(main, R.id.tv_huancun)));
        main.findViewById(R.id.ll_found_clear).performClick();
        // Clearing happens only after the confirm dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.bu_postion).performClick();
        assertEquals("0K", text(main, R.id.tv_huancun));
        // The shown size and the directory must both be empty after clearing.
        assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().list().length);
    }

    @Test
    public void versionRowDownloadsTheNewVersionAndHandsItToTheInstaller() throws Exception {
        // Version 7 is released as optional; finally puts back version 6, so later tests find no
        // update.
        backend.releaseVersion(7, false);
        try {
            MainActivity main = tab(R.id.rbFound);
            // The app stores the version it learns from the backend, which must reach 7 before the
            // row is read.
            waitUntil(() -> SPUtil.getInt("VERSION_CODE", "version") == 7);
            assertEquals("v1.2.4", text(main, R.id.tv_new_version));
            File apk = new File(Environment.getExternalStorageDirectory(), "updatedemo/huanxiong.apk");
            // Without matching signatures the downloaded file would not be handed to the
            // installer.
            sameSignedArchive(apk);

            main.findViewById(R.id.ll_found_version).performClick();
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("已有新版本 版本号:1.2.4", shadowOf(notice).getTitle().toString());
            // Accepting the notice starts the download; the installer intent comes only once it
            // ends.
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent[] install = new Intent[1];
            // The array lets the lambda keep the intent that started() took, since the queue is
            // consumed on reading.
            waitUntil(() -> (install[0] = started(main)) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The file is handed out through the app's FileProvider with a content address, not a
            // file path.
            assertEquals("content://com.allerel.cn.financial.fileprovider/updatedemo/huanxiong.apk", install[0].getDataString());
            assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertTrue(apk.length() > 0);
        } finally {
            backend.releaseVersion(6, false);
        }
    }

    @Test
    public void platformStatisticsShowTotalsAndRanking() {
        MainActivity main = main();
        main.findViewById(R.id.tv_plateform_data).performClick();
        PlateformDataActivity page = follow(main, PlateformDataActivity.class);
        // The registered count must read as digits followed by 人 once the statistics answer
        // arrives.
        waitUntil(() -> text(page, R.id.tv_number_registered).matches("\\d+人"));
        assertTrue(text(page, R.id.tv_transaction_amount).endsWith("元"));
        ListView ranking = page.findViewById(R.id.lv_plateform_data);
        waitUntil(() -> ranking.getAdapter().getCount() > 0);
        // The first ranking row's tv_invite_time holds its rank, 1.
        assertEquals("1", text(row(ranking, 0), R.id.tv_invite_time));
        page.findViewById(R.id.rb_today).performClick();
        assertTrue(ranking.getAdapter().getCount() > 0);
    }

    @Test
    public void inviteRecordsRewardsAndShare() {
        // This user already has invitees in the backend, unlike users made by loggedInUser.
        SPUtil.put("user_info", "sessionId", backend.login("13800000000"));
        SPUtil.put("user_info", "loginName", "13800000000");
        MainActivity main = tab(R.id.rbAssets);
        main.findViewById(R.id.tv_invite_rewards).performClick();
        InvitedRecordActivity page = follow(main, InvitedRecordActivity.class);
        ListView list = page.findViewById(R.id.lv_investment);
        waitUntil(() -> list.getAdapter().getCount() > 2);
        // Invitee numbers are masked to first three and last four digits.
        assertEquals("139****0001", text(row(list, 1), R.id.tv_invite_phone));
        assertEquals("已投资", text(row(list, 1), R.id.tv_invite_state));
        // The total reward must arrive and be non-zero.
        waitUntil(() -> !"".equals(text(page, R.id.tv_jlze)) && !"0".equals(text(page, R.id.tv_jlze)));

        // The rewards tab reuses the same list view.
        page.findViewById(R.id.rb_yaoqingjiangli).performClick();
        waitUntil(() -> list.getAdapter().getCount() > 2);
        row(list, 1).findViewById(R.id.tv_invite_state).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        // The reward detail dialog shows an amount starting with ¥.
        assertTrue(text(detail.findViewById(android.R.id.content), R.id.tv1).startsWith("¥"));

        // the share text comes from the v1_get_share answer, which changes no view
        waitUntil(AppTestBase::answered);
        page.findViewById(R.id.tv_continue_invite).performClick();
        // The share is wrapped in a chooser, so the ACTION_SEND intent is its EXTRA_INTENT.
        Intent share = started(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.finance-app.example/api/invite/index.html"));
    }

    @Test
    public void eachInviteTabPagesOnItsOwn() {
        String inviter = loggedInUser();
        // Eleven invitees are one more than fit on the first page, as the counts below show.
        String[] invitees = new String[11];
        for (int i = 0; i < invitees.length; i++) {
            invitees[i] = newMobile();
            // Each invitee is registered with an SMS code sent for type "1" and the inviter's
            // mobile as invite.
            backend.callAs(inviter, "v1_send_code", "mobile", invitees[i], "type", "1");
            assertTrue(backend.callAs(inviter, "v1_register", "mobile", invitees[i], "code", backend.lastSmsCode(invitees[i], "1"),
                    "pwd", "abc123", "invite", inviter).contains("\"code\":\"1\""));
        }
        // nobody has bought yet: no rewards, two pages of records
        InvitedRecordActivity page = Robolectric.buildActivity(InvitedRecordActivity.class).setup().get();
        ListView list = page.findViewById(R.id.lv_investment);
        // The first page gives 12 items; after the footer tap the count becomes 13 as the eleventh
        // record arrives.
        waitUntil(() -> list.getAdapter().getCount() == 12);
        waitUntil(AppTestBase::answered);
        tapFooter(list);
        waitUntil(AppTestBase::answered);
        assertEquals(13, list.getAdapter().getCount());

        // Each invitee buys 100 of product 1003, so every record is now an investment and earns
        // the inviter a reward.
        for (String invitee : invitees) {
            backend.addBalance(invitee, 100);
            assertTrue(backend.callAs(invitee, "v1_buy", "debtId", "1003", "amount", "100").contains("\"code\":\"1\""));
        }
        // more records on one tab, then more rewards on the other
        InvitedRecordActivity again = Robolectric.buildActivity(InvitedRecordActivity.class).setup().get();
        ListView rows = again.findViewById(R.id.lv_investment);
        waitUntil(() -> rows.getAdapter().getCount() == 12);
        waitUntil(AppTestBase::answered);
        tapFooter(rows);
        waitUntil(() -> rows.getAdapter().getCount() == 13);
        // Switching to rewards shows that tab's own first page of 12, not the 13 loaded on
        // records.
        again.findViewById(R.id.rb_yaoqingjiangli).performClick();
        assertEquals(12, rows.getAdapter().getCount());
        // Paging the rewards tab fetches its own second page, giving 13.
        tapFooter(rows);
        waitUntil(AppTestBase::answered);
        assertEquals(13, rows.getAdapter().getCount());
    }

    @Test
    public void inviteSharesWhenLoggedInAndAsksToLogInOtherwise() {
        MainActivity main = main();
        // tv_yaoqing on Home opens the invite page, which loads the invite address.
        main.findViewById(R.id.tv_yaoqing).performClick();
        InviteRewardActivity page = follow(main, InviteRewardActivity.class);
        assertEquals("https://www.finance-app.example/api/invite/index.html", loadedUrl(page, R.id.wv_user_agreement));
        page.findViewById(R.id.tv_invite).performClick();
        // A visitor tapping invite gets the login toast and is taken to LoginActivity.
        assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
        follow(page, LoginActivity.class);

        loggedInUser();
        // A fresh screen is built after logging in so it asks for the share text as that user.
        InviteRewardActivity again = Robolectric.buildActivity(InviteRewardActivity.class).setup().get();
        // the share text comes from the v1_get_share answer, which changes no view
        waitUntil(AppTestBase::answered);
        again.findViewById(R.id.tv_invite).performClick();
        Intent share = started(again).getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text must carry the user's invite code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("inviteCode="));
        assertEquals("邀请好友 共享收益", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void inviteShareTappedBeforeTheShareTextAsksToWait() {
        loggedInUser();
        InviteRewardActivity page;
        // Stopping HttpManager's queue keeps the share text from arriving before the tap; finally
        // starts it again even if setup fails.
        HttpManager.queues.stop();
        try {
            page = Robolectric.buildActivity(InviteRewardActivity.class).setup().get();
            page.findViewById(R.id.tv_invite).performClick();
        } finally {
            HttpManager.queues.start();
        }
        assertEquals("分享内容加载中，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Nothing is started when the share text has not arrived yet.
        assertNull(started(page));
    }

    @Test
    public void bootReceiverLogsInstalledAndRemovedPackages() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old"));
        // System.out is swapped for a buffer so the receivers' printed lines can be read; finally
        // puts the original back.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            // as the system delivers them to the receivers the manifest declares for these actions
            for (Intent intent : new Intent[]{added, removed}) {
                for (android.content.BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
                    // Calling onReceive directly delivers each intent to every receiver registered
                    // for it, in turn.
                    receiver.onReceive(app, intent);
                }
            }
        } finally {
            System.setOut(out);
        }
        // The printed log must mention both package addresses, one as installed and one as
        // removed.
        String printed = new String(log.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(printed, printed.contains("安装了:package:com.example.game包名的程序"));
        assertTrue(printed, printed.contains("卸载了:package:com.example.old包名的程序"));
    }

    @Test
    public void waveScreenAnimates() {
        // (ActivityController.visible() would run the animation, finite under Robolectric, to its end)
        RecyclerviewActivity page = Robolectric.buildActivity(RecyclerviewActivity.class).create().start().resume().get();
        WaveView wave = page.findViewById(R.id.waveview);
        // The flag is cleared first so only invalidations after 100 ms of time count.
        shadowOf(wave).clearWasInvalidated();
        pass(100);
        assertTrue(shadowOf(wave).wasInvalidated());
    }

    @Test
    public void recyclerAdapterTellsADataRowFromTheHeader() {
        Context app = RuntimeEnvironment.getApplication();
        // The array lets the anonymous adapter report the flag it received back to the test.
        Boolean[] header = new Boolean[1];
        RecyclerBaseAdapter<String, RecyclerView.ViewHolder> adapter = new RecyclerBaseAdapter<String, RecyclerView.ViewHolder>(app) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isHeader) {
                header[0] = isHeader;
                return getViewHolder(new View(app));
            }

            @Override
            public RecyclerView.ViewHolder getViewHolder(View convertView) {
                return new RecyclerView.ViewHolder(convertView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean useAnim) {
            }
        };
        adapter.add("row");
        // With one data item, the type of position 0 must lead onCreateViewHolder to report a data
        // row, not a header.
        adapter.onCreateViewHolder(new RecyclerView(app), adapter.getItemViewType(0));
        assertFalse(header[0]);
    }

    // ---- rules and error paths ----

    @Test
    public void feedbackNeedsLoginAndAMessage() {
        // Without a login, the feedback row shows the login toast and opens LoginActivity.
        MainActivity main = tab(R.id.rbFound);
        main.findViewById(R.id.tv_found_opnion).performClick();
        assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
        follow(main, LoginActivity.class);

        loggedInUser();
        main.findViewById(R.id.tv_found_opnion).performClick();
        TitleGeneralActivity page = follow(main, TitleGeneralActivity.class);
        pass(100);
        // Sending with no message fails with a toast, and the page stays open.
        page.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> "反馈失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }

    @Test
    public void feedbackButtonIsOffUntilAMessageIsTyped() {
        loggedInUser();
        MainActivity main = tab(R.id.rbFound);
        main.findViewById(R.id.tv_found_opnion).performClick();
        TitleGeneralActivity page = follow(main, TitleGeneralActivity.class);
        pass(100);
        View commit = page.findViewById(R.id.btn_commit);
        assertFalse(commit.isEnabled());
        ((TextView) page.findViewById(R.id.et_suggestions)).setText("   ");
        assertFalse(commit.isEnabled());
        ((TextView) page.findViewById(R.id.et_suggestions)).setText("希望增加更多产品");
        assertTrue(commit.isEnabled());
    }

    @Test
    public void foundRowsAskForThePhonePermissionAndConfirmTheSite() {
        MainActivity main = tab(R.id.rbFound);
        // The call permission is not granted here, so confirming asks for it and starts nothing.
        main.findViewById(R.id.ll_contact_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bu_postion).performClick();
        assertNull(started(main));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // The site row first asks in a dialog whose text is checked before confirming.
        main.findViewById(R.id.ll_contact_zhangying).performClick();
        assertEquals("需要打开示例金服官网", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.bu_postion).performClick();
        assertEquals("http://www.company.example", started(main).getDataString());

        // Stored version 6 matches the installed app, so the version row only reports it is up to
        // date.
        waitUntil(() -> SPUtil.getInt("VERSION_CODE", "version") == 6);
        main.findViewById(R.id.ll_found_version).performClick();
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void foundRowsCallOnceTheCallPermissionIsGrantedAndOpenWeibo() {
        // With the permission granted, the Found tab's phone row starts the call directly after
        // confirming.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = tab(R.id.rbFound);
        main.findViewById(R.id.ll_contact_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bu_postion).performClick();
        Intent call = started(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        main.findViewById(R.id.ll_contact_weibo).performClick();
        Intent weibo = started(main);
        assertEquals(Intent.ACTION_VIEW, weibo.getAction());
        // The Weibo row here opens an external view intent, unlike the contact page, which loads
        // Weibo in a WebView.
        assertTrue(weibo.getDataString().startsWith("https://weibo.example/"));
    }

    @Test
    public void forcedUpdateInstallsNothingSignedByOthers() {
        // Version 7 is released as forced, so MainActivity shows the update dialog on its own.
        backend.releaseVersion(7, true);
        try {
            MainActivity main = main();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update) != null);
            Dialog forced = ShadowDialog.getLatestDialog();
            assertEquals("版本号:1.2.4", text(forced.findViewById(android.R.id.content), R.id.versin_content));
            forced.findViewById(R.id.tv_update).performClick();
            File apk = new File(Environment.getExternalStorageDirectory(), "updatedemo/huanxiong.apk");
            // After the download the forced dialog comes back; with no matching signature nothing
            // is sent to the installer.
            waitUntil(() -> apk.length() > 0 && ShadowDialog.getLatestDialog() != forced
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update) != null);
            assertNull(started(main));
        } finally {
            backend.releaseVersion(6, false);
        }
    }

    @Test
    public void forcedUpdateClosesItsProgressWhenTheDownloadEndsOrFails() {
        // A bare Activity hosts the UpdateManger directly, without MainActivity.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The missing archive makes the download fail, the present one lets it finish; both must
        // close the progress dialog.
        for (String apk : new String[]{"apk/missing.apk", "apk/app.apk"}) {
            new UpdateManger(screen, backend.baseUrl() + apk, "1.2.4", "").checkUpdateInfo();
            Dialog notice = ShadowDialog.getLatestDialog();
            notice.findViewById(R.id.tv_update).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // the forced notice comes back, over nothing else
            waitUntil(() -> ShadowDialog.getLatestDialog() != progress
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update) != null);
            // The archive path is given as the message so a failure tells which case left the
            // progress showing.
            assertFalse(apk, progress.isShowing());
        }
    }

    /** Tells the package manager that the file is this app, signed with this app's key. */
    private static void sameSignedArchive(File apk) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The same Signature array goes on the installed package and on the archive, so they
        // compare equal.
        Signature[] key = {new Signature("0a0b0c")};
        PackageInfo installed = shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.signatures = key;
        PackageInfo archive = new PackageInfo();
        archive.packageName = installed.packageName;
        archive.signatures = key;
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }
}
