// Stand-in for the PickerUI library (dpizarro PickerUI, re-packaged with local OK/close
// additions; not served by any registry): a small replacement whose panel is a plain ListView
// with close and OK buttons instead of the library's wheel.
package library.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PickerUI extends LinearLayout {

    public interface PickerUIItemClickListener {
        void onItemClickPickerUI(int which, int position, String valueResult);
    }

    public interface MyOkOnclickLis {
        void onMyClick(String bankName);
    }

    private static final int VISIBLE_ROWS = 5;
    private static final int ROW_DP = 44;
    private static final int SELECTED_ROW = 0xFFEEEEEE;

    private final List<String> items = new ArrayList<>();
    private final TextView btnClose;
    private final TextView btnOk;
    private final View line;
    private final ListView listView;
    private final ArrayAdapter<String> adapter;

    private int selected;
    private int colorCenter = Color.parseColor("#333333");
    private int colorNoCenter = Color.parseColor("#999999");
    private boolean autoDismiss = true;
    private PickerUIItemClickListener itemClickListener;
    private MyOkOnclickLis okListener;

    public PickerUI(Context context) {
        this(context, null);
    }

    public PickerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        btnClose = barButton(context, "取消");
        btnOk = barButton(context, "确定");
        View spacer = new View(context);
        bar.addView(btnClose);
        bar.addView(spacer, new LayoutParams(0, 1, 1f));
        bar.addView(btnOk);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(ROW_DP)));

        line = new View(context);
        line.setBackgroundColor(colorNoCenter);
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        listView = new ListView(context);
        listView.setDivider(new ColorDrawable(colorNoCenter));
        listView.setDividerHeight(1);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setMinHeight(dp(ROW_DP));
                tv.setTextColor(position == selected ? colorCenter : colorNoCenter);
                tv.setBackgroundColor(position == selected ? SELECTED_ROW : Color.TRANSPARENT);
                return tv;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
                if (itemClickListener != null) {
                    itemClickListener.onItemClickPickerUI(0, position, items.get(position));
                }
                if (autoDismiss) {
                    hidePanelPickerUI();
                }
            }
        });
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(ROW_DP * VISIBLE_ROWS)));

        setVisibility(GONE);
    }

    public void setItems(Context context, List<String> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        select(Math.min(selected, Math.max(items.size() - 1, 0)));
    }

    public void setColorTextCenter(int colorRes) {
        colorCenter = ContextCompat.getColor(getContext(), colorRes);
        adapter.notifyDataSetChanged();
    }

    public void setColorTextNoCenter(int colorRes) {
        colorNoCenter = ContextCompat.getColor(getContext(), colorRes);
        adapter.notifyDataSetChanged();
    }

    public void setBackgroundColorPanel(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setLinesColor(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        line.setBackgroundColor(color);
        listView.setDivider(new ColorDrawable(color));
        listView.setDividerHeight(1);
    }

    /** Tapping a row is the only way to choose in this list, so rows stay clickable either way. */
    public void setItemsClickables(boolean clickable) {
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setOnClickItemPickerUIListener(PickerUIItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setSettings(PickerUISettings settings) {
        setItems(getContext(), settings.getItems());
        setBackgroundColor(settings.getBackgroundColor());
        setAutoDismiss(settings.isAutoDismiss());
        setItemsClickables(settings.isItemsClickables());
    }

    public void slide() {
        slide(selected);
    }

    /**
     * This stub shows and hides the panel at once by changing its visibility. The library's
     * PickerUI slides the panel in and out with an animation.
     */
    public void slide(int position) {
        if (position >= 0 && position < items.size()) {
            select(position);
        }
        setVisibility(VISIBLE);
        listView.setSelection(Math.max(selected - VISIBLE_ROWS / 2, 0));
    }

    public void hidePanelPickerUI() {
        setVisibility(GONE);
    }

    /** The OK button hides the panel and reports the selected value to the MyOkOnclickLis. */
    public void setOkLis() {
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanelPickerUI();
                if (okListener != null && selected < items.size()) {
                    okListener.onMyClick(items.get(selected));
                }
            }
        });
    }

    public void setMyOkOnclikLis(MyOkOnclickLis listener) {
        okListener = listener;
    }

    public void setCloseLis(View.OnClickListener listener) {
        btnClose.setOnClickListener(listener);
    }

    private void select(int position) {
        selected = position;
        if (position < items.size()) {
            listView.setItemChecked(position, true);
        }
        adapter.notifyDataSetChanged();
    }

    private TextView barButton(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor("#E8453C"));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), 0, dp(16), 0);
        tv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tv;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
