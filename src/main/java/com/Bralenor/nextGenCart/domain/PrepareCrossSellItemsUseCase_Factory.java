/*
 * Supplies PrepareCrossSellItemsUseCase, building a new instance with the no-argument constructor
 * on every get call.
 */
package com.Bralenor.nextGenCart.domain;

import javax.inject.Provider;

public final class PrepareCrossSellItemsUseCase_Factory implements Provider<PrepareCrossSellItemsUseCase> {
  public static PrepareCrossSellItemsUseCase newInstance() {
    return new PrepareCrossSellItemsUseCase();
  }

  @Override
  public PrepareCrossSellItemsUseCase get() {
    return newInstance();
  }
}
