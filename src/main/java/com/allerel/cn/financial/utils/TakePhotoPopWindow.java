/*
 * Builds a PopupWindow from the pop_bank_list layout, whose ListView sends taps to the click
 * listener passed in. The window spans the full width and half the screen height.
 */
package com.allerel.cn.financial.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.allerel.cn.financial.R;

/**
 * Bottom popup with a list (used as the bank chooser); the caller sets the adapter on listView.
 */
public class TakePhotoPopWindow extends PopupWindow {
    public ListView listView;

    public TakePhotoPopWindow(Context context, AdapterView.OnItemClickListener itemClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_bank_list, null);
        listView = (ListView) view.findViewById(R.id.lv_bank_list);
        listView.setOnItemClickListener(itemClickListener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Half of heightPixels; for example, a 1920 px tall display gives 960 px.
        setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
        // Being focusable and outside-touchable, with a non-null transparent background, lets a
        // tap outside the window or Back dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
