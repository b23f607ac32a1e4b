/*
 * A plain holder of String fields with no logic, one per experiment; each field stays null until
 * the app sets it to the user's variant, since none has an initializer.
 */
package com.Bralenor.models;

/** The A/B variants the user is in, sent with an order (one field per experiment, as the server names it). */
public class SupportedExperiments {
    /**
     * Field names break Java naming, with capitals and underscores, because each must match its
     * experiment's name exactly, so keep them as they stand when editing.
     */
    public String Coupon_visible;
    public String DenyOptionType;
    public String ab_expr_45min_cart;
    public String ab_expr_ngh_pm_core_upgrade_relaunch;
    public String ab_expr_ngh_product_tags_revamp;
    public String ab_new_cashLoader;
    public String disable_otp_exp;
    public String drive_takeAway_cta_flip;
    public String dynamic_menu_sorting;
    public String excl_cpn_ng_cart;
    public String hide_cod;
    public String ng_post_order;
    public String ng_post_order_delay_tag;
    public String ngc_crust_upgrade;
    public String ngc_loyalty_nudge_at_checkout;
    public String ngcart_h_vt_coup_rev;
    public String ngh_auto_scroll;
    public String ngh_bpg;
    public String ngh_collections;
    public String ngh_customisation_revamp;
    public String ngh_dc;
    public String ngh_ds_cross_sell;
    public String ngh_flat_price_cohort;
    public String ngh_home;
    public String ngh_influencer;
    public String ngh_ingredients;
    public String ngh_medium;
    public String ngh_menu_sheet;
    public String ngh_ratings;
    public String ngh_tc_login;
    public String ooda_case_exp;
    public String reorder_category_cross_sell;
    public String vwo_cross_sell_hide_next_gen_cart;
    public String vwo_next_gen_cart_variant;
    public String vwo_pixel_reduction_next_gen_cart;
    /**
     * A new experiment needs its own field here, named exactly like the experiment, before its
     * variant can go out with an order.
     */
    public String wether_event_exp;
}
