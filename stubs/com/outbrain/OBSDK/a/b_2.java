// Stand-in for the native Outbrain SDK (not served, see f_2): a recommendation's ad-choices disclosure, its click and
// icon addresses.
package com.outbrain.OBSDK.a;

public interface b_2 {
    String a();

    String b();
}
