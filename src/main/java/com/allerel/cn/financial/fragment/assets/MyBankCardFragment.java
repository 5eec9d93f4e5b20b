/*
 * Shows the user's bound bank card and lets them complete its branch name and account province and
 * city. When the view is built, a bundled city JSON file is parsed into a map from province code
 * to name and a map of city codes to names for each province, and then the card is requested.
 * RequestData handles both the card reply and the save reply, telling them apart by bean type. The
 * card reply fills in the logo, background, masked number and city label and also stores the
 * province and city codes. A choice from the address popup replaces those codes, and
 * wanShanUserCard posts them with the trimmed branch text.
 */
package com.allerel.cn.financial.fragment.assets;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allerel.cn.financial.ChangeAddressPopwindow;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.activity.TitleGeneralActivity;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.GetBankInfoBean;
import com.allerel.cn.financial.bean.WanShanBankCardBean;
import com.allerel.cn.financial.utils.BankUtil;
import com.allerel.cn.financial.utils.ButtonUtil;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* （Fragment）类描述：完善个人银行卡信息
*/
public class MyBankCardFragment extends BaseFragment implements HttpManager.Requester {
    private Button btnSave;
    private EditText etZhiHangInfo;
    // 获取银行信息
    private ImageView ivBankLogo;                                              //银行卡logo
    private RelativeLayout relativeLayout;                                    //银行卡背景
    private TextView tvBankName;                                             //银行卡名称
    private TextView tvBankCardId;                                          //银行卡号
    private TextView tvChooseCity;                                         //选择的省份和市
    private LinearLayout linearLayout;
    private String bindCard;
    /**
     * Names and codes of the chosen province and city. Only the two codes are sent on save, and
     * they come from whichever of the popup choice or the card reply set them last.
     */
    private String provincee, cityy, provinceCd, cityCd;

    /**
     * Holds the parsed city JSON only between initJsonData and initCityMaps. initCityMaps sets it back
     * to null, so afterwards only the two maps below keep the city data.
     */
    private JSONObject mJsonObj;                                                         // 以下是城市的代码，为了加载城市数据
    /**
     * Maps each province code to its display name. initCityMaps fills it once, and RequestData
     * reads it when the card reply arrives.
     */
    private Map<String, String> mProvinceHashMap = new HashMap<String, String>();         // 省Map
    /**
     * Keyed by province code; each value maps that province's city codes to names. A province
     * whose city array is empty gets no entry here, because the put sits inside the city loop.
     */
    private Map<String, HashMap<String, String>> mCityHashMap = new HashMap<String, HashMap<String, String>>(); // 市Map


    @Override
    public int getResID() {
        return R.layout.fragment_mybank_card;
    }

