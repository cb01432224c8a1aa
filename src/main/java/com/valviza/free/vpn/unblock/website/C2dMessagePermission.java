/*
 * Holds the app-specific message permission name as one string constant.
 */
package com.valviza.free.vpn.unblock.website;

public final class C2dMessagePermission {
  public static final String C2D_MESSAGE_PERMISSION = "com.valviza.free.vpn.unblock.website.permission.C2D_MESSAGE";
}
