/*
 * Interface fields are static final, so all implementers share one screenSize array and one
 * arguments map.
 */
package com.allerel.cn.financial.base;

import java.util.HashMap;
import java.util.Map;

public interface Base {
    int[] screenSize = new int[2];
    Map<String , String> arguments = new HashMap<>();
}
