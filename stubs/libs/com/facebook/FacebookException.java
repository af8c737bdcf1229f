// Stand-in for the Facebook SDK's FacebookException (not the library's code). The local sign-in
// never fails, so none is thrown; the type exists for FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {
}
