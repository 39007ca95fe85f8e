/*
 * Gson model for a response whose "ReportData" JSON array is mapped onto a list of OptionModel,
 * exposed through a plain getter and setter.
 */
package com.calroria.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OptionsResponse {
    @SerializedName("ReportData")
    public ArrayList<OptionModel> ReportData;

    public ArrayList<OptionModel> getReportData() {
        return ReportData;
    }

    public void setReportData(ArrayList<OptionModel> reportData) {
        ReportData = reportData;
    }
}
