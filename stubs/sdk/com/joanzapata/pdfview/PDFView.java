// Stand-in for android-pdfview (JoanZapata; its native PDF renderer is not available here):
// load() only records the file and page, nothing is rendered.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.File;

public class PDFView extends SurfaceView {

    private File file;
    private int currentPage;
    private boolean swipeVertical;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;
        private boolean swipeVertical;
        private int defaultPage = 1;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            this.swipeVertical = swipeVertical;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public void load() {
            PDFView.this.file = file;
            PDFView.this.currentPage = defaultPage;
            PDFView.this.swipeVertical = swipeVertical;
        }
    }
}
