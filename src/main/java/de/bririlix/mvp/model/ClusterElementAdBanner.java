/*
 * Immutable element pairing an ad with a top-margin flag; both fields are final and set once by
 * the constructor.
 */
package de.bririlix.mvp.model;

import de.bririlix.data.Ad;

public final class ClusterElementAdBanner implements ClusterElement {
  private final Ad ad;
  private final boolean useTopMargin;

  public ClusterElementAdBanner(Ad ad, boolean useTopMargin) {
    this.ad = ad;
    this.useTopMargin = useTopMargin;
  }

  public final Ad getAd() {
    return this.ad;
  }

  public final boolean getUseTopMargin() {
    return this.useTopMargin;
  }
}
