/*
 * Lists image paths taken from the host activity's intent and opens a full-screen viewer when one
 * is tapped. initView reads the paths and builds the list view plus a placeholder shown when there
 * are no images. loadData then attaches the adapter, and regListener wires item taps to
 * PhotoviewActivity. There is no network request: requestServer is empty.
 */
package com.allerel.cn.financial.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.ImageAdapter;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.photoscan.PhotoviewActivity;

import java.util.ArrayList;

/**
 * 图片资料
 */

public class ImageDataFragment extends BaseFragment{
    private ListView listView;
    private ImageAdapter imageAdapter;
    private View emptyView;
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Builds an instance with the path list stored under "list" in its arguments Bundle.
     */
    public static ImageDataFragment getInstance(ArrayList<String> list) {
        ImageDataFragment imageDataFragment = new ImageDataFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list", list);
        imageDataFragment.setArguments(bundle);
        return imageDataFragment;
    }

    @Override
    protected void initView(View view) {
        Intent intent = getActivity().getIntent();
        // Replaces the field's empty initial list with the intent extra under "list", and this is
        // the list the adapter and the viewer receive.
        list = intent.getStringArrayListExtra("list");
        listView = (ListView) findViewByID(R.id.lv_image_data);
        // The placeholder is inflated against the ListView for layout params but not attached to
        // it, then is added as the first child of the ListView's parent.
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_listview, listView, false);
        ((TextView)emptyView.findViewById(R.id.tv_emptymessage_prompt)).setText("暂无图片资料");
        ((ViewGroup)listView.getParent()).addView(emptyView, 0);
    }

    @Override
    public int getResID() {
        return R.layout.fragment_inmage_data;
    }

    @Override
    public void requestServer() {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {


        imageAdapter = new ImageAdapter(getActivity(), list, R.layout.item_image_data);
        listView.setAdapter(imageAdapter);
        // With this set, ListView hides itself and shows the placeholder whenever the adapter has
        // no items.
        listView.setEmptyView(emptyView);

    }

    @Override
    protected void regListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), PhotoviewActivity.class);
                // The tapped row index and the whole path list go to the viewer, so it can open at
                // that image and page through the rest.
                intent.putExtra("position", i);
                intent.putStringArrayListExtra("list", list);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }

}
