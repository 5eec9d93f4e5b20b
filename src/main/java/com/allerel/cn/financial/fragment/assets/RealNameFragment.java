/*
 * Collects a real name and an ID number and submits them for verification. The ID field uses a
 * custom number keyboard whose done key moves focus to the name field, and the name field hides
 * the system keyboard when it loses focus. Two text watchers apply the same rule to enable the
 * submit button, and a tap posts the trimmed values with the session id. A success reply stores
 * the ID in preferences, closes this page and opens the add bank card page, passing along the
 * buytype and debtId extras read from the launching intent.
 */
package com.allerel.cn.financial.fragment.assets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.RealNameBean;
import com.allerel.cn.financial.keyboard.BaseKeyboard;
import com.allerel.cn.financial.keyboard.KeyboardManager;
import com.allerel.cn.financial.keyboard.NumberKeyboard;
import com.allerel.cn.financial.utils.ButtonUtil;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

//实名认证
public class RealNameFragment extends BaseFragment implements HttpManager.Requester {
    private NumberKeyboard numberKeyboard;
    private KeyboardManager keyboardManagerNumber;
    private ClearEditText etRealName,etLdCard;
    private Button btnCertificationCommit;
    /**
     * Read from the launching intent in initView and only forwarded to the next page after
     * success.
     */
    private int type;
    private String id;
    @Override
    public int getResID() {
        return R.layout.fragment_realname;
    }
    //设置标题
    @Override
    public void onStart() {
        super.onStart();
        getVesselActivity().setTitles(TitleGeneralActivity.REAL_NAME);
    }

    @Override
    protected void initView(View view) {
        Intent intent = getActivity().getIntent();
        // buytype defaults to 0 when the extra is absent, and debtId is null when absent.
        type = intent.getIntExtra("buytype", 0);
        id = intent.getStringExtra("debtId");
        etRealName = (ClearEditText) findViewByID(R.id.et_real_name);
        etLdCard = (ClearEditText) findViewByID(R.id.et_ld_card);
        btnCertificationCommit = (Button) findViewByID(R.id.Tik);

        // Submit stays disabled until a watcher sees valid input.
        btnCertificationCommit.setBackgroundResource(R.drawable.shape_not_click);
        btnCertificationCommit.setEnabled(false);
        keyboardManagerNumber = new KeyboardManager(getActivity());//new一个键盘管理器
        initNumberKeyboard();//数字键盘
        keyboardManagerNumber.bindToEditor(etLdCard, numberKeyboard);//身份证号绑定自定义键盘
    }
    // 数字键盘
    private void initNumberKeyboard() {
        // The keyboard and its styling all use the static HttpManager.context rather than this
        // fragment's activity.
        numberKeyboard=new NumberKeyboard(HttpManager.context, R.xml.keyboard_number);
        numberKeyboard.setActionDoneClickListener(new NumberKeyboard.ActionDoneClickListener() {
            @Override
            public void onActionDone(CharSequence primaryCode) {
                onNumberkeyActionDone();
            }
        });
        numberKeyboard.setKeyStyle(new BaseKeyboard.KeyStyle() {
            @Override
            public Drawable getKeyBackound(Keyboard.Key key) {
                // A key's iconPreview, when set, doubles as its background; other keys share
                // key_number_bg.
                if (key.iconPreview != null) {
                    return key.iconPreview;
                } else {
                    return ContextCompat.getDrawable(HttpManager.context, R.drawable.key_number_bg);
                }
            }

            @Override
            public Integer getKeyTextColor(Keyboard.Key key) {
                // Keys whose first code equals the action_done integer resource get white text;
                // all other keys return null.
                if (key.codes[0] == HttpManager.context.getResources().getInteger(R.integer.action_done)) {
                    return Color.WHITE;
                }
                return null;
            }

            @Override
            public Float getKeyTextSize(Keyboard.Key key) {
                // Done key text is 20sp and the rest 24sp, converted to pixels for the current
                // display.
                if (key.codes[0] == HttpManager.context.getResources().getInteger(R.integer.action_done)) {
                    return convertSpToPixels(HttpManager.context, 20);
                } else {
                    return convertSpToPixels(HttpManager.context, 24);
                }

            }

            @Override
            public CharSequence getKeyLabel(Keyboard.Key key) {
                return null;
            }
        });
    }

