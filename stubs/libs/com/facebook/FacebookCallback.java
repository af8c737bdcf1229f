// Stand-in for the Facebook SDK's FacebookCallback (not the library's code).
package com.facebook;

/** The outcome of a sign-in: success with its result, cancel, or error. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
