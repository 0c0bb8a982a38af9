/*
 * Blocking HTTP POST helpers built on the Apache HttpClient. post sends a string body to
 * /iSpaceSvr/android on the host:port given by system property ispace.server, and postFile streams
 * a local file to a given URL. Both return the response body as a string and "net_err" on
 * failures. Each call creates its own client and shuts its connection manager down before
 * returning, so no connection is reused between calls. Since execute waits for the server, callers
 * must run them off the UI thread.
 */
package com.alnerio.ispace.download;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * HttpUtil class
 */
public final class HttpUtil {

	/**
	 * 等待服务器返回结果
	 * 
	 */
	public static String post(String jsonstring, String charset) {
		String str = "";
		HttpClient httpclient = new DefaultHttpClient();		
		try{
			String url = "http://" + System.getProperty("ispace.server", "app-server.example:21000") + "/iSpaceSvr/android";
			
			HttpPost httppost = new HttpPost(url);
			// Both the connect and the read timeout are 60000 ms; a timeout surfaces as an
			// IOException and so returns "net_err".
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 60000);

			long startTimeMillis = System.currentTimeMillis();
			// 创建请求实体，设置请求内容
			StringEntity requestEntity = null;
			try {
				// The same charset encodes the request and decodes the reply; an unknown name
				// returns "net_err" before anything is sent.
				requestEntity = new StringEntity(jsonstring, charset);
			} catch (UnsupportedCharsetException e1) {
				e1.printStackTrace();
				return "net_err";
			}
			// 将请求实体设置到httpRequest对象中
			httppost.setEntity(requestEntity);
			try {
				// 客户端使用HttpClient对象的execute方法发送POST请求，并获得服务器响应消息
				HttpResponse httpResponse = httpclient.execute(httppost);
	
				// Now pull back the response object
				if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					// Any status other than 200 is an error, whereas a 200 with no entity returns
					// the empty string.
					return "net_err";
				}
				HttpEntity httpEntity = httpResponse.getEntity();
				if(httpEntity == null) {
					return str;
				}				
				try {
					str = EntityUtils.toString(httpEntity, charset);					
				} catch (ParseException e1) {
					e1.printStackTrace();
					return "net_err";
				} catch (IOException e1) {
					e1.printStackTrace();
					return "net_err";
				}
			} catch (ClientProtocolException e) {			
				e.printStackTrace();
				return "net_err";
				
			} catch (IOException e) {
				e.printStackTrace();
				return "net_err";
			}
			return str;
		} finally {
			// Runs on every return path, including the early "net_err" returns.
			httpclient.getConnectionManager().shutdown();	
		}
	}
	
	/**
	 * 上传文件到服务器
	 * 
	 * @param url
	 *            目的地地址
	 * @param localFile
	 *            本地文件
	 * @return 服务器端返回结果
	 */
	public static String postFile(String url, String localFile) {
		String str = "";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		File file = new File(localFile);
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
			// The file is streamed rather than loaded, with File.length() given as its content
			// length.
			InputStreamEntity inputStreamEntity = new InputStreamEntity(
					fileInputStream, file.length());

			httppost.setEntity(inputStreamEntity);
			String log = " content  len = " + inputStreamEntity.getContentLength();
			
			inputStreamEntity.setContentType("binary/octet-stream");

			HttpResponse httpResponse = httpclient.execute(httppost);
			// Unlike post, a non-200 status yields the empty string here rather than "net_err",
			// and the body is always decoded as UTF-8.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					str = EntityUtils.toString(httpEntity, "utf-8");
				}
			}
		} catch (FileNotFoundException e) {
			Log.e("leo", "error FileNotFoundException");
			e.printStackTrace();
			return "net_err";
			
		} catch (ClientProtocolException e) {
			Log.e("leo", "error ClientProtocolException");
			e.printStackTrace();
			return "net_err";
			
		} catch (IOException e) {
			Log.e("leo", "error IOException");
			e.printStackTrace();
			return "net_err";
			
		} finally {
			// The client is shut down first, and the file stream is closed even when the request
			// failed.
			httpclient.getConnectionManager().shutdown();
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}
}
