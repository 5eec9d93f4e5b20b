/*
 * Callback that receives the entered password input as a single string.
 */
package com.allerel.cn.financial.inputphonecode;

public interface OnPwdInputListener {


    public void onPwdInput(String input);

}
