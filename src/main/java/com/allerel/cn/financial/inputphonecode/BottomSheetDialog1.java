/*
 * A BottomSheetDialog that always applies the R.style.BottomSheetDialog theme.
 */
package com.allerel.cn.financial.inputphonecode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetDialog;

import com.allerel.cn.financial.R;

public class BottomSheetDialog1 extends BottomSheetDialog {

    /**
     * The theme argument is not passed on; super always receives R.style.BottomSheetDialog.
     */
    public BottomSheetDialog1(@NonNull Context context, @StyleRes int theme) {
        super(context, R.style.BottomSheetDialog);
    }

    public BottomSheetDialog1(@NonNull Context context) {
        this(context, R.style.BottomSheetDialog);
    }



}
