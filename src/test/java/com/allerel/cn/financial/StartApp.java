/*
 * Drives the app from WelcomeActivity through every activity it starts until MainActivity shows or
 * a minute of wall-clock time runs out, then draws that screen's window into a PNG. Each loop turn
 * lets time pass, pages through the guide when it is showing, and builds the next activity from
 * the intent the current one queued. Once MainActivity is reached it waits for the home tab's
 * content and the progress animation before drawing.
 */
package com.allerel.cn.financial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.allerel.cn.financial.activity.CircleIndicatorActivity;
import com.allerel.cn.financial.start.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.stream.IntStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the app from its launcher activity against the backend stand-in,
 * follows every screen it opens until MainActivity shows, and saves a screenshot of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Wall-clock deadline of 60000 ms, that is 60 s; when it passes the loop stops and
        // whatever screen is current gets captured.
        long end = System.currentTimeMillis() + 60000;
        while (!(current instanceof MainActivity) && System.currentTimeMillis() < end) {
            pass(500);
            if (current instanceof CircleIndicatorActivity) {
                // the guide: page to the last screen and tap its button, as a user does
                ViewPager pager = current.findViewById(R.id.vp_guide);
                // Passing false jumps straight to the last page without a smooth scroll, so the
                // start button is on screen at once.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                pass(100);
                current.findViewById(R.id.btn_guide_start).performClick();
            }
            // getNextStartedActivity takes the intent off the shadow's queue, so each start is
            // followed only once.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                // The intent names its target only by class name; asSubclass throws
                // ClassCastException if that class is not an Activity.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Building with the intent hands the new activity its extras.
                current = Robolectric.buildActivity(cls, next).setup().get();
                System.out.println("started " + cls.getSimpleName());
            }
        }
        if (current instanceof MainActivity) {
            // the home tab's first answers (novice, products, notices, banner) and the banner's images
            TextView novice = current.findViewById(R.id.tv_only_new);
            ListView products = current.findViewById(R.id.lv_plateform_data);
            TextSwitcher ticker = current.findViewById(R.id.autoverticalsrolltextview);
            ViewPager banner = current.findViewById(R.id.arl_view_pager);
            // The cast means every banner child must be an ImageView; the wait ends only once each
            // of them holds a drawable.
            waitUntil(() -> "新手专享7天标".equals(novice.getText().toString())
                    && products.getAdapter().getCount() > 0
                    && ((TextView) ticker.getCurrentView()).getText().length() > 0
                    && banner.getChildCount() > 0 && IntStream.range(0, banner.getChildCount())
                            .allMatch(i -> ((ImageView) banner.getChildAt(i)).getDrawable() != null));
            // the novice progress bar's 1-second animation
            pass(1000);
        }
        View decor = current.getWindow().getDecorView();
        // createBitmap throws if the decor view has not been laid out to a non-zero width and
        // height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the test's working directory; the absolute form is what gets
        // printed.
        File out = new File("target/start/screen.png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen reached: " + current.getClass().getSimpleName() + ", screenshot: " + out);
    }
}
