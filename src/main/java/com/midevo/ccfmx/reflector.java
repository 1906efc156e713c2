/*
 * Finds a public field of R.styleable by name through reflection and returns its int array.
 */
package com.midevo.ccfmx;

import android.content.Context;

import java.lang.reflect.Field;

public class reflector {
    /**
     * 返回指定R.declare-styleable常量包含的IntArray值
     *
     * @param pkgContext 上下文（未使用）
     * @param name styleable 常量名
     * @return 对应的 int 数组，找不到或出错时返回 null
     */
    static public int[] getResourceDeclareStyleableIntArray(Context pkgContext, String name) {
        int[] out = null;
        try {
            for (Field f : Class.forName("com.midevo.ccfmx.R$styleable").getFields()) {
                if (f.getName().equals(name)) {
                    // Only array fields succeed: "OCRCameraLayout" returns its four attribute ids,
                    // while "OCRCameraLayout_contentView" fails the cast and yields null.
                    out = (int[]) f.get(null);
                    break;
                }
            }

            return out;
        } catch (Throwable ex) {
            return null;
        }
    }
}
