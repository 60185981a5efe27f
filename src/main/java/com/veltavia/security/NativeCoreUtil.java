/*
 * Loads the native library "security" when the class is first initialized and declares its
 * functions as native instance methods, so every result comes from that library. If loading fails,
 * UnsatisfiedLinkError stops class initialization.
 */
package com.veltavia.security;

public class NativeCoreUtil {

    static {
        System.loadLibrary("security");
    }

    public native int debugPresent();

    public native int runInEmulator(Object ctx);

    public native int detectInject(Object ctx);

    public native int isExisSUAndExecute();

    public native String getUserSec();

    public native void rePackage(Object ctx, IVerifyListener cb);

    public native String getFile();
    public native String getI();

    public native String getD();
    public native String getK();
    public native String getRsa();
    public native String getB();
    public native String getA();
    public native String getA0();
    public native String getOo(String sign);

    public native String getRemoteAppSign(Object context, String sign);
}
