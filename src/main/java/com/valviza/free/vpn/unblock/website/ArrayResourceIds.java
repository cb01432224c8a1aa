/*
 * Holds fixed integer IDs, one per named array resource, as compile-time constants.
 */
package com.valviza.free.vpn.unblock.website;

/**
 * Only static final int fields, so each use is inlined as a constant at compile time.
 */
public final class ArrayResourceIds {
  public static final int connection_gws = 0x7f0b0000;
  public static final int connection_ports = 0x7f0b0001;
  public static final int connection_protocols = 0x7f0b0002;
  public static final int connection_types = 0x7f0b0003;
  public static final int crm_entries = 0x7f0b0004;
  public static final int crm_values = 0x7f0b0005;
  public static final int nav_drawer_items = 0x7f0b0006;
  public static final int tls_directions_entries = 0x7f0b0007;
  public static final int tls_directions_values = 0x7f0b0008;
  public static final int vpn_types = 0x7f0b0009;
}
