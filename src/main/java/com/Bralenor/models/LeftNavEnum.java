package com.Bralenor.models;

/** Left menu actions the drawer handles itself. */
public enum LeftNavEnum {
    call,
    contact_us,
    languages,
    ng_post_order
}
