// Stand-in for the native Outbrain SDK (com.outbrain.OBSDK, an ad service; served by no registry): a recommendation,
// under the name and with the members the app calls (its content, whether it is paid and shows the ad-choices icon,
// that icon's disclosure, its thumbnail, its source). The stand-in serves no recommendation, so none is ever made.
package com.outbrain.OBSDK.a;

public interface f_2 {
    String getContent();

    boolean i();

    b_2 j();

    l_2 k();

    String l();

    boolean m();
}
