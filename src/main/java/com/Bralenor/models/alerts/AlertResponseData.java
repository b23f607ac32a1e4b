package com.Bralenor.models.alerts;

/** One alert to show the user. */
public class AlertResponseData {
    public String alertMessage;
}
