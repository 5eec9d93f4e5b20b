/*
 * Binds each URL in the list to the row's iv_image view through the shared ImageLoader instance,
 * which loads the image into that view. Rows built from mLayoutId therefore need a view with that
 * id.
 */
package com.allerel.cn.financial.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.allerel.cn.financial.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片资料列表：每行按URL加载一张图片
 */
public class ImageAdapter extends CommonAdapter<String> {
    public ImageAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, String item, int position) {
        ImageView imageView = holder.getView(R.id.iv_image);
        ImageLoader.getInstance().displayImage(item, imageView);
    }
}