    @Override
    protected void initView(View view) {
        ivBankLogo = (ImageView) findViewByID(R.id.iv_card);
        relativeLayout = (RelativeLayout) findViewByID(R.id.rl_card);
        tvBankName = (TextView) findViewByID(R.id.tv_bank);
        tvBankCardId = (TextView) findViewByID(R.id.tv_bank_info_code);
        tvChooseCity = (TextView) findViewByID(R.id.tv_choose_city);
        linearLayout = (LinearLayout) findViewByID(R.id.linearlayout);
        btnSave = (Button) findViewByID(R.id.btn_save);
        etZhiHangInfo = (EditText) findViewByID(R.id.et_bankcard_number);


        btnSave.setBackgroundResource(R.drawable.shape_not_click);
        btnSave.setEnabled(false);

        // The order matters. initCityMaps reads mJsonObj, so parsing has to run first. initCityMaps
        // also sends the bank card request, so both maps are filled before the response needs them
        // to turn codes into names.
        initJsonData();
        initCityMaps();

    }
    private void initJsonData() {//解析数据
        try {
            StringBuffer sb = new StringBuffer();
            // The file is loaded through the class loader at the classpath path assets/city1.json.
            // If reading or parsing fails, the exception is printed and mJsonObj stays null.
            InputStream is = getClass().getClassLoader().getResourceAsStream("assets/city1.json");
            InputStreamReader reader = new InputStreamReader(is, "gbk");
            int len;
            char[] buf = new char[1024];
            while ((len = reader.read(buf)) != -1) {
                // The reader decodes the file as GBK text, keeping a character whole when its bytes
                // fall across two reads, and each chunk of up to 1024 characters is appended to the
                // buffer.
                sb.append(buf, 0, len);
            }
            is.close();
            mJsonObj = new JSONObject(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void initCityMaps() {
        try {
            // Each top-level value is a province object with code, name and a city array of
            // objects that each have a code and a name. optString gives an empty string for a
            // missing province code or name. A missing city array or city field throws
            // JSONException, which ends the whole loop and leaves only the provinces read before
            // it in the maps.
            Iterator<String> iterator = mJsonObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject value = mJsonObj.getJSONObject(key);
                String provinceCode = value.optString("code");
                String provinceName = value.optString("name");

                // 省份的代码-名字
                mProvinceHashMap.put(provinceCode, provinceName);

                // 某个省份的下级市的代码-名字
                HashMap<String, String> mapCityCity = new HashMap<String, String>();
                JSONArray tArray = value.getJSONArray("city");

                for (int i = 0; i < tArray.length(); i++) {
                    JSONObject objCity = tArray.getJSONObject(i);
                    String cityCodeCity = objCity.getString("code");
                    String cityNameCity = objCity.getString("name");
                    mapCityCity.put(cityCodeCity, cityNameCity);
                    // The same map instance is stored again on each pass, so after the loop the
                    // entry holds the province's full city list.
                    mCityHashMap.put(provinceCode, mapCityCity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mJsonObj = null;

        requestBankCardFromServer();  //请求银行信息
    }
    @Override
    public void onStart() {
        super.onStart();
        getVesselActivity().setTitles(TitleGeneralActivity.MY_BANKCARD);

    }

    @Override
    public void requestServer() {
        // Sends the same card request that initCityMaps sends, and the reply again goes through
        // RequestData.
        requestBankCardFromServer();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    protected void regListener() {
        // Clicks on the city label and the save button are handled by id in processClick.
        setOnClick(tvChooseCity,btnSave);
        etZhiHangInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Save is enabled only while the trimmed branch text is non-empty and the city
                // label no longer shows the placeholder 开户省市; e.g. a branch of three spaces trims
                // to empty and disables it. This watcher covers branch edits only, and the popup
                // callback re-checks after a city is picked.
                if (!TextUtils.isEmpty(etZhiHangInfo.getText().toString().trim()) && !tvChooseCity.getText().toString().trim().equals("开户省市")){
                    btnSave.setBackgroundResource(R.drawable.selector_center_button);
                    btnSave.setEnabled(true);
                }else {
                    btnSave.setBackgroundResource(R.drawable.shape_not_click);
                    btnSave.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            //点击选择城市
            case R.id.tv_choose_city:
                // A new popup is created and shown on every tap; the listener below receives the
                // chosen names and codes.
                ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(getVesselActivity());
                mChangeAddressPopwindow.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
                mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String provinceCode, String city, String cityCode) {
                        provincee = province;
                        provinceCd = provinceCode;
                        cityy = city;
                        ILog.i("log","省=="+provincee+"=="+"省的编码=="+provinceCd+"市=="+cityy+"=市的编码="+cityCode);
                        cityCd = cityCode;
                        tvChooseCity.setText(province + " " + city);
                        // The city is set at this point, so only the branch text decides whether
                        // save is enabled.
                        if (!TextUtils.isEmpty(etZhiHangInfo.getText().toString().trim())){
                            btnSave.setBackgroundResource(R.drawable.selector_center_button);
                            btnSave.setEnabled(true);
                        }else {
                            btnSave.setBackgroundResource(R.drawable.shape_not_click);
                            btnSave.setEnabled(false);
                        }
                    }
                });
                break;
            case R.id.btn_save:
                // Stops a save before any city is chosen, because the label still holds the
                // placeholder.
                if (tvChooseCity.getText().toString().equals("开户省市")){
                    showToast("请先选择省市");
                }else {
                    // Throttled through ButtonUtil with the key R.id.bu_sure, which
                    // RealNameFragment also uses; a blocked tap shows a toast instead of sending.
                    if (!ButtonUtil.isFastDoubleClick(R.id.bu_sure)){
                        wanShanUserCard();
                    }else {
                        Toast.makeText(getActivity(),"点击过于频繁",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    //获取银行卡信息
    public void requestBankCardFromServer() {
        // The session id comes from the user_info preferences. This fragment is the requester, so
        // the reply is parsed as GetBankInfoBean and delivered to RequestData.
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_get_bankcard");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(getActivity(), params, GetBankInfoBean.class, this);
    }
    //完善银行卡信息
    public void wanShanUserCard() {
        // Sends the trimmed branch with provinceCd and cityCd; the names in provincee and cityy
        // are only logged. The reply is parsed as WanShanBankCardBean.
        Map<String, String> params = new HashMap<>();
        params.put("service", "api/v1_save_bankcard_info");
        params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        params.put("branch", etZhiHangInfo.getText().toString().trim());
        ILog.i("log","省"+provincee+"====="+provinceCd+"========市"+cityy+"========="+cityCd);
        params.put("province", provinceCd);
        params.put("city", cityCd);
        HttpManager.post(getActivity(), params, WanShanBankCardBean.class, this);
    }
    @Override
    public void RequestData(BaseBean in) {
        // Both requests share this callback, so the bean type decides which reply is being
        // handled.
        if (in instanceof GetBankInfoBean) {
            // A card reply whose code is not 1 is ignored, and nothing is shown.
            if ("1".equals(in.getCode())) {
                GetBankInfoBean getBankInfoBean = (GetBankInfoBean) in;
                if (getBankInfoBean != null) {
                    ivBankLogo.setImageResource(BankUtil.getBankLogo(getBankInfoBean.getData().getBankN()));
                    relativeLayout.setBackgroundResource(BankUtil.getBankBg(getBankInfoBean.getData().getBankN()));
                    tvBankName.setText(getBankInfoBean.getData().getBankN());//银行名字
                    String bankCardId = getBankInfoBean.getData().getCardId();
                    // Masks all but the first and last four characters, e.g. 6222021234567890123
                    // becomes 6222 ****  ****  **** 0123. The card id needs at least four
                    // characters, or substring throws.
                    tvBankCardId.setText(bankCardId.substring(0, 4) + " ****  ****  **** " + bankCardId.substring(bankCardId.length() - 4, bankCardId.length()));
                    // && binds tighter than ||, so the block runs when both codes are non-null, or
                    // when either one is non-empty. With province 11 and city null it runs; with
                    // an empty province and city null it is skipped.
                    if (getBankInfoBean.getData().getProvince() != null && getBankInfoBean.getData().getCity() != null || !TextUtils.isEmpty(getBankInfoBean.getData().getProvince()) || !TextUtils.isEmpty(getBankInfoBean.getData().getCity())) {
                        try {
                            String provinceName = mProvinceHashMap.get(getBankInfoBean.getData().getProvince());
                            String cityName = "";
                            // Any failure in the lookup, such as a province code with no city map
                            // so that hashMap is null, is caught below. The label then keeps its
                            // previous text and the branch is still filled in.
                            HashMap<String, String> hashMap = mCityHashMap.get(getBankInfoBean.getData().getProvince());
                            Set<String> set = hashMap.keySet();
                            // Scans the province's city codes for the returned one. If none
                            // matches, cityName stays empty and the label shows the province name
                            // followed by a space.
                            for (String key : set) {
                                ILog.i("log","========="+key);
                                if (getBankInfoBean.getData().getCity().equals(key)) {
                                    cityName = hashMap.get(key);
                                }
                            }

                            tvChooseCity.setText(provinceName + " " + cityName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Set after the city label, so the branch watcher sees the chosen city and
                        // enables save when the branch is non-empty.
                        etZhiHangInfo.setText(getBankInfoBean.getData().getBranch());

                    }
                }
                // Stored even when the block above was skipped, so a save without opening the
                // popup sends the server's codes, which may be null.
                provinceCd = getBankInfoBean.getData().getProvince();
                cityCd = getBankInfoBean.getData().getCity();
            }
        } else if (in instanceof WanShanBankCardBean) {//完善信息
            // Unlike the card reply, any code other than 1 here shows a failure toast.
            if (in.getCode().equals("1")) {
                showToast("完善银行卡信息成功");
                getVesselActivity().setResult(520);
                getVesselActivity().closePage();
            } else {
                showToast("完善银行卡信息失败");
            }
        }
    }
}
