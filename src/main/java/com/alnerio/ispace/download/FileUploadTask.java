/*
 * Uploads one local file to the upload server over a raw socket with a hand-built HTTP POST, shows
 * a percent progress dialog while it runs, and passes the parsed JSON reply to an UploadCallback.
 * execute takes the URL query path and the local file path. doInBackground streams the file and
 * returns the raw reply, null on cancel, or one of the codes "file_too_big_than_4m" or "net_err".
 * onPostExecute or onCancelled then turns that result into a toast or a callback. The static
 * currentTask holds the most recently constructed task, which the dialog's UploadCancelListener
 * cancels, and isRunning is the flag that stops the send loop.
 */
package com.alnerio.ispace.download;

import android.content.Context;
import android.os.AsyncTask;

import com.alnerio.ispace.R;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileUploadTask extends AsyncTask {

	private Context context = null;

	private ProgressDialog dialog = null;

	private Socket socket = null;

	boolean isRunning = true;

	private UploadCallback callback = null;

	/**
	 * Each constructor call overwrites this, so only the newest task is reachable here; it is
	 * cleared on cancel and after a reply with a header end has been handled.
	 */
	static FileUploadTask currentTask = null;

	public FileUploadTask(Context ct, UploadCallback calb) {
		String string = "UpLoadFileAsyncTask ........ create this" + currentTask;
		currentTask = this;
		this.context = ct;
		DialogBuilder builder = new DialogBuilder(ct);
		builder.setTitle(R.string.item_fileupload_title);
		builder.setPercentVisible();
		dialog = builder.create();
		isRunning = true;
		this.callback = calb;
	}

	@Override
	protected final Object doInBackground(Object... obj) {
		// Expects String[]{urlWithQuery, localFilePath}; the url must contain "/?", because the
		// request path is taken from that index on and an index of -1 would make substring throw.
		String[] arg0 = (String[]) obj;
		String retStr = null;
		String url = arg0[0];
		String filepath = arg0[1];
		OutputStream os = null;
		FileInputStream fileInputStream = null;

		try {
			fileInputStream = new FileInputStream(filepath);
			// 上传文件大小不能超过4M
			int fileSize = fileInputStream.available();
			// The limit is 4 * 1048576 = 4194304 bytes: a file of exactly that size is sent, while
			// one byte more returns the too-big code before any connection is made.
			if (fileSize > 4 * 1048576) { // 4*1024*1024
				return "file_too_big_than_4m";
			}
			// The server comes from system property ispace.upload in "host:port" form; the host
			// goes into the Host header and the port is parsed separately, so a value without a
			// colon fails here.
			String host = System.getProperty("ispace.upload", "app-server.example:23000").split(":")[0];

			socket = new Socket(InetAddress.getByName(host), Integer.parseInt(System.getProperty("ispace.upload", "app-server.example:23000").split(":")[1]));
			String s = "POST /iSpaceSvr/" + url.substring(url.indexOf("/?", 0))
					+ " HTTP/1.1\r\n";
			os = socket.getOutputStream();

			String requestmethod = s;
			String log = "requestmethod = " + requestmethod;
			s = s + "Host: " + host + ":" + socket.getPort()
					+ "\r\n"; // 中转服务器地址和端口
			s = s + "Connection: Keep-Alive\r\n";
			// 数据长度
			s = s + "Content-Length: " + fileSize + "\r\n";
			s = s + "Content-Type: application/octet-stream" + "\r\n";
			s = s + "\r\n";

			int headlen = s.getBytes().length;
			log = "head len =" + headlen;

			os.write(s.getBytes());
			os.flush();
			int len = 0;
			byte[] buf = new byte[2048];
			int total_send = 0;

			// Each pass sends up to 2048 bytes; besides end of file, the loop ends when the cancel
			// listener clears isRunning or the socket stops accepting output.
			while (isRunning) {
				if (socket == null || !socket.isConnected()
						|| socket.isOutputShutdown()) {
					break;
				}
				len = fileInputStream.read(buf, 0, buf.length);
				if (len == -1) {
					break;
				}
				os.write(buf, 0, len);
				total_send += len;

				os.flush();

				// Truncated percent of fileSize sent so far: for a 1048576-byte file, 524288 bytes
				// sent gives 50.
				int progress = (int) (((float) total_send / (float) fileSize) * 100);
				publishProgress(new Integer[] { progress });
			}
			fileInputStream.close();
			os.flush();
			log = "send end size = " + total_send;
			// A cancelled upload returns null without reading the reply; AsyncTask then calls
			// onCancelled instead of onPostExecute.
			if (isCancelled() || !isRunning) {
				return retStr;
			}
			InputStream is = socket.getInputStream();
			// Polls available() until the server has sent something, then reads until end of
			// stream or until isReplyComplete sees the whole reply.
			int total_avail = 0;
			// 等待服务器返回数据
			while (total_avail == 0) {
				total_avail = is.available();
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] tba = new byte[2048];
			int n;
			while ((n = is.read(tba)) != -1) {
				bos.write(tba, 0, n);
				if (isReplyComplete(bos.toString())) {
					break;
				}
			}

			retStr = bos.toString();
			log = "after_send msg = " + retStr;
		} catch (IOException e) {
			e.printStackTrace();
			return "net_err";
			
		} finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				if (os != null) {
					os.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return retStr;
	}

	/**
	 * With a Content-Length header, the body must reach that many bytes: "Content-Length: 12"
	 * needs 12 body bytes, and offset 15 skips the lower-cased "content-length:" label. With no
	 * such header, or an unparseable value, the reply counts as complete once the body parses as a
	 * JSON object.
	 */
	private static boolean isReplyComplete(String reply) {
		int headEnd = reply.indexOf("\r\n\r\n");
		if (headEnd == -1) {
			return false;
		}
		String body = reply.substring(headEnd + 4);
		String head = reply.substring(0, headEnd).toLowerCase();
		int idx = head.indexOf("content-length:");
		if (idx != -1) {
			int end = head.indexOf("\r\n", idx);
			String val = head.substring(idx + 15, end == -1 ? head.length() : end).trim();
			try {
				return body.getBytes().length >= Integer.parseInt(val);
			} catch (NumberFormatException e) {
				// 长度无效时按JSON判断
			}
		}
		try {
			new JSONObject(body);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	protected final void onCancelled(Object result) {
		String res = (String) result;
		currentTask = null;
		// Runs instead of onPostExecute after a cancel; it reports cancellation and leaves the
		// dialog to the cancel listener, which dismisses it.
		callback.onUploadCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String res = (String) result;
		String log = "UpLoadFileAsyncTask .......onPostExecute result = " + res;
		// The dialog is closed for every result, including null and the error codes.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		// A null result calls no callback at all, while "net_err" has no header end and so reports
		// cancellation.
		if (res != null) {
			if (res.equals("file_too_big_than_4m")) {
				UiMessages.showToast(context,
						context.getResources().getString(R.string.tips_4m));
				return;
			} else {
				int head_end_offset = res.indexOf("\r\n\r\n", 0);
				if (head_end_offset != -1) {
					String ackMsg = "";
					// The substring keeps the leading blank line, which JSONObject skips as
					// whitespace.
					ackMsg = res.substring(head_end_offset);
					log = "ack message =" + ackMsg;
					JSONObject ackJObject = null;
					try {
						ackJObject = new JSONObject(ackMsg);
						JSONObject mHead = ackJObject
								.getJSONObject("message_head");

						JSONObject msgRespBody = ackJObject
								.getJSONObject("message_body");
						int errCode = msgRespBody.getInt("error");
						// Error 0 means success and must carry url and fileid; any other code, or
						// a missing key, reports cancellation instead.
						if (errCode == 0) {
							String fileurl = msgRespBody
									.getString("url");
							int fileId = msgRespBody.getInt("fileid");
							callback.onUploaded(fileurl, fileId);
						} else {
							callback.onUploadCancelled();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						callback.onUploadCancelled();
					}
					// currentTask is cleared only on this path; the too-big and no-header-end
					// outcomes leave it set.
					currentTask = null;
				} else {
					callback.onUploadCancelled();
				}
			}// end 消息包头部没有异常
		}// end 返回消息非空
	}

	@Override
	protected final void onPreExecute() {
		String log = "UpLoadFileAsyncTask .......onPreExecute this"
				+ this;
		dialog.show();
		// Making the dialog cancellable lets a user cancel reach UploadCancelListener, which stops
		// the send loop and cancels the task.
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new UploadCancelListener(this));

	}

	@Override
	protected final void onProgressUpdate(Object... progress) {
		Integer[] values = (Integer[]) progress;
		// Only the first published value is used, and doInBackground publishes exactly one per
		// call.
		dialog.setProgress(values[0]);
	}
}
