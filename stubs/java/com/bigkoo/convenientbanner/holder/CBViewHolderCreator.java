// Stands in for ConvenientBanner's CBViewHolderCreator.
package com.bigkoo.convenientbanner.holder;

/**
 * Makes a new {@link Holder} for each banner page.
 */
public interface CBViewHolderCreator {

    Holder createHolder();
}
