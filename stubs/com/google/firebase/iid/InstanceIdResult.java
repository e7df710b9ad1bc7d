// Stand-in for Firebase's instance-ID result (see FirebaseInstanceId beside it): the device's id and push token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
