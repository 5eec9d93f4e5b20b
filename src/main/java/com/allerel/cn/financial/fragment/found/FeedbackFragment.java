/*
 * Collects a feedback message and an optional QQ number and posts them to the server. A text
 * watcher keeps the commit button enabled only while the trimmed message is not empty. A tap that
 * ButtonUtil does not flag as a fast repeat builds the request map with the stored session id and
 * sends it through HttpManager.post, naming this fragment as the Requester. RequestData then reads
 * the reply code: "1" shows success and closes the page, and any other code shows failure.
 */
package com.allerel.cn.financial.fragment.found;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.utils.ButtonUtil;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */

public class FeedbackFragment extends BaseFragment implements HttpManager.Requester {

    private Button btnCommit;
    private EditText etQuestionContent;
    /**
     * This field's text is sent as typed, even when empty, and the button does not depend on it.
     */
    private EditText etQuestionQQ;

    @Override
    public int getResID() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initView(View view) {
        etQuestionContent = findViewByID(R.id.et_suggestions);
        etQuestionQQ = findViewByID(R.id.et_suggestions_qq);
        btnCommit = findViewByID(R.id.btn_commit);
        // Starts disabled, with the disabled background, because the content field starts empty.
        btnCommit.setBackgroundResource(R.drawable.shape_not_click);
        btnCommit.setEnabled(false);
    }

    /**
     * Nothing is fetched when the screen opens; the only request is the one sent on commit.
     */
    @Override
    public void requestServer() {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void regListener() {
        // Only the commit button is clickable. The text watcher below turns it on and off together
        // with its background.
        btnCommit.setOnClickListener(this);
        etQuestionContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input counts as empty, so "   " keeps the button disabled.
                if (TextUtils.isEmpty(etQuestionContent.getText().toString().trim())) {
                    btnCommit.setBackgroundResource(R.drawable.shape_not_click);
                    btnCommit.setEnabled(false);
                } else {
                    btnCommit.setBackgroundResource(R.drawable.selector_center_button);
                    btnCommit.setEnabled(true);
                }
            }
        });

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                if (!ButtonUtil.isFastDoubleClick(R.id.btn_commit)) {//防止重复点击
                    Map<String, String> params = new HashMap<>();
                    // The service value names the server endpoint, and the session id comes from
                    // the user_info store under sessionId.
                    params.put("service", "api/v1_save_feedback");
                    params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
                    params.put("qq", etQuestionQQ.getText().toString());
                    // The message is sent untrimmed, even though the emptiness check above trims
                    // it. The button is enabled only while the trimmed message is not empty.
                    params.put("msg", etQuestionContent.getText().toString());
                    // The reply, parsed as BaseBean, arrives in RequestData because this fragment
                    // is passed as the Requester.
                    HttpManager.post(getActivity(), params, BaseBean.class, this);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void RequestData(BaseBean in) {
        try {
            // A null reply or a null code throws here and lands in the catch, so the user then
            // sees no toast at all.
            if (in.getCode().equals("1")) {
                ToastUtils.showToast("反馈成功");
                // Closing goes through closePage on the host activity, so the success toast is the
                // last thing this screen shows.
                getVesselActivity().closePage();
            } else {
                ToastUtils.showToast("反馈失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
