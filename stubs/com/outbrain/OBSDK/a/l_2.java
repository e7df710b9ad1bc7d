// Stand-in for the native Outbrain SDK (not served, see f_2): a recommendation's thumbnail, its address.
package com.outbrain.OBSDK.a;

public interface l_2 {
    String a();
}
