/*
 * Holds four immutable facts about a purchase that PurchaseEvent flattens into parameters: product
 * id, lifetime and trial flags, and order id. It does not override equals, so instances compare by
 * identity.
 */
package com.wellalor.myCopy.purchase;

public final class PurchaseInfo {
  private final String productId;
  private final boolean lifetime;
  private final boolean trial;
  private final String orderId;

  public PurchaseInfo(String productId, boolean lifetime, boolean trial, String orderId) {
    this.productId = productId;
    this.lifetime = lifetime;
    this.trial = trial;
    this.orderId = orderId;
  }

  public final String getOrderId() {
    return orderId;
  }

  public final String getProductId() {
    return productId;
  }

  public final boolean getLifetime() {
    return lifetime;
  }

  public final boolean getTrial() {
    return trial;
  }
}
