// Stand-in for Firebase Instance ID's InstanceIdResult (not the library's code).
package com.google.firebase.iid;

/** The identity of this app install: its token. */
public interface InstanceIdResult {
    String getToken();
}
