package com.calroria.model;

/**
 * Element type of OptionsResponse.ReportData; nothing reads its fields.
 */
public class OptionModel {
}
