/*
 * Holds the shared RFCOMM service UUID that client sockets connect with, and a default adapter
 * reference.
 */
package com.alnerio.ispace.bt;

import android.bluetooth.BluetoothAdapter;

import java.util.UUID;

public final class BluetoothConstants {

  public static final UUID SERVICE_UUID = UUID.fromString("0001101-0000-1000-8000-00805F9B34FB");
  
  private static BluetoothAdapter adapter=BluetoothAdapter.getDefaultAdapter();

}
