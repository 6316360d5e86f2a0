/*
 * Static helpers. They cover blank-string and non-empty-list checks, upper-casing a name's first
 * letter, copying a raw resource to a file, and a blocking HTTP GET that returns the body as text.
 * The methods hold no state and do not call each other, so they can be used in any order and from
 * any thread.
 */
package com.bj.utls;

import android.content.Context;

import com.bj.exception.DownloadException;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class CodeUtils {

	public static boolean isEmpty(String s) {
		// The trim makes whitespace-only text count as empty, so "  " gives true.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(List list) {
		return list != null && list.size() > 0;
	}

	/**
	 * The field name with its first letter upper-cased, as a getter or setter wants it.
	 */
	public static String getFunName(String name) {
		// name must have at least one character, since substring(0, 1) fails on an empty string;
		// "title" becomes "Title".
		return name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	/**
	 * Copies the raw resource's bytes to the file at path.
	 */
	public static void copyResourcesToDB(Context context, int rawId, String path) {
		// IO errors are only printed, and the method returns normally whether or not the copy
		// finished.
		InputStream is = null;
		OutputStream os = null;
		try {
			is = context.getResources().openRawResource(rawId);
			os = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 at end of stream, which ends the loop.
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * HTTP GET of url; returns the body with its line breaks kept. headers may be null, encoding
	 * null means UTF-8.
	 */
	public static String getUrl(String url, Map<String, String> headers, String encoding, int timeout) throws DownloadException {
		HttpURLConnection conn = null;
		try {
			// timeout is in milliseconds and is used for both connecting and each read; 0 means no
			// limit.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// DownloadException is not an IOException, so the catch below lets it pass
				// unchanged; finally still disconnects.
				throw new DownloadException("HTTP " + code + " from " + url);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),
					encoding == null ? "UTF-8" : encoding));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line terminators, so CRLF bodies come back with LF only, and a
				// last line without a break gains one.
				sb.append(line).append("\n");
			}
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			// Covers a malformed URL, a refused connection, a timeout or a broken read, all with
			// the original cause kept.
			throw new DownloadException("Cannot get " + url, e);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
