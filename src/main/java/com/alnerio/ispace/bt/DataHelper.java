/*
 * Static helpers that serialize setup data into big-endian byte streams through DataOutputStream.
 * They cover wifi credentials, a server address record, a request wrapper, and a frame header
 * protected by a table-driven 16-bit CRC. Each builder is independent and returns the
 * ByteArrayOutputStream it filled, and callers take the bytes with toByteArray. The public static
 * fields hold default server settings that are set once when the class loads and can be reassigned
 * freely; only defaultFlags is read here.
 */
package com.alnerio.ispace.bt;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataHelper {

  private static String TAG = "DataHelp";

  public static String serverIp;
  public static String serverPort;
  public static String udpPort;
  /**
   * Written as the trailing 16-bit field of every address packet.
   */
  public static int defaultFlags;

  static {
    serverIp = "203.0.113.10";
    serverPort = "6000";
    udpPort = "5000";
    defaultFlags = 0;
  }

  public static ByteArrayOutputStream buildWifiInfoPacket(String ssid,
      String password, String mac) {


    ByteArrayOutputStream bout = new ByteArrayOutputStream();

    DataOutputStream out1 = new DataOutputStream(bout);

    // The MAC text must hold at least 12 hex digits with no separators, since pair i (characters
    // 2i and 2i+1) is parsed as one byte, e.g. "1A" gives 0x1A. Colon-separated text throws
    // NumberFormatException, and shorter text throws StringIndexOutOfBoundsException. A null mac
    // writes six zero bytes instead.
    byte[] mac_int = new byte[6];
    int mac_len = 6;
    if (mac != null) {
      for (int i = 0; i < mac_int.length; i++) {
        mac_int[i] = (byte) (Integer.parseInt(mac.substring(i * 2, (i * 2) + 2),16) & 0xff);
      }
    } else {
      for (int i = 0; i < mac_len; i++) {

        mac_int[i] = 0;

      }
    }

    try {

      // Layout: 6 MAC bytes, one byte each for the SSID and password lengths, the SSID zero-padded
      // to 32 bytes, then the password unpadded. getBytes uses the platform default charset, so
      // lengths count encoded bytes, not characters.
      out1.write(mac_int);
      
      // writeByte keeps only the low 8 bits, so a 300-byte SSID would record length 44.
      out1.writeByte(ssid.getBytes().length);
      
      out1.writeByte(password.getBytes().length);
      
      out1.write(ssid.getBytes());

      // A 4-byte SSID gets 28 zero bytes, putting the password at offset 40; an SSID of 32 bytes
      // or more gets no padding and is written whole, shifting the password later.
      int index = ssid.getBytes().length;

      // pad the ssid field to 32 bytes
      while (index < 32) {

        out1.writeByte(0);
        
        index++;
        
      }

      out1.write(password.getBytes());

    } catch (IOException e) {

      // Writes to a ByteArrayOutputStream do not fail, so this handler is not expected to run.
      e.printStackTrace();

    }

    return bout;

  }

  public static ByteArrayOutputStream buildFramePacket(byte[] header,
      byte[] playload) {

    // This first buffer is only the CRC input: ints 1, 0, 0 and shorts 0, 0 (16 bytes), then
    // header and playload.
    ByteArrayOutputStream bout1 = new ByteArrayOutputStream();

    DataOutputStream out1 = new DataOutputStream(bout1);
    try {
      out1.writeInt(1);
      out1.writeInt(0);
      out1.writeInt(0);
      out1.writeShort(0);
      out1.writeShort(0);
      out1.write(header);
      out1.write(playload);
    } catch (IOException e1) {
      e1.printStackTrace();
    }

    // Each toByteArray call returns a fresh copy, so both arguments describe the same bytes.
    short crcValue = crc16(bout1.toByteArray(), bout1.toByteArray().length);

    // The returned stream holds 20 bytes: length, CRC, two zero shorts and ints 1, 0, 0. These are
    // the CRC prefix values in a different order, and header and playload are counted and
    // checksummed but not appended to it.
    ByteArrayOutputStream bout2 = new ByteArrayOutputStream();

    DataOutputStream out2 = new DataOutputStream(bout2);

    try {

      // Length is 24 plus the header and playload sizes, e.g. 8 + 6 gives 38; writeShort keeps the
      // low 16 bits, so totals above 65535 wrap.
      int ra1 = 24;

      out2.writeShort(ra1 + header.length + playload.length);// length

      out2.writeShort(crcValue);// CRC

      out2.writeShort(0);

      out2.writeShort(0);

      out2.writeInt(1);

      out2.writeInt(0);

      out2.writeInt(0);

    } catch (IOException e) {

      e.printStackTrace();

    }

    return bout2;

  }

  public static ByteArrayOutputStream buildRequestPacket(byte[] buff1,
      byte[] buff2, int req_id) {

    ByteArrayOutputStream out = new ByteArrayOutputStream();

    DataOutputStream out1 = new DataOutputStream(out);

    try {

      Log.e("jdoe", "uid == " + req_id);
      Log.e("jdoe", "request == " + 1);

      // Layout: req_id as a 4-byte big-endian int, the constant int 1, then buff1 and buff2
      // unchanged; e.g. req_id 7 starts 00 00 00 07 00 00 00 01.
      out1.writeInt(req_id);

      out1.writeInt(1);

      out1.write(buff1);

      out1.write(buff2);

      // Logs each byte in hex; negative bytes print sign-extended, e.g. ffffff80, and every
      // iteration copies the whole buffer twice through toByteArray.
      for (int i = 0; i < out.toByteArray().length; i++) {

        Log.e("jdoe", "=====out_buff[" + i + "]=====" + Integer.toHexString(out.toByteArray()[i]));

      }

    } catch (IOException e) {

      e.printStackTrace();

    }

    return out;

  }

  private static short crc16(byte[] data, int length) {
    // The table is rebuilt on every call; entry 0 keeps Java's default of 0.
    int CRC16_TABLE[] = new int[256];

    CRC16_TABLE[0x01] = 0x1021;
    CRC16_TABLE[0x02] = 0x2042;
    CRC16_TABLE[0x03] = 0x3063;
    CRC16_TABLE[0x04] = 0x4084;
    CRC16_TABLE[0x05] = 0x50A5;
    CRC16_TABLE[0x06] = 0x60C6;
    CRC16_TABLE[0x07] = 0x70E7;
    CRC16_TABLE[0x08] = 0x8108;
    CRC16_TABLE[0x09] = 0x9129;
    CRC16_TABLE[0x0a] = 0xA14A;
    CRC16_TABLE[0x0b] = 0xB16B;
    CRC16_TABLE[0x0c] = 0xC18C;
    CRC16_TABLE[0x0d] = 0xD1AD;
    CRC16_TABLE[0x0e] = 0xE1CE;
    CRC16_TABLE[0x0f] = 0xF1EF;

    CRC16_TABLE[0x10] = 0x1231;
    CRC16_TABLE[0x11] = 0x0210;
    CRC16_TABLE[0x12] = 0x3273;
    CRC16_TABLE[0x13] = 0x2252;
    CRC16_TABLE[0x14] = 0x52B5;
    CRC16_TABLE[0x15] = 0x4294;
    CRC16_TABLE[0x16] = 0x72F7;
    CRC16_TABLE[0x17] = 0x62D6;
    CRC16_TABLE[0x18] = 0x9339;
    CRC16_TABLE[0x19] = 0x8318;
    CRC16_TABLE[0x1a] = 0xB37B;
    CRC16_TABLE[0x1b] = 0xA35A;
    CRC16_TABLE[0x1c] = 0xD3BD;
    CRC16_TABLE[0x1d] = 0xC39C;
    CRC16_TABLE[0x1e] = 0xF3FF;
    CRC16_TABLE[0x1f] = 0xE3DE;

    CRC16_TABLE[0x20] = 0x2462;
    CRC16_TABLE[0x21] = 0x3443;
    CRC16_TABLE[0x22] = 0x0420;
    CRC16_TABLE[0x23] = 0x1401;
    CRC16_TABLE[0x24] = 0x64E6;
    CRC16_TABLE[0x25] = 0x74C7;
    CRC16_TABLE[0x26] = 0x44A4;
    CRC16_TABLE[0x27] = 0x5485;
    CRC16_TABLE[0x28] = 0xA56A;
    CRC16_TABLE[0x29] = 0xB54B;
    CRC16_TABLE[0x2a] = 0x8528;
    CRC16_TABLE[0x2b] = 0x9509;
    CRC16_TABLE[0x2c] = 0xE5EE;
    CRC16_TABLE[0x2d] = 0xF5CF;
    CRC16_TABLE[0x2e] = 0xC5AC;
    CRC16_TABLE[0x2f] = 0xD58D;

    CRC16_TABLE[0x30] = 0x3653;
    CRC16_TABLE[0x31] = 0x2672;
    CRC16_TABLE[0x32] = 0x1611;
    CRC16_TABLE[0x33] = 0x0630;
    CRC16_TABLE[0x34] = 0x76D7;
    CRC16_TABLE[0x35] = 0x66F6;
    CRC16_TABLE[0x36] = 0x5695;
    CRC16_TABLE[0x37] = 0x46B4;
    CRC16_TABLE[0x38] = 0xB75B;
    CRC16_TABLE[0x39] = 0xA77A;
    CRC16_TABLE[0x3a] = 0x9719;
    CRC16_TABLE[0x3b] = 0x8738;
    CRC16_TABLE[0x3c] = 0xF7DF;
    CRC16_TABLE[0x3d] = 0xE7FE;
    CRC16_TABLE[0x3e] = 0xD79D;
    CRC16_TABLE[0x3f] = 0xC7BC;

    CRC16_TABLE[0x40] = 0x48C4;
    CRC16_TABLE[0x41] = 0x58E5;
    CRC16_TABLE[0x42] = 0x6886;
    CRC16_TABLE[0x43] = 0x78A7;
    CRC16_TABLE[0x44] = 0x0840;
    CRC16_TABLE[0x45] = 0x1861;
    CRC16_TABLE[0x46] = 0x2802;
    CRC16_TABLE[0x47] = 0x3823;
    CRC16_TABLE[0x48] = 0xC9CC;
    CRC16_TABLE[0x49] = 0xD9ED;
    CRC16_TABLE[0x4a] = 0xE98E;
    CRC16_TABLE[0x4b] = 0xF9AF;
    CRC16_TABLE[0x4c] = 0x8948;
    CRC16_TABLE[0x4d] = 0x9969;
    CRC16_TABLE[0x4e] = 0xA90A;
    CRC16_TABLE[0x4f] = 0xB92B;

    CRC16_TABLE[0x50] = 0x5AF5;
    CRC16_TABLE[0x51] = 0x4AD4;
    CRC16_TABLE[0x52] = 0x7AB7;
    CRC16_TABLE[0x53] = 0x6A96;
    CRC16_TABLE[0x54] = 0x1A71;
    CRC16_TABLE[0x55] = 0x0A50;
    CRC16_TABLE[0x56] = 0x3A33;
    CRC16_TABLE[0x57] = 0x2A12;
    CRC16_TABLE[0x58] = 0xDBFD;
    CRC16_TABLE[0x59] = 0xCBDC;
    CRC16_TABLE[0x5a] = 0xFBBF;
    CRC16_TABLE[0x5b] = 0xEB9E;
    CRC16_TABLE[0x5c] = 0x9B79;
    CRC16_TABLE[0x5d] = 0x8B58;
    CRC16_TABLE[0x5e] = 0xBB3B;
    CRC16_TABLE[0x5f] = 0xAB1A;

    CRC16_TABLE[0x60] = 0x6CA6;
    CRC16_TABLE[0x61] = 0x7C87;
    CRC16_TABLE[0x62] = 0x4CE4;
    CRC16_TABLE[0x63] = 0x5CC5;
    CRC16_TABLE[0x64] = 0x2C22;
    CRC16_TABLE[0x65] = 0x3C03;
    CRC16_TABLE[0x66] = 0x0C60;
    CRC16_TABLE[0x67] = 0x1C41;
    CRC16_TABLE[0x68] = 0xEDAE;
    CRC16_TABLE[0x69] = 0xFD8F;
    CRC16_TABLE[0x6a] = 0xCDEC;
    CRC16_TABLE[0x6b] = 0xDDCD;
    CRC16_TABLE[0x6c] = 0xAD2A;
    CRC16_TABLE[0x6d] = 0xBD0B;
    CRC16_TABLE[0x6e] = 0x8D68;
    CRC16_TABLE[0x6f] = 0x9D49;

    CRC16_TABLE[0x70] = 0x7E97;
    CRC16_TABLE[0x71] = 0x6EB6;
    CRC16_TABLE[0x72] = 0x5ED5;
    CRC16_TABLE[0x73] = 0x4EF4;
    CRC16_TABLE[0x74] = 0x3E13;
    CRC16_TABLE[0x75] = 0x2E32;
    CRC16_TABLE[0x76] = 0x1E51;
    CRC16_TABLE[0x77] = 0x0E70;
    CRC16_TABLE[0x78] = 0xFF9F;
    CRC16_TABLE[0x79] = 0xEFBE;
    CRC16_TABLE[0x7a] = 0xDFDD;
    CRC16_TABLE[0x7b] = 0xCFFC;
    CRC16_TABLE[0x7c] = 0xBF1B;
    CRC16_TABLE[0x7d] = 0xAF3A;
    CRC16_TABLE[0x7e] = 0x9F59;
    CRC16_TABLE[0x7f] = 0x8F78;

    CRC16_TABLE[0x80] = 0x9188;
    CRC16_TABLE[0x81] = 0x81A9;
    CRC16_TABLE[0x82] = 0xB1CA;
    CRC16_TABLE[0x83] = 0xA1EB;
    CRC16_TABLE[0x84] = 0xD10C;
    CRC16_TABLE[0x85] = 0xC12D;
    CRC16_TABLE[0x86] = 0xF14E;
    CRC16_TABLE[0x87] = 0xE16F;
    CRC16_TABLE[0x88] = 0x1080;
    CRC16_TABLE[0x89] = 0x00A1;
    CRC16_TABLE[0x8a] = 0x30C2;
    CRC16_TABLE[0x8b] = 0x20E3;
    CRC16_TABLE[0x8c] = 0x5004;
    CRC16_TABLE[0x8d] = 0x4025;
    CRC16_TABLE[0x8e] = 0x7046;
    CRC16_TABLE[0x8f] = 0x6067;

    CRC16_TABLE[0x90] = 0x83B9;
    CRC16_TABLE[0x91] = 0x9398;
    CRC16_TABLE[0x92] = 0xA3FB;
    CRC16_TABLE[0x93] = 0xB3DA;
    CRC16_TABLE[0x94] = 0xC33D;
    CRC16_TABLE[0x95] = 0xD31C;
    CRC16_TABLE[0x96] = 0xE37F;
    CRC16_TABLE[0x97] = 0xF35E;
    CRC16_TABLE[0x98] = 0x02B1;
    CRC16_TABLE[0x99] = 0x1290;
    CRC16_TABLE[0x9a] = 0x22F3;
    CRC16_TABLE[0x9b] = 0x32D2;
    CRC16_TABLE[0x9c] = 0x4235;
    CRC16_TABLE[0x9d] = 0x5214;
    CRC16_TABLE[0x9e] = 0x6277;
    CRC16_TABLE[0x9f] = 0x7256;

    CRC16_TABLE[0xa0] = 0xB5EA;
    CRC16_TABLE[0xa1] = 0xA5CB;
    CRC16_TABLE[0xa2] = 0x95A8;
    CRC16_TABLE[0xa3] = 0x8589;
    CRC16_TABLE[0xa4] = 0xF56E;
    CRC16_TABLE[0xa5] = 0xE54F;
    CRC16_TABLE[0xa6] = 0xD52C;
    CRC16_TABLE[0xa7] = 0xC50D;
    CRC16_TABLE[0xa8] = 0x34E2;
    CRC16_TABLE[0xa9] = 0x24C3;
    CRC16_TABLE[0xaa] = 0x14A0;
    CRC16_TABLE[0xab] = 0x0481;
    CRC16_TABLE[0xac] = 0x7466;
    CRC16_TABLE[0xad] = 0x6447;
    CRC16_TABLE[0xae] = 0x5424;
    CRC16_TABLE[0xaf] = 0x4405;

    CRC16_TABLE[0xb0] = 0xA7DB;
    CRC16_TABLE[0xb1] = 0xB7FA;
    CRC16_TABLE[0xb2] = 0x8799;
    CRC16_TABLE[0xb3] = 0x97B8;
    CRC16_TABLE[0xb4] = 0xE75F;
    CRC16_TABLE[0xb5] = 0xF77E;
    CRC16_TABLE[0xb6] = 0xC71D;
    CRC16_TABLE[0xb7] = 0xD73C;
    CRC16_TABLE[0xb8] = 0x26D3;
    CRC16_TABLE[0xb9] = 0x36F2;
    CRC16_TABLE[0xba] = 0x0691;
    CRC16_TABLE[0xbb] = 0x16B0;
    CRC16_TABLE[0xbc] = 0x6657;
    CRC16_TABLE[0xbd] = 0x7676;
    CRC16_TABLE[0xbe] = 0x4615;
    CRC16_TABLE[0xbf] = 0x5634;

    CRC16_TABLE[0xc0] = 0xD94C;
    CRC16_TABLE[0xc1] = 0xC96D;
    CRC16_TABLE[0xc2] = 0xF90E;
    CRC16_TABLE[0xc3] = 0xE92F;
    CRC16_TABLE[0xc4] = 0x99C8;
    CRC16_TABLE[0xc5] = 0x89E9;
    CRC16_TABLE[0xc6] = 0xB98A;
    CRC16_TABLE[0xc7] = 0xA9AB;
    CRC16_TABLE[0xc8] = 0x5844;
    CRC16_TABLE[0xc9] = 0x4865;
    CRC16_TABLE[0xca] = 0x7806;
    CRC16_TABLE[0xcb] = 0x6827;
    CRC16_TABLE[0xcc] = 0x18C0;
    CRC16_TABLE[0xcd] = 0x08E1;
    CRC16_TABLE[0xce] = 0x3882;
    CRC16_TABLE[0xcf] = 0x28A3;

    CRC16_TABLE[0xd0] = 0xCB7D;
    CRC16_TABLE[0xd1] = 0xDB5C;
    CRC16_TABLE[0xd2] = 0xEB3F;
    CRC16_TABLE[0xd3] = 0xFB1E;
    CRC16_TABLE[0xd4] = 0x8BF9;
    CRC16_TABLE[0xd5] = 0x9BD8;
    CRC16_TABLE[0xd6] = 0xABBB;
    CRC16_TABLE[0xd7] = 0xBB9A;
    CRC16_TABLE[0xd8] = 0x4A75;
    CRC16_TABLE[0xd9] = 0x5A54;
    CRC16_TABLE[0xda] = 0x6A37;
    CRC16_TABLE[0xdb] = 0x7A16;
    CRC16_TABLE[0xdc] = 0x0AF1;
    CRC16_TABLE[0xdd] = 0x1AD0;
    CRC16_TABLE[0xde] = 0x2AB3;
    CRC16_TABLE[0xdf] = 0x3A92;

    CRC16_TABLE[0xe0] = 0xFD2E;
    CRC16_TABLE[0xe1] = 0xED0F;
    CRC16_TABLE[0xe2] = 0xDD6C;
    CRC16_TABLE[0xe3] = 0xCD4D;
    CRC16_TABLE[0xe4] = 0xBDAA;
    CRC16_TABLE[0xe5] = 0xAD8B;
    CRC16_TABLE[0xe6] = 0x9DE8;
    CRC16_TABLE[0xe7] = 0x8DC9;
    CRC16_TABLE[0xe8] = 0x7C26;
    CRC16_TABLE[0xe9] = 0x6C07;
    CRC16_TABLE[0xea] = 0x5C64;
    CRC16_TABLE[0xeb] = 0x4C45;
    CRC16_TABLE[0xec] = 0x3CA2;
    CRC16_TABLE[0xed] = 0x2C83;
    CRC16_TABLE[0xee] = 0x1CE0;
    CRC16_TABLE[0xef] = 0x0CC1;

    CRC16_TABLE[0xf0] = 0xEF1F;
    CRC16_TABLE[0xf1] = 0xFF3E;
    CRC16_TABLE[0xf2] = 0xCF5D;
    CRC16_TABLE[0xf3] = 0xDF7C;
    CRC16_TABLE[0xf4] = 0xAF9B;
    CRC16_TABLE[0xf5] = 0xBFBA;
    CRC16_TABLE[0xf6] = 0x8FD9;
    CRC16_TABLE[0xf7] = 0x9FF8;
    CRC16_TABLE[0xf8] = 0x6E17;
    CRC16_TABLE[0xf9] = 0x7E36;
    CRC16_TABLE[0xfa] = 0x4E55;
    CRC16_TABLE[0xfb] = 0x5E74;
    CRC16_TABLE[0xfc] = 0x2E93;
    CRC16_TABLE[0xfd] = 0x3EB2;
    CRC16_TABLE[0xfe] = 0x0ED1;
    CRC16_TABLE[0xff] = 0x1EF0;

    int temp = 0;

    // Only the first length bytes are summed; zero or negative skips the loop, and a value above
    // data.length throws ArrayIndexOutOfBoundsException.
    int eofLen = length;
    int index = 0;

    // Each step XORs bits 8 to 15 of the running value with the next byte to pick a table entry,
    // then XORs that entry with the value shifted left 8. Bits above 15 pile up because the shift
    // is never masked. They never reach the index, which is masked to 0xff after shifting right by
    // 8, or the result, which is cast to short.
    while ((eofLen--) > 0) {

      temp = (CRC16_TABLE[(temp >> 8 ^ data[index++]) & 0xff]) ^ (temp << 8);

    }

    // Returns the complement of the low 16 bits: empty input, or a single zero byte (index 0,
    // entry 0), both give 0xFFFF, i.e. -1 as a short.
    return (short) ~temp;

  }

  public static ByteArrayOutputStream buildAddressPacket(String ip, String tcp_port, String udp_port) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    DataOutputStream out2 = new DataOutputStream(out);

    // The dotted text is split at its first three dots; with fewer dots indexOf returns -1 and
    // substring throws.
    int s = ip.indexOf(".", 0);

    int e = ip.indexOf(".", s + 1);

    int e2 = ip.indexOf(".", e + 1);

    byte[] buff = new byte[4];

    // Each part is parsed as decimal and masked to one byte, so 200 becomes 0xC8 and an
    // out-of-range 300 wraps to 44.
    buff[0] = (byte) (Integer.parseInt(ip.substring(0, s), 10) & 0xff);
    buff[1] = (byte) (Integer.parseInt(ip.substring(s + 1, e), 10) & 0xff);
    buff[2] = (byte) (Integer.parseInt(ip.substring(e + 1, e2), 10) & 0xff);
    buff[3] = (byte) (Integer.parseInt(ip.substring(e2 + 1), 10) & 0xff);

    Log.e(DataHelper.TAG, "===send tcp str=====" + tcp_port);
    Log.e(DataHelper.TAG, "===send udp str=====" + udp_port);

    try {
      // The packet is 10 bytes: four address bytes, then the TCP port, UDP port and defaultFlags
      // as big-endian shorts, so port text 6000 becomes 17 70. Integer.valueOf throws
      // NumberFormatException on null or non-numeric port text. Values above 65535 keep only their
      // low 16 bits.
      out2.write(buff);
      out2.writeShort(Integer.valueOf(tcp_port));
      out2.writeShort(Integer.valueOf(udp_port));
      out2.writeShort(DataHelper.defaultFlags);

    } catch (IOException e3) {
      e3.printStackTrace();
    }

    return out;

  } 

}
