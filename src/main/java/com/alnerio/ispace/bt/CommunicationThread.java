/*
 * Services a connected socket. run reads replies on this thread and posts each one to the handler
 * as what 4, while write sends bytes from other threads. A stream failure at setup or while
 * reading posts what 3. The loop ends when running is cleared and a read returns, or when close
 * makes the blocked read fail.
 */
package com.alnerio.ispace.bt;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CommunicationThread extends Thread {
  
  private static String TAG = "BluetoothCommunThread";

  private OutputStream outputStream;

  /**
   * Volatile, so a stop requested from another thread is seen by the read loop.
   */
  public volatile boolean running = true;

  private Handler handler;

  private BluetoothSocket socket;
  
  private InputStream inputStream;

  public CommunicationThread(Handler handler,  BluetoothSocket socket) {
	this.handler = handler;
	this.socket = socket;
    try {
      // If either stream cannot be obtained, the socket is closed and what 3 is posted;
      // outputStream may then stay null, which write checks.
      this.outputStream = socket.getOutputStream();
      this.inputStream=socket.getInputStream();
    } catch (Exception e) {
      try {
        socket.close();
      } catch (IOException e2) {
    	e2.printStackTrace();
      } 
      this.handler.obtainMessage(3).sendToTarget();
      e.printStackTrace();
    }
  }
  
  public final void close() {
    try {
      if (this.socket != null) {
        this.socket.close();
        this.socket = null;
      }
    } catch (IOException e) {
      // close failures are ignored
    } 
  }

  public final void write(byte[] data) {
    try {
      if (this.outputStream != null) {
        this.outputStream.flush();
        
        this.outputStream.write(data);
        
        this.outputStream.flush();
      }
    } catch (IOException e) {
    	e.printStackTrace();
    }
  }

  @Override
  public final void run() {
    byte[] buffer=new byte[1024];
    while (this.running) {
      try {
        
        int bytes = this.inputStream.read(buffer);
        
        Log.e("jdoe", "=====bytes====="+bytes);
        
        for(int i=0;i<bytes;i++){
          
          Log.e("jdoe", "=====bytes["+i+"]====="+Integer.toHexString(buffer[i]));
          
        }
        
        byte[] temp=new byte[4];
        
        byte connect_ack=buffer[36];
        
        temp[0]=buffer[8];
        
        temp[1]=buffer[9];
        
        temp[2]=buffer[10];
        
        temp[3]=buffer[11];
        
        Log.e("jdoe", "=====Connect ACK====="+connect_ack);
        
        Message msg=this.handler.obtainMessage();
        
        msg.what=4;
        
        // A reply counts only if this read returned exactly 38 bytes and byte 8 is -128 (0x80
        // unsigned); then byte 36 becomes the message object, e.g. 1 gives obj 1, otherwise obj is
        // -1. Byte 36 is read even for shorter reads, where it holds stale or zero data that is
        // then discarded.
        if((bytes==38)&&(temp[0]==-128)){ 
          
          msg.obj=(int) connect_ack;
          
        }else{
          
          msg.obj=-1;
          
        }

        msg.sendToTarget();

      } catch (Exception localException) {
        // Returning here skips the stream cleanup below, which runs only when running turned false
        // and the loop exited normally.
        this.handler.obtainMessage(3).sendToTarget();
        localException.printStackTrace();
        return;
      }
      
    }
    
    if (this.inputStream != null)
      try {
        this.inputStream.close();
      } catch (IOException localIOException1) {
        localIOException1.printStackTrace();
      }
    if (this.outputStream != null)
      try {
        this.outputStream.close();
      } catch (IOException localIOException2) {
        localIOException2.printStackTrace();
      }
    if (this.socket != null)
      try {

        this.socket.close();
      } catch (IOException localIOException3) {
        localIOException3.printStackTrace();
      }
  }

}
