/*
 * Builds a new PurchaseClient on every get() call, passing it a PurchaseRepository taken from the
 * stored Provider at that moment; the static create() is a shortcut for the constructor.
 */
package com.lordevio.ui.base.billing;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PurchaseClient_Factory implements Factory<PurchaseClient> {
  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  public PurchaseClient_Factory(Provider<PurchaseRepository> purchaseRepositoryProvider) {
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
  }

  @Override
  public PurchaseClient get() {
    return new PurchaseClient(purchaseRepositoryProvider.get());
  }

  public static Factory<PurchaseClient> create(Provider<PurchaseRepository> purchaseRepositoryProvider) {
    return new PurchaseClient_Factory(purchaseRepositoryProvider);
  }
}
