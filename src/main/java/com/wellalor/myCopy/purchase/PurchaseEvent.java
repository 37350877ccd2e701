/*
 * Turns a PurchaseInfo, a source string and optional extra parameters into the flat string map
 * that purchase sinks read. The map is built on the first getParams call and then cached, so later
 * changes to the extra-parameter map are not reflected. Equality and hashing cover only the three
 * inputs.
 */
package com.wellalor.myCopy.purchase;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class PurchaseEvent {
  private final PurchaseInfo product;
  private final String source;
  private final Map<String, String> extraParams;

  // Built lazily on first access
  private Map<String, String> params;

  public PurchaseEvent(PurchaseInfo product, String source, Map<String, String> extraParams) {
    this.product = product;
    this.source = source;
    this.extraParams = extraParams;
  }

  /**
   * The method is synchronized so that concurrent first calls build the map only once; a null
   * product throws here.
   */
  public final synchronized Map<String, String> getParams() {
    if (params == null) {
      Map<String, String> map = new LinkedHashMap<>();
      map.put("current_product_id", product.getProductId());
      map.put("lifetime", FlagUtils.formatFlag(product.getLifetime()));
      map.put("trial", FlagUtils.formatFlag(product.getTrial()));
      map.put("order_id", product.getOrderId());
      map.put("source", source);
      // Extras are added last and override built-in keys: an extra "source" of "push" replaces the
      // given source but keeps its fifth position in the LinkedHashMap.
      if (extraParams != null) {
        map.putAll(extraParams);
      }
      params = map;
    }
    return params;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof PurchaseEvent) {
        PurchaseEvent other = (PurchaseEvent) o;
        if (Objects.equals(product, other.product) && Objects.equals(source, other.source)
            && Objects.equals(extraParams, other.extraParams)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = (product != null ? product.hashCode() : 0) * 31;
    result = (result + (source != null ? source.hashCode() : 0)) * 31;
    return result + (extraParams != null ? extraParams.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "PurchaseEvent(product=" + product + ", source=" + source + ", extraParams=" + extraParams + ")";
  }
}
