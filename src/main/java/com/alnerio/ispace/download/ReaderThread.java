/*
 * Background reader for a SocketClient. While the owner's socket is connected, it reads one
 * HTTP-style packet at a time from the owner's input stream, completes the body using its
 * Content-Length, and passes the whole packet, headers included, to the owner's MessageListener.
 * When the socket is not connected, it waits 10 seconds and spends one of the owner's retryCount
 * tries, and the thread ends when that count reaches zero. End of stream or any exception clears
 * owner.connected and reports onDisconnected.
 */
package com.alnerio.ispace.download;

import java.io.ByteArrayOutputStream;

final class ReaderThread extends Thread {

	final SocketClient owner;
	ReaderThread(SocketClient owner) {
		this.owner = owner;
	}

	public final void run() {
		String str = "";
		byte[] buffer = null;
		int bytesRead = 0;
		while (!isInterrupted() && owner.retryCount > 0) {

			str = " reciverMsgFromServer !!! isSocketConnected() = "
					+ owner.isConnected();
			if (owner.isConnected()) {
				try {
					buffer = new byte[1024];
					bytesRead = 0;
					if (owner.inputStream != null) {
						bytesRead = owner.inputStream.read(buffer);
					}

					// 负值表示服务器连接中断开,要求客户端做重联动作
					if (bytesRead == -1) {
						owner.connected = false;
						owner.listener.onDisconnected();
					} else if (bytesRead > 0) {
						String packet_string = new String(buffer, 0, bytesRead);
						str = "msg_len =" + bytesRead + ", msg.len ="
								+ packet_string.length();
						// 消息包头部
						int head_offset = packet_string.indexOf("\r\n\r\n", 0);
						str = "head_offset = " + head_offset;
						// 获取消息实体长度
						int content_offset = packet_string.indexOf(
								"Content-Length:", 0);
						str = "content_offset = " + content_offset;
						// 获取长度值
						int content_end = packet_string.substring(
								content_offset + "Content-Length:".length())
								.indexOf("\r\n", 0);
						str = "content_end = " + content_end;
						String content_len_string = packet_string.substring(
								content_offset + "Content-Length:".length(),
								content_offset + "Content-Length:".length()
										+ content_end);
						str = "content_len_string = " + content_len_string;
						int content_len = Integer.valueOf(content_len_string)
								.intValue();
						str = "content_len = " + content_len;
						// 剩下的content_len长度的字节需要接受并拼接到packet_string上
						int left_len = head_offset + 4 + content_len
								- bytesRead;
						str = "left_len = " + left_len;
						ByteArrayOutputStream packet_bytes = new ByteArrayOutputStream();
						packet_bytes.write(buffer, 0, bytesRead);
						while (left_len > 0) {
							byte[] sub_pack_buffer = new byte[Math.min(left_len,
									buffer.length)];
							int sub_pack_buffer_len = owner.inputStream
									.read(sub_pack_buffer);
							// 远程关闭了连接,可以不等了
							if (sub_pack_buffer_len == -1) {
								break;
							}
							left_len -= sub_pack_buffer_len;
							packet_bytes.write(sub_pack_buffer, 0,
									sub_pack_buffer_len);
						}// end 继续读取剩下部分
						packet_string = packet_bytes.toString();

						if ((owner.listener != null)) {
							owner.listener.onMessage(packet_string);
						}

					}
				}
				catch (Exception e) {
					e.printStackTrace();
					owner.connected = false;
					owner.listener.onDisconnected();
				}

			} else {

				// With the default budget of 10, about 100 seconds without a connection stop this
				// thread.
				try {
					owner.retryCount--;
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
				
			}
			str = " reciverMsgFromServer  end !!! isConnect = "
					+ owner.connected;

		}

	}

}
