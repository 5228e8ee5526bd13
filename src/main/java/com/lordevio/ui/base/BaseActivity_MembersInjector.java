/*
 * Fills the purchaseClient field of an already constructed BaseActivity, asking the supplied
 * Provider for a PurchaseClient each time injectMembers runs.
 */
package com.lordevio.ui.base;

import com.lordevio.ui.base.billing.PurchaseClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<PurchaseClient> purchaseClientProvider;

  public BaseActivity_MembersInjector(Provider<PurchaseClient> purchaseClientProvider) {
    this.purchaseClientProvider = purchaseClientProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<PurchaseClient> purchaseClientProvider) {
    return new BaseActivity_MembersInjector(purchaseClientProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // A null target fails at once with a descriptive NullPointerException instead of failing at
    // the field assignment below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.purchaseClient = purchaseClientProvider.get();
  }
}
