package com.alnerio.ispace.util;

/**
 * Time field texts for the sleep window pickers.
 */
public final class TimeFormatter {

	/** Two-digit text of an hour or minute, e.g. 8 gives "08". */
	public static String format(int value) {
		return String.format("%02d", value);
	}

	/** Same as format. */
	public static String formatTwoDigits(int value) {
		return format(value);
	}

	/** Body of an HTTP GET of url, or null when the request fails. */
	public static byte[] fetch(String url) {
		java.net.HttpURLConnection connection = null;
		try {
			connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() != 200) {
				return null;
			}
			java.io.InputStream in = connection.getInputStream();
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
