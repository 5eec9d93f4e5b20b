/*
 * Copies a TextView's current text to the system clipboard as a plain-text clip labelled "text",
 * replacing whatever clip was there before.
 */
package com.allerel.cn.financial.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

public class CopyUtil {
    public static void copy(Context context, TextView textView){
        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
// 将文本内容放到系统剪贴板里。

        String s = textView.getText().toString();
        ClipData myClip = ClipData.newPlainText("text", s);

        cm.setPrimaryClip(myClip);
    }

}
