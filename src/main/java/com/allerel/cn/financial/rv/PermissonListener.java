/*
 * Callback pair reporting an outcome as success or failure.
 */
package com.allerel.cn.financial.rv;

public interface PermissonListener {
    /* 成功 */
    void success();
    /* 失败 */
    void failed();
}
