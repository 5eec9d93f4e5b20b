/*
 * Shows a failed-purchase page whose layout depends on the "tag" extra: "1" shows the coloured
 * prompt text and "2" shows the linear layout instead. The back button branches on the same tag.
 * With "1" it posts "1" on the default EventBus and starts MainActivity, with "2" it only
 * finishes, and with any other value it does nothing.
 */
package com.allerel.cn.financial.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerel.cn.financial.MainActivity;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.view.TitleActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 购买失败
 */
public class BuyFaliureActivity extends BaseActivity {

    private String tag;
    private LinearLayout linearLayoutPrompt;
    private TextView tvPrompt;


    @Override
    public int getResID() {
        return R.layout.activity_buy_faliure;
    }

    @Override
    public void initView() {
        tag = getIntent().getStringExtra("tag");
        title = (TitleActivity) findViewByID(R.id.buy_faliure);
        linearLayoutPrompt = (LinearLayout) findViewByID(R.id.ll);
        tvPrompt = (TextView) findViewByID(R.id.textView6);
        String str = "本项目剩余余额不足,请选择其它项目购买";
        SpannableString span = new SpannableString(str);
        // Colours the characters from index 3 up to, but not including, index 9. The exclusive
        // flags keep text inserted at either edge from taking the colour. The colour is looked up
        // through HttpManager.context rather than this activity.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HttpManager.context, R.color.word_select)), 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        tvPrompt.setText(span);
        title.setTitle("订单详情");

        // With a missing or other tag, neither branch runs and both views keep the visibility set
        // in the layout.
        if ("1".equals(tag)) {
            linearLayoutPrompt.setVisibility(View.GONE);
            tvPrompt.setVisibility(View.VISIBLE);
        } else if ("2".equals(tag)) {
            linearLayoutPrompt.setVisibility(View.VISIBLE);
            tvPrompt.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void regListenner() {
        title.setBackClick(this);
    }

    @Override
    public void reqServer() {

    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_imageview:
                if ("1".equals(tag)) {
                    EventBus.getDefault().post("1");
                    startActivity(new Intent(this, MainActivity.class));
                } else if ("2".equals(tag)) {
                    finish();
                }
                break;
        }
    }
}
