/*
 * Loads a province and city table once, at construction, into four index-aligned lists. One wheel
 * shows the provinces and the other shows the cities of the selected province. Changing the
 * province wheel installs a new city adapter and resets the city wheel to the top. A click on
 * either button dismisses the popup; the confirm button also reports the names and codes of the
 * current pair when data has loaded and a listener is set.
 */
package com.allerel.cn.financial;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allerel.cn.financial.wheelview.OnWheelChangedListener;
import com.allerel.cn.financial.wheelview.WheelView;
import com.allerel.cn.financial.wheelview.adapter.WheelViewAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 省市选择: two wheels (province, city) filled from assets/city1.json; 确定 reports the names and
 * codes of the selected pair.
 */
public class ChangeAddressPopwindow extends PopupWindow implements View.OnClickListener {

    public interface OnAddressCListener {
        void onClick(String province, String provinceCode, String city, String cityCode);
    }

    private final Context context;
    private final WheelView wvProvince;
    private final WheelView wvCity;
    private OnAddressCListener onAddressCListener;

    /**
     * Entry p of all four lists belongs to the same province; cityNames.get(p) and
     * cityCodes.get(p) hold its cities in matching order.
     */
    private final List<String> provinceNames = new ArrayList<>();
    private final List<String> provinceCodes = new ArrayList<>();
    private final List<List<String>> cityNames = new ArrayList<>();
    private final List<List<String>> cityCodes = new ArrayList<>();

    public ChangeAddressPopwindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_change_address, null);
        wvProvince = (WheelView) view.findViewById(R.id.wv_address_province);
        wvCity = (WheelView) view.findViewById(R.id.wv_address_city);
        view.findViewById(R.id.tv_address_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_address_cancel).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // The data must be read before the province adapter is built, because the adapter keeps a
        // reference to provinceNames.
        readCities();
        wvProvince.setViewAdapter(new TextAdapter(provinceNames));
        wvProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showCities(newValue);
            }
        });
        showCities(0);
    }

    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }

    private void readCities() {
        try {
            // The file is read through the class loader as a resource path, not through
            // AssetManager. A missing resource gives a null stream, which ends in the catch below
            // with the lists left empty.
            InputStream is = getClass().getClassLoader().getResourceAsStream("assets/city1.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            is.close();
            // Expected shape: an object whose values are provinces, each with "name", "code" and a
            // "city" array of objects that have "name" and "code". Province order follows
            // json.keys().
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                JSONObject province = json.getJSONObject(keys.next());
                JSONArray cities = province.getJSONArray("city");
                List<String> names = new ArrayList<>();
                List<String> codes = new ArrayList<>();
                for (int i = 0; i < cities.length(); i++) {
                    names.add(cities.getJSONObject(i).getString("name"));
                    codes.add(cities.getJSONObject(i).getString("code"));
                }
                // A province is added only after all its cities have parsed, so a bad city entry
                // stops reading without leaving a partial city list for that province.
                provinceNames.add(province.getString("name"));
                provinceCodes.add(province.getString("code"));
                cityNames.add(names);
                cityCodes.add(codes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCities(int province) {
        // An index beyond the loaded data, including index 0 when nothing loaded, shows an empty
        // city wheel.
        List<String> names = province < cityNames.size() ? cityNames.get(province) : new ArrayList<String>();
        wvCity.setViewAdapter(new TextAdapter(names));
        // Resetting to 0 keeps the city index inside the new province's list.
        wvCity.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // An empty provinceNames means nothing loaded, so there is no pair to report.
        if (v.getId() == R.id.tv_address_ok && onAddressCListener != null && !provinceNames.isEmpty()) {
            int p = wvProvince.getCurrentItem();
            int c = wvCity.getCurrentItem();
            // Guards a province with no cities, where index 0 does not exist.
            if (c < cityNames.get(p).size()) {
                onAddressCListener.onClick(provinceNames.get(p), provinceCodes.get(p),
                        cityNames.get(p).get(c), cityCodes.get(p).get(c));
            }
        }
        // Runs for cancel, for confirm, and for a confirm that reports nothing.
        dismiss();
    }

    /**
     * Minimal WheelViewAdapter over a list of strings. The observable only stores registered
     * observers and is never notified here; a province change installs a new adapter instead.
     */
    private class TextAdapter implements WheelViewAdapter {

        private final List<String> items;
        private final DataSetObservable observable = new DataSetObservable();

        TextAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Reuses the wheel's recycled TextView when one is given, otherwise builds a fresh one
            // with the shared styling.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : (TextView) getEmptyItem(null, parent);
            textView.setText(items.get(index));
            return textView;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            if (convertView instanceof TextView) {
                return convertView;
            }
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(0xFF333333);
            // 10 dp of vertical padding converted to pixels; for example, density 3 gives 30 px
            // above and below.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(0, pad, 0, pad);
            textView.setSingleLine();
            return textView;
        }
    }
}
