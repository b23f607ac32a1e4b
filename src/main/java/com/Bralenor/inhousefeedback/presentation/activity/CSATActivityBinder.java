/*
 * Static setters that inject the general, delivery-rating and food-rating adapters into a
 * CSATActivity by writing its fields directly. Each call overwrites the previous adapter without a
 * null check, so the activity must expose these fields to this package.
 */
package com.Bralenor.inhousefeedback.presentation.activity;

import com.Bralenor.inhousefeedback.presentation.adapter.CSATAdapter;
import com.Bralenor.inhousefeedback.presentation.adapter.CSATRateDeliveryAdapter;
import com.Bralenor.inhousefeedback.presentation.adapter.CSATRateFoodAdapter;

public final class CSATActivityBinder {

  public static void setCsatAdapter(CSATActivity target, CSATAdapter csatAdapter) {
    target.csatAdapter = csatAdapter;
  }

  public static void setRateDeliveryAdapter(CSATActivity target,
      CSATRateDeliveryAdapter rateDeliveryAdapter) {
    target.rateDeliveryAdapter = rateDeliveryAdapter;
  }

  public static void setRateFoodAdapter(CSATActivity target, CSATRateFoodAdapter rateFoodAdapter) {
    target.rateFoodAdapter = rateFoodAdapter;
  }
}
