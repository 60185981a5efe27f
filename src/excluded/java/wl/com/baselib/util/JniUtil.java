/*
 * Static wrappers around NativeCoreUtil. Every method makes a fresh NativeCoreUtil and returns the
 * string from its method of the same name, so callers need no instance and no state is shared.
 */
package wl.com.baselib.util;

import com.wl.security.NativeCoreUtil;

public class JniUtil {

    public static String getA() {

        return new NativeCoreUtil().getA();

    }

    public static String getA0() {

        return new NativeCoreUtil().getA0();

    }

    public static String getA1() {

        return new NativeCoreUtil().getA1();

    }

    public static String getB() {
        return new NativeCoreUtil().getB();
    }

    public static String getD() {
        return new NativeCoreUtil().getD();
    }

    public static String getI() {
        return new NativeCoreUtil().getI();
    }

    public static String getK() {
        return new NativeCoreUtil().getK();
    }

    public static String getFile() {
        return new NativeCoreUtil().getFile();
    }

    public static String getUserSec() {
        return new NativeCoreUtil().getUserSec();
    }

    /**
     * The only wrapper that takes an argument; input is passed to NativeCoreUtil.getOo unchanged.
     */
    public static String getOo(String input) {
        return new NativeCoreUtil().getOo(input);
    }

}
