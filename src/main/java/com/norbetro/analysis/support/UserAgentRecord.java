package com.norbetro.analysis.support;

/**
 * One stored report row of ReportDatabase: target url, report body (kept in the useragent
 * column), description of the report type, and success "no" until the server accepted it.
 */
public class UserAgentRecord {
    private String url;
    private String userAgent;
    private String desc;
    private String success;

    public UserAgentRecord(String url, String userAgent, String desc, String success) {
        this.url = url;
        this.userAgent = userAgent;
        this.desc = desc;
        this.success = success;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getDesc() {
        return desc;
    }

    public String getSuccess() {
        return success;
    }
}
