package com.moengage.core;

/** Stand-in for the MoEngage SDK's data centres (see MoEngage here). */
public enum DataCenter {
    DATA_CENTER_1,
    DATA_CENTER_2,
    DATA_CENTER_3
}
