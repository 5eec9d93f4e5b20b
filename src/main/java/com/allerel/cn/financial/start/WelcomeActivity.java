/*
 * Shows a splash screen that loads a remote background image and then opens
 * CircleIndicatorActivity, with a countdown label that also lets the user skip. onCreate starts
 * the image request, whose result arrives in RequestData, and schedules a one-second timer for the
 * countdown text. initView posts a delayed runnable that either navigates at once or fades the
 * image in and sends MESSAGE to navigate two seconds later. The skip click and back press both
 * remove the pending runnable and MESSAGE.
 */
package com.allerel.cn.financial.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.CircleIndicatorActivity;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.PlateformBean;
import com.allerel.cn.financial.utils.DisplayImageOptionsUtil;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity implements HttpManager.Requester, View.OnClickListener {

    private final int MESSAGE=1;
    /**
     * Created with the activity, so it runs on the main thread; on MESSAGE it opens the next
     * screen and finishes this one.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MESSAGE:
                    Intent intent = new Intent(WelcomeActivity.this, CircleIndicatorActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };
    private Runnable runnable;
    private ImageView ivBg2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent status bar lets the layout draw beneath the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_welcome);
        ivBg2 = (ImageView) findViewById(R.id.iv_bg2);

        // The image request starts before initView; its result is written into ivBg2, which was
        // already looked up above.
        getWelcomePage();
        initView();
        // First tick after one second, then each second; the label reads 2, 1, 0, then -1, and the
        // timer stops about four seconds in.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Asks for page 1 with three items of type 3, using the stored session id; the PlateformBean
     * reply comes back through RequestData.
     */
    public void getWelcomePage() {
        Map<String, String> out = new HashMap<>();
        out.put("service", "api/v1_get_informs");
        out.put("sessionid",SPUtil.getString("user_info","sessionId"));
        out.put("pn","1");
        out.put("size","3");
        out.put("type","3");
        HttpManager.post(out, PlateformBean.class,this);
    }

    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            // The TimerTask runs on the Timer's own thread, so the label update is posted to the
            // UI thread.
            runOnUiThread(new Runnable() {

                public void run() {
                    recLen--;
                    tv.setText("跳过 " + recLen);

                    // The label is set to -1 before this check, so it is hidden on the tick after
                    // it shows 0.
                    if (recLen < 0) {
                        timer.cancel();
                        tv.setVisibility(View.GONE);
                    }

                }

            });

        }

    };

    private int recLen = 3;
    private TextView tv;

    public void initView() {


        tv=(TextView) findViewById(R.id.tv);
        tv.setOnClickListener(this);

        ivBg2 = (ImageView) findViewById(R.id.iv_bg2);
        runnable= new Runnable() {
            @Override
            public void run() {

                // When the flag is true, navigation happens after the one-second delay with no
                // fade. Otherwise the image fades in and MESSAGE fires two seconds later, about
                // three seconds after start.
                Boolean isFirst = SPUtil.getBooleanStart("user_info1", "isFirst");
                if (isFirst) {
                    Intent intent = new Intent(WelcomeActivity.this, CircleIndicatorActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    startAlphaAnimtion(ivBg2);
                    ivBg2.setVisibility(View.VISIBLE);
                    Message message = new Message();
                    message.what=MESSAGE;
                    handler.sendMessageDelayed(message,2000);
                }

            }
        };
        // This one-second delay runs in parallel with the timer's first tick.
        handler.postDelayed(runnable, 1000);

    }

    /**
     * 设置缩放动画
     */
    public void startAnimation(View view) {
        AnimationSet set = new AnimationSet(true);
        // Grows from 1x to 1.8x around the view centre while fading out, over 2000 ms, and keeps
        // the end state.
        Animation animation = new ScaleAnimation(1.0f, 1.8f, 1.0f, 1.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        Animation alpha = new AlphaAnimation(1.0f, 0.0f);
        set.addAnimation(animation);
        set.addAnimation(alpha);
        set.setDuration(2000);
        set.setFillAfter(true);
        view.startAnimation(set);
    }

    /**
     * 设置透明度的动画
     */
    public void startAlphaAnimtion(View view) {
        // Fades from 20% to full opacity over 1800 ms, finishing before the 2000 ms MESSAGE
        // navigates.
        Animation alpha = new AlphaAnimation(0.2f, 1.0f);
        alpha.setDuration(1800);
        alpha.setFillAfter(true);
        view.startAnimation(alpha);
    }
    private String url;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // As with the skip click, the pending runnable and message must not open the next screen
        // after the user has left.
        if(runnable!=null){
            handler.removeCallbacks(runnable);
        }
        handler.removeMessages(MESSAGE);
    }
    @Override
    public void RequestData(BaseBean in) {
        if(in instanceof PlateformBean){
            // Only the first item's image is shown; a null or empty list leaves the background
            // unchanged.
            if(((PlateformBean) in).getList()!=null&&((PlateformBean) in).getList().size()!=0){
                url = ((PlateformBean) in).getList().get(0).getImg();
                ImageLoader.getInstance().displayImage(url, ivBg2 ,DisplayImageOptionsUtil.defaultOptions);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv:
                ILog.i("log","====================================");
                Intent intent = new Intent(this, CircleIndicatorActivity.class);
                startActivity(intent);
                finish();
                // Without these removals, the pending runnable or MESSAGE would open
                // CircleIndicatorActivity a second time.
                if(runnable!=null){
                    handler.removeCallbacks(runnable);
                }
                handler.removeMessages(MESSAGE);
                break;
        }
    }
}