    public float convertSpToPixels(Context context, float sp) {
        // SP units scale with the user's font size, e.g. 20sp at a scaled density of 3 gives 60
        // pixels.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
        return px;
    }
    //数字键盘点击完成
    public void onNumberkeyActionDone() {
        etRealName.requestFocus();//姓名
    }

    @Override
    public void requestServer() {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void regListener() {
        etRealName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enabled only when the trimmed name is non-empty and the trimmed ID is exactly 18
                // characters, so 17 or 19 disable it. The ID watcher repeats the same check, so
                // editing either field re-evaluates it.
                if (!TextUtils.isEmpty(etRealName.getText().toString().trim()) && etLdCard.getText().toString().trim().length() == 18) {
                    btnCertificationCommit.setEnabled(true);
                    btnCertificationCommit.setBackgroundResource(R.drawable.selector_center_button);

                }else {
                    btnCertificationCommit.setEnabled(false);
                    btnCertificationCommit.setBackgroundResource(R.drawable.shape_not_click);
                }
            }
        });
        etLdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(etRealName.getText().toString().trim()) && etLdCard.getText().toString().trim().length() == 18) {
                    btnCertificationCommit.setEnabled(true);
                    btnCertificationCommit.setBackgroundResource(R.drawable.selector_center_button);

                }else {
                    btnCertificationCommit.setEnabled(false);
                    btnCertificationCommit.setBackgroundResource(R.drawable.shape_not_click);
                }
            }
        });
        // This fragment is the click listener, and processClick handles the R.id.Tik case.
        btnCertificationCommit.setOnClickListener(this);
        //姓名输入框失去焦点时隐藏系统键盘
        etRealName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b is false when the name field loses focus, the only case that hides the
                // keyboard.
                if (!b) {
                    hideSystemKeyboard(getActivity(),etRealName);
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.Tik:
                // Taps inside the ButtonUtil window for R.id.bu_sure are dropped silently, with no
                // toast.
                if (!ButtonUtil.isFastDoubleClick(R.id.bu_sure)){
                 String realName = etRealName.getText().toString().trim();
                 String idCard = etLdCard.getText().toString().trim();
                Map<String, String> params = new HashMap<>();
                params.put("service", "api/v1_save_realName");
                params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
                params.put("realName", realName);     //真实名字
                params.put("idCard", idCard);        //身份证号
                // The reply comes back as a RealNameBean through RequestData.
                HttpManager.post(getActivity(), params, RealNameBean.class, this);
            }
                break;

            default:
                break;
        }

    }



    @Override
    public void RequestData(BaseBean in) {
        // Cast without a type check, since this fragment sends only the verification request and
        // every reply here is a RealNameBean.
        RealNameBean realNameBean = (RealNameBean) in;
        if ("1".equals(realNameBean.getCode())) {
            showToast("认证成功");
            // The ID is read from the field when the reply arrives, not taken from what was sent.
            SPUtil.put("user_info", "idCard", etLdCard.getText().toString().trim());//保存身份证号
            // After success this page closes and page 23 opens with the same buytype and debt
            // id.
            getVesselActivity().closePage();
            Intent intent = new Intent();
            intent.setClass(getActivity(), TitleGeneralActivity.class);
            intent.putExtra("fragment_id",TitleGeneralActivity.ADD_BANKCARD);
            intent.putExtra("buytype",type);
            intent.putExtra("debtId",id);
            startActivity(intent);

        }else if("-1".equals(realNameBean.getCode())){
            // Only -1 shows the server's message; any other code besides 1 produces no feedback.
            showToast(realNameBean.getMessage());
        }
    }
    /**
     * 隐藏软键盘
     * @param context
     * @param editText
     */
    public static void hideSystemKeyboard(Context context, View editText) {
        //用来控制 Android 中输入法的
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        // The view's window token identifies the window whose soft keyboard is hidden, and flag 0
        // asks for a plain hide.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
