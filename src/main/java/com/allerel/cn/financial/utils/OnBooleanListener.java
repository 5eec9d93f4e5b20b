/*
 * Callback interface whose single method receives a boolean when fired.
 */
package com.allerel.cn.financial.utils;

public interface OnBooleanListener {
    void onClick(boolean isOnly);
}
