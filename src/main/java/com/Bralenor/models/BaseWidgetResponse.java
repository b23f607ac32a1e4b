package com.Bralenor.models;

/** The home widgets answer. */
public class BaseWidgetResponse extends BaseResponseModel {
    public WidgetResponseData data;
}
