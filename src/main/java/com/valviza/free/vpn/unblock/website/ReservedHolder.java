package com.valviza.free.vpn.unblock.website;

/**
 * Declares no members and holds no state.
 */
public final class ReservedHolder {
}
