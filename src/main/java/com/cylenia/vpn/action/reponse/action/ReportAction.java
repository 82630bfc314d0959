/*
 * Report response with report and ttl integers read from keys of the same names.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReportAction extends BaseAction{

    public final int report;
    public final int ttl;

    public ReportAction(@JsonProperty("report") int report, @JsonProperty("ttl") int ttl) {
        this.report = report;
        this.ttl = ttl;
    }
}
