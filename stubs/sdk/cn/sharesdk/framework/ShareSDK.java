// Stand-in for ShareSDK (not served by any registry): sharing goes through Android's own
// chooser (see OnekeyShare), so there is no platform configuration to load.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }
}
