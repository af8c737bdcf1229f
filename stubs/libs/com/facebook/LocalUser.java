// Part of the Facebook SDK stand-in (no such class in the SDK): the one local user that the
// stand-in signs in and that the Graph API /me request describes.
package com.facebook;

public final class LocalUser {
    public static final String ID = "100000000000001";
    public static final String NAME = "Local Player";
    public static final String EMAIL = "local.player@example.com";

    private LocalUser() {
    }
}
