package com.Bralenor.models;

/**
 * One call-to-action link: what to do (action), where (href), the page it is placed on with the
 * deep link to open there (page, url), and the coupon it carries, if any.
 */
public class Link {
    public String action;
    public String href;
    public String page;
    public String url;
    public Coupon coupon;

    public static class Coupon {
        public String code;
        public String title;
        public String message;
    }
}
