/*
 * Builds and shows the app's custom pop-up dialogs and its two kinds of loading indicator. Each
 * dialog method creates an AlertDialog with the shared dialog theme and shows it at once. It then
 * swaps the window's content for its own layout, sizes and centers the window, and wires the given
 * click listeners before returning the open dialog to the caller. One loading indicator is a
 * dialog kept per context in a static map; the other is a single view added straight to the
 * WindowManager and then hidden or shown.
 */
package com.allerel.cn.financial.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.app.MyApplication;
import com.allerel.cn.financial.view.PasswordEditText1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static, so state shared by every screen is held only in the loading-indicator
 * fields near the end of the class. No click here dismisses a dialog by itself; the listener a
 * caller passes must call dismiss on the returned dialog.
 */
public class DilaogUtils {
    /**是否显示第二行文字，取消，确认按钮对应的文字*/
    public static AlertDialog showDiaLog(Activity context, String title_content,boolean show_content_2,String content_2,String[] bu_str,OnClickListener closeLis,OnClickListener positionLis){
        // Builder(...).create() only builds the dialog; show() on the next line makes it build its
        // own window content, which setContentView below then replaces with the custom layout.
        final AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.dialog).create();
        alertDialog.show();
        //注意：下面的窗口设置在show()之后执行
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        // Every findViewById below searches this layout, so the ids used must exist in it or the
        // lookups return null and the following calls throw.
        window.setContentView(R.layout.dialog_common_layout);
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度自适应
        // Width is a fraction of the screen width, truncated by the int cast: on a 1080 px wide
        // screen 1080 * 0.8 = 864 px.
        p.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8f); //宽度设置为屏幕的0.8
        alertDialog.getWindow().setAttributes(p);     //设置生效
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        TextView tv = (TextView)  window.findViewById(R.id.tv_content);
        tv.setText(title_content);
        // When the flag is false, tv_content2 keeps the visibility set in the layout and content_2
        // is ignored.
        if(show_content_2){
            TextView tv_content_2 = (TextView)  window.findViewById(R.id.tv_content2);
            tv_content_2.setVisibility(View.VISIBLE);
            tv_content_2.setText(content_2);
        }
        TextView bu_close = (TextView)  window.findViewById(R.id.bu_close);
        // bu_str needs at least two entries: index 0 labels the close button and index 1 the
        // confirm button, so a shorter array throws ArrayIndexOutOfBoundsException.
        bu_close.setText(bu_str[0]);
        bu_close.setOnClickListener(closeLis);
        TextView bu_postion = (TextView)  window.findViewById(R.id.bu_postion);
        bu_postion.setText(bu_str[1]);
        bu_postion.setOnClickListener(positionLis);
        // This is the only dialog here that a tap outside it can cancel; the others set this to
        // false.
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }
    /**投标成功界面*/
    public static AlertDialog showDiaLogSuccess(Activity context, OnClickListener closeLis, OnClickListener positionLis){
        // Same build, show and resize steps as showDiaLog, but the texts come from the layout, so
        // only the two listeners are set.
        final AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.dialog).create();
        alertDialog.show();
        //注意：下面的窗口设置在show()之后执行
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_buy_success);
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度自适应
        // 0.85 of the screen width, for example 1080 px gives 918 px.
        p.width = (int) (ScreenUtils.getScreenWidth(context) * 0.85f); //宽度设置为屏幕的0.85
        alertDialog.getWindow().setAttributes(p);     //设置生效
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        TextView bu_close = (TextView)  window.findViewById(R.id.bu_close);
        bu_close.setOnClickListener(closeLis);
        TextView bu_postion = (TextView)  window.findViewById(R.id.bu_postion);
        bu_postion.setOnClickListener(positionLis);
        // A tap outside does nothing, so the dialog only goes away through the listeners or the
        // back key.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
    /**充值失败界面*/
    public static AlertDialog topupFailure(Activity context, OnClickListener closeLis, OnClickListener positionLis){
        // Same pattern as showDiaLogSuccess with the top-up failure layout.
        final AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.dialog).create();
        alertDialog.show();
        //注意：下面的窗口设置在show()之后执行
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_topup_failure);
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度自适应
        p.width = (int) (ScreenUtils.getScreenWidth(context) * 0.85f); //宽度设置为屏幕的0.85
        alertDialog.getWindow().setAttributes(p);     //设置生效
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        TextView bu_close = (TextView)  window.findViewById(R.id.bu_close);
        bu_close.setOnClickListener(closeLis);
        TextView bu_postion = (TextView)  window.findViewById(R.id.bu_postion);
        bu_postion.setOnClickListener(positionLis);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**抽奖界面*/
    public static AlertDialog showLuckyDraw(Activity context, OnClickListener closeLis, OnClickListener positionLis){
        // The two clickable views here are images: iv_advimage_cancel takes closeLis and
        // iv_advimag takes positionLis.
        final AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.dialog).create();
        alertDialog.show();
        //注意：下面的窗口设置在show()之后执行
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_choujiang);
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度自适应
        p.width = (int) (ScreenUtils.getScreenWidth(context) * 0.85f); //宽度设置为屏幕的0.85
        alertDialog.getWindow().setAttributes(p);     //设置生效
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        ImageView iv_close = (ImageView)  window.findViewById(R.id.iv_advimage_cancel);
        iv_close.setOnClickListener(closeLis);
        ImageView iv_postion = (ImageView)  window.findViewById(R.id.iv_advimag);
        iv_postion.setOnClickListener(positionLis);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
    //未中奖
    public static AlertDialog showNotWinning(Activity context, OnClickListener closeLis, OnClickListener positionLis){
        // Same image-button pattern as showLuckyDraw; the confirm image here has id
        // iv_continue_toinvest.
        final AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.dialog).create();
        alertDialog.show();
        //注意：下面的窗口设置在show()之后执行
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_not_winning);
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度自适应
        p.width = (int) (ScreenUtils.getScreenWidth(context) * 0.85f); //宽度设置为屏幕的0.85
        alertDialog.getWindow().setAttributes(p);     //设置生效
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        ImageView iv_close = (ImageView)  window.findViewById(R.id.iv_advimage_cancel);
        iv_close.setOnClickListener(closeLis);
        ImageView iv_postion = (ImageView)  window.findViewById(R.id.iv_continue_toinvest);
        iv_postion.setOnClickListener(positionLis);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
    /** 中奖 */
    public static AlertDialog showWinning(Activity context,String luckyDraw, OnClickListener closeLis, OnClickListener positionLis){
        // The confirm image id is iv_continue_to_invest, with underscores, unlike the one in
        // showNotWinning.
        final AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.dialog).create();
        alertDialog.show();
        //注意：下面的窗口设置在show()之后执行
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_wininng);
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度自适应
        p.width = (int) (ScreenUtils.getScreenWidth(context) * 0.85f); //宽度设置为屏幕的0.85
        alertDialog.getWindow().setAttributes(p);     //设置生效
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        ImageView iv_close = (ImageView)  window.findViewById(R.id.iv_advimage_cancel);
        iv_close.setOnClickListener(closeLis);
        ImageView iv_postion = (ImageView)  window.findViewById(R.id.iv_continue_to_invest);
        iv_postion.setOnClickListener(positionLis);
        // luckyDraw is shown as given, with no formatting.
        TextView tvLuckyDraw = (TextView)window.findViewById(R.id.tv_luckydraw);
        tvLuckyDraw.setText(luckyDraw);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }


    /** 红包 */
    public static AlertDialog showReceiveble(Activity context,String count,String amount, String rate, OnClickListener closeLis, OnClickListener positionLis){
        // The texts are not set inline but through setReceiveble, so the same call can refresh an
        // already open dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.dialog).create();
        alertDialog.show();
        //注意：下面的窗口设置在show()之后执行
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_receiveble);
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度自适应
        p.width = (int) (ScreenUtils.getScreenWidth(context) * 0.85f); //宽度设置为屏幕的0.85
        alertDialog.getWindow().setAttributes(p);     //设置生效
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        ImageView iv_close = (ImageView)  window.findViewById(R.id.iv_advimage_cancel);
        iv_close.setOnClickListener(closeLis);
        // tv_rate both receives positionLis and, through setReceiveble, shows the rate text, so
        // the rate itself is the clickable confirm view.
        TextView tv_postion = (TextView)  window.findViewById(R.id.tv_rate);
        tv_postion.setOnClickListener(positionLis);
        setReceiveble(alertDialog, count, amount, rate);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /** Puts a receivable notice's count, amount and rate into a dialog made by showReceiveble, also when it is shown again. */
    public static void setReceiveble(AlertDialog alertDialog, String count, String amount, String rate) {
        ((TextView) alertDialog.findViewById(R.id.tv_count)).setText(count);
        ((TextView) alertDialog.findViewById(R.id.tv_amount)).setText(amount);
        ((TextView) alertDialog.findViewById(R.id.tv_rate)).setText(rate);
    }

    /*提现前的加息券，红包未使用提示*/
    public static AlertDialog showRedAndCoupnPrompt(Activity context, String redNum, String couponNum, OnClickListener closeLis, OnClickListener positionLis){
        // redNum and couponNum are compared as strings with "0", so a value such as "00" counts as
        // non-zero; both are expected non-null, because a non-"0" value has its length read below.
        final AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.dialog).create();
        alertDialog.show();
        //注意：下面的窗口设置在show()之后执行
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_new_coupon_prompt);
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度自适应
        p.width = (int) (ScreenUtils.getScreenWidth(context) * 0.85f); //宽度设置为屏幕的0.85
        alertDialog.getWindow().setAttributes(p);     //设置生效
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        TextView bu_close = (TextView)  window.findViewById(R.id.bu_close);
        bu_close.setOnClickListener(closeLis);
        TextView bu_postion = (TextView)  window.findViewById(R.id.bu_postion);
        bu_postion.setOnClickListener(positionLis);
        TextView tvContent = (TextView)window.findViewById(R.id.tv_content);
        // Exactly one of the three branches runs when at least one count is not "0"; when both are
        // "0" none runs and tv_content keeps the text from the layout.
        if(!"0".equals(redNum) && "0".equals(couponNum)){
            String message = "您还有" + redNum + "个红包未使用，确定提现吗？";
            SpannableString span = new SpannableString(message);
            // The highlight starts at index 3 because the message opens with a three-character
            // prefix, so it covers just the number: redNum "12" colors indices 3 to 5, end
            // exclusive.
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HttpManager.context,R.color.word_select)),3 ,redNum.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(span);
        }else if("0".equals(redNum) && !"0".equals(couponNum)){
            String message = "您还有" + couponNum + "个加息券未使用，确定提现吗？";
            SpannableString span = new SpannableString(message);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HttpManager.context,R.color.word_select)),3 ,couponNum.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(span);
        }else if(!"0".equals(redNum) && !"0".equals(couponNum)){
            String message = "您还有" + redNum + "个红包和" + couponNum + "个加息券未使用，确定提现吗？";
            SpannableString span = new SpannableString(message);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HttpManager.context,R.color.word_select)),3 ,redNum.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The coupon span starts at redNum.length() + 3 + 4: with redNum "2" and couponNum
            // "15" it covers indices 8 to 10, exactly the "15".
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HttpManager.context,R.color.word_select)),redNum.length() + 7,redNum.length() + 7 + couponNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(span);
        }
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }


    /**
     * The same two-button pattern as showDiaLog with fixed labels; the title goes into tv_content.
     */
    public static AlertDialog showGesture(Activity context,String title,OnClickListener closeLis,OnClickListener positionLis){
        final AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.dialog).create();
        alertDialog.show();
        //注意：下面的窗口设置在show()之后执行
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_gestrue);
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度自适应
        p.width = (int) (ScreenUtils.getScreenWidth(context) * 0.85f); //宽度设置为屏幕的0.85
        alertDialog.getWindow().setAttributes(p);     //设置生效
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        TextView bu_close = (TextView)  window.findViewById(R.id.bu_close);
        TextView tvTitle = (TextView)window.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        bu_close.setOnClickListener(closeLis);
        TextView bu_postion = (TextView)  window.findViewById(R.id.bu_postion);
        bu_postion.setOnClickListener(positionLis);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Unlike the others, this dialog uses R.style.dialog as its window animation and never changes
     * the window size, so the width comes from the theme and layout.
     */
    public static AlertDialog showPrint(Activity context, String content, OnClickListener positionLis){
        final AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.dialog).create();
        alertDialog.show();
        //注意：下面的窗口设置在show()之后执行
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog);
        window.setContentView(R.layout.dialog_print);
        TextView tv = (TextView)  window.findViewById(R.id.tv_content);
        tv.setText(content);
        TextView bu_postion = (TextView)  window.findViewById(R.id.bu_postion);
        // The only button wired is bu_postion; this dialog has no close listener.
        bu_postion.setOnClickListener(positionLis);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * The single listener is attached to the close image iv_close, so positionLis here runs when
     * the user closes the pop-up.
     */
    public static AlertDialog showNewPop(Activity context, OnClickListener positionLis){
        final AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.dialog).create();
        alertDialog.show();
        //注意：下面的窗口设置在show()之后执行
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_first_new_bound);
        ImageView ivClose = (ImageView) window.findViewById(R.id.iv_close);
        // No size or gravity is set, so the window keeps the theme's placement.
        ivClose.setOnClickListener(positionLis);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * The close image iv_close_dialog receives positionLis, and phone is shown as given in
     * tv_phone.
     */
    public static AlertDialog showInputPsd(Activity context, OnClickListener positionLis,String phone,TextWatcher textWatcher){
        final AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.dialog).create();
        alertDialog.show();
        //注意：下面的窗口设置在show()之后执行
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_input);
        ImageView ivClose = (ImageView) window.findViewById(R.id.iv_close_dialog);
        ivClose.setOnClickListener(positionLis);
        TextView tvPhone = (TextView)window.findViewById(R.id.tv_phone);
        tvPhone.setText(phone);
        // Input is reported only through the supplied TextWatcher; this method reads nothing back
        // from the field.
        PasswordEditText1 text = (PasswordEditText1)window.findViewById(R.id.et_password_InputView);
        text.addTextChangedListener(textWatcher);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }



    /**
     * Holds the loading dialog created most recently, until closeLoadingDiallog. The map below is
     * what show and close actually look up.
     */
    private static AlertDialog alertDialogLoading ;
    private static List<AlertDialog> list=new ArrayList<>();
    /**
     * Keeps one loading dialog per Context while it is shown; closeLoadingDiallog removes the
     * entries, so no context stays referenced by this static map.
     */
    private static HashMap<Context, AlertDialog>hashMap=new HashMap<>();

    /**加载动画*/
    public static void showLoadingDialog(Context context){
        // The lookup uses the context object as the key, so each screen gets its own loading
        // dialog and a repeat call reuses it instead of stacking a second one.
        if(hashMap.containsKey(context)){
            ILog.i("log","============================已经有过");
            // A present key with a null value falls through and a new dialog is created and stored
            // for that context.
            if(hashMap.get(context)!=null) {
                // Reshowing skips the setup below, because the layout and running animation were
                // already installed when the dialog was first built.
                hashMap.get(context).show();
                return;
            }
        }
        ILog.i("log","============================没有重新创建");
        // The dialog is stored before show() so that closeLoadingDiallog can find it even if a
        // later setup step throws.
        alertDialogLoading = new AlertDialog.Builder(context,R.style.dialog).create();
        hashMap.put(context,alertDialogLoading);
        alertDialogLoading.show();
        //注意：下面的窗口设置在show()之后执行
        Window window = alertDialogLoading.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dilog_loading_layout);
        ImageView iv = (ImageView)window.findViewById(R.id.iv);
        iv.setImageResource(R.drawable.net_loading);
        // The cast needs net_loading to be an animation-list drawable; the frames only advance
        // after start() is called.
        AnimationDrawable animationDrawable=(AnimationDrawable)iv.getDrawable();
        animationDrawable.start();
        // Outside taps are ignored, so the dialog stays up until closeLoadingDiallog or the back
        // key removes it.
        alertDialogLoading.setCanceledOnTouchOutside(false);
    }
    /**
     * Cancels the loading dialog of every context seen so far, not just the current one, and drops
     * them from the map, so the next showLoadingDialog builds a new one. A dialog whose activity is
     * finishing has lost its window and is only dropped.
     */
    public static void closeLoadingDiallog(){
        // Removing through the iterator, not through hashMap.remove, is what lets the map shrink
        // while it is being walked without a ConcurrentModificationException.
        Iterator<Context>iterator = hashMap.keySet().iterator();
        while(iterator.hasNext()) {
         Context nextt=iterator.next();
         // A context that is not an Activity, such as the application context, is always
         // cancelled; an Activity is cancelled only while it is not finishing.
         if(!(nextt instanceof Activity) || !((Activity) nextt).isFinishing()) {
             hashMap.get(nextt).cancel();
         }
         // Every entry is removed whether or not it was cancelled, so the map is empty when the
         // loop ends.
         iterator.remove();
        }
        // Clearing the field drops the last reference to a dialog that the map no longer holds.
        alertDialogLoading = null;
    }

    private static View view_loading_net;
    /**加载动画*/
    public static void showLoadingNet(){
        // After the first call, showing only makes the existing overlay visible again;
        // closeLoadingNet hides it without detaching it from the window.
        if(view_loading_net!=null){
            view_loading_net.setVisibility(View.VISIBLE);
        }else{
            // The overlay is attached through the application context's WindowManager, not any
            // activity's, so a single view is shared by all screens.
            final WindowManager mWindowManager = (WindowManager) MyApplication.instance.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            final WindowManager.LayoutParams param = new WindowManager.LayoutParams();
            param.format = PixelFormat.RGBA_8888;
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges; with gravity
            // CENTER, x and y of 0 place it in the middle.
            param.flags |=  WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            param.alpha = 1.0f;
            param.gravity = Gravity.CENTER;
            param.x = 0;
            param.y = 0;
            // WRAP_CONTENT in both directions sizes the window to the inflated loading layout, the
            // same layout the loading dialog uses.
            param.width = WindowManager.LayoutParams.WRAP_CONTENT;
            param.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Unlike showLoadingDialog, nothing here calls start() on an animation drawable, so
            // any animation must come from the layout itself.
            view_loading_net = ViewUtils.inflateView(R.layout.dilog_loading_layout);
            // Back is the only key handled; returning true consumes it, and every other key
            // returns false so it is passed on.
            view_loading_net.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    ILog.i("log", "=================key" );
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            ILog.i("log", "=================key" );
                            // Back detaches the view for good, unlike closeLoadingNet, which only
                            // hides it.
                            mWindowManager.removeView(view_loading_net);
                            // the removed view must be recreated the next time
                            view_loading_net = null;
                            return true;

                    }
                    return false;
                }
            });
            // The view stays attached after this until a back press removes it; closeLoadingNet
            // never removes it.
            mWindowManager.addView(view_loading_net, param);
        }

    }
    /**
     * Hiding with GONE keeps the view attached to the WindowManager, which is what lets
     * showLoadingNet bring it back with one setVisibility call; before the first show it does
     * nothing.
     */
    public static void closeLoadingNet(){
        if(view_loading_net!=null){
            view_loading_net.setVisibility(View.GONE);
        }
    }
}
