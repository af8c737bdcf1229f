// Stand-in for the Facebook SDK's HttpMethod (not the library's code).
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
