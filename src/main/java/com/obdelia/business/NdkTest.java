package com.obdelia.business;

/**
 * Static native methods backed by SignatureLib, which the static block loads when the class
 * initializes.
 */
public class NdkTest {

    public static native String getString();
    public static native String getKey();
    public static native String getKeyOther();

    /**
     * 用于加载动态库加载c/c++库
     */
    static {
        System.loadLibrary("SignatureLib");
    }

    public static native int doAdd(int x, int y);



}
