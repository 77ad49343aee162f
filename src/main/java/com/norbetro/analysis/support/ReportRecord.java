package com.norbetro.analysis.support;

/**
 * One stored report row of ReportDatabase: target url, report body (kept in the useragent
 * column), description of the report type, and success "no" until the server accepted it.
 */
public class ReportRecord {
    private String url;
    /**
     * Stored in the useragent column; no column bears its own name.
     */
    private String body;
    private String desc;
    /**
     * Kept as text, like the success column it maps to; "no" marks a report not yet accepted.
     */
    private String success;

    public ReportRecord(String url, String body, String desc, String success) {
        this.url = url;
        this.body = body;
        this.desc = desc;
        this.success = success;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public String getDesc() {
        return desc;
    }

    public String getSuccess() {
        return success;
    }
}
