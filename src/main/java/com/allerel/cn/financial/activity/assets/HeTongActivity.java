/*
 * Shows a contract PDF whose address comes in the "pdfUrl" extra. A background thread downloads it
 * into the app's external cache, and the UI thread then loads that file into a PDFView added to
 * the layout. Any failure in download or setup ends in a toast instead.
 */
package com.allerel.cn.financial.activity.assets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.joanzapata.pdfview.PDFView;
import com.allerel.cn.financial.R;
import com.allerel.cn.financial.base.BaseActivity;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.TitleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 合同显示的界面
 */

public class HeTongActivity extends BaseActivity {

    private PDFView pdfView;

    private LinearLayout llContent;

    private String pdfUrl = null;
    @Override
    public int getResID() {
        return R.layout.activity_he_tong;
    }

    @Override
    public void initView() {
        title = (TitleActivity) findViewByID(R.id.title_hetong);
        title.setTitle("电子合同");
        pdfUrl = getIntent().getStringExtra("pdfUrl");
        // The viewer is built in code with no attributes and made to fill the content container it
        // is added to.
        pdfView = new PDFView(this, null);
        pdfView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        llContent = (LinearLayout) findViewByID(R.id.ll_content);
        llContent.addView(pdfView);
        // The download runs off the main thread because Android forbids network access on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(pdfUrl);
                    // A fixed file name, so each opening overwrites the previous contract in the
                    // same cache file.
                    final File file = new File(HeTongActivity.this.getExternalCacheDir(), "test.pdf");
                    // Both streams are closed however the copy ends.
                    try (InputStream inputStream = url.openStream();
                         FileOutputStream out = new FileOutputStream(file)) {
                        int b = 0;
                        // Copies in 1024-byte chunks and writes only the b bytes the last read
                        // returned, since the final read is usually short.
                        byte[] buffer = new byte[1024];
                        while ((b = inputStream.read(buffer)) != -1) {
                            out.write(buffer, 0, b);
                            out.flush();
                        }
                    }
                    file.getAbsolutePath();
                    // The PDFView may only be touched on the UI thread, so loading is posted there
                    // after the file is complete.
                    HeTongActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception above (pdfUrl null makes new URL throw) is shown as a
                            // toast instead.
                            if (file.exists()) {
                                pdfView.fromFile(file)
                                        .swipeVertical(true)
                                        .defaultPage(1)
                                        .load();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    HeTongActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("合同加载失败，请稍后再试");
                        }
                    });
                }
            }
        }).start();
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
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
        }
    }

}
