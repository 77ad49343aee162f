package com.norbetro.analysis.data.api.url;

/**
 * Report endpoints used outside the test environment (see NorbetroKeyData.isTestEnv). The host is
 * the system property "norbetro.report.server" (a base URL such as http://127.0.0.1:8080), read
 * once when this class is first used; unset, it is https://report.example.
 */
public class ReleaseUrls {
    /**
     * Read in the static initializer, so setting the property after this class has loaded changes
     * none of the URLs below.
     */
    private static final String SERVER = System.getProperty("norbetro.report.server", "https://report.example");

    public static final String START_URL = SERVER + "/analysis/start";
    public static final String LOGIN_URL = SERVER + "/analysis/login";
    public static final String ROLE_REG_URL = SERVER + "/analysis/role_reg";
    public static final String MISSION_URL = SERVER + "/analysis/mission";
    public static final String COST_URL = SERVER + "/analysis/cost";
}
