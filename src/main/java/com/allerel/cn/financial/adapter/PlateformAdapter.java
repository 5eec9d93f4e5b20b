/*
 * Fills each announcement row with its title and time. It shows or hides the unread marker by
 * comparing ids with maxId and with the read-id list, both stored under the user_info preferences.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.bean.PlateformBean;
import com.allerel.cn.financial.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class PlateformAdapter extends CommonAdapter<PlateformBean.ListBean> {
    private List<PlateformBean.ListBean> datas;

    public PlateformAdapter(Context context, List<PlateformBean.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.datas = datas;
    }

    @Override
    public void convert(ViewHolder holder, final PlateformBean.ListBean item, int position) {
        ImageView iv = holder.getView(R.id.iv_unread);

        // If the first entry's id is not above maxId, no row is marked unread; ids must parse as
        // integers, and the list must be non-empty for get(0).
        if (Integer.parseInt(datas.get(0).getId()) > SPUtil.getInt("user_info", "maxId")) {
            if (Integer.parseInt(item.getId()) > SPUtil.getInt("user_info", "maxId")) {//当前item的ID大于maxId时，再看是否已在已读列表中
                // When no read list is stored, the marker's visibility is not set at all. Example:
                // maxId 10, item id 11 and a read list holding "11" give GONE.
                if (SPUtil.getObj("user_info", "anouncement") != null) {
                    if (((ArrayList<String>) SPUtil.getObj("user_info", "anouncement")).contains(item.getId())) {
                        iv.setVisibility(View.GONE);
                    } else {
                        iv.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                iv.setVisibility(View.GONE);
            }
        } else {
            iv.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_plateform_title, item.getTitle());
        holder.setText(R.id.tv_plateform_content, item.getTime());
    }
}
