package com.pelvobex.southeastasia.sdk.util.processutil;

/**
 * One running app process: a() is its package name, a_4 tells whether it is in the foreground.
 */
public class AndroidAppProcess {

    private final String packageName;

    public final boolean a_4;

    public AndroidAppProcess(String processName, boolean foreground) {
        // A secondary process is named "package:suffix"; the package is the part before ':'.
        int colon = processName.indexOf(':');
        this.packageName = colon < 0 ? processName : processName.substring(0, colon);
        this.a_4 = foreground;
    }

    public String a() {
        return packageName;
    }
}
