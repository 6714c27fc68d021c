/*
 * Uploads text or a local file to UpYun storage with a signed HTTP PUT. The constructor hashes the
 * password once and keeps only the hash. Both writeFile overloads turn their input into a byte
 * length and a stream and hand them to put. put builds the date, the signature and the headers,
 * streams the body, and reports success only on status 200. Failures are printed and returned as
 * false.
 */
package com.peldetia.muses.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 文 件 名: UpYun.java
 * 功能描述：又拍云存储 REST 接口的上传客户端. 文件以 PUT 写到 <api host>/<bucket><remotePath>,
 * 签名为 md5(方法&URI&日期&长度&md5(密码)). api host 取系统属性 muses.upyun_host, 没有则用 http://v0.api.upyun.com.
 */
public class UpYun {
	private static final String DEFAULT_HOST = "http://v0.api.upyun.com";
	/**
	 * Used as both the connect and the read timeout, in milliseconds, so 30 seconds each.
	 */
	private static final int TIMEOUT = 30 * 1000;

	private String bucket;
	private String operator;
	private String password;

	public UpYun(String bucket, String operator, String password) {
		this.bucket = bucket;
		this.operator = operator;
		// Only md5(password) is kept, and put uses that hash as the last part of the signed
		// string.
		this.password = md5(password);
	}

	/**
	 * 把文本写成远程文件, 成功返回 true
	 */
	public boolean writeFile(String remotePath, String data) {
		try {
			// The UTF-8 byte count, not the character count, is signed and sent, so two CJK
			// characters count as 6 bytes.
			byte[] bytes = data.getBytes("UTF-8");
			return put(remotePath, bytes.length, new ByteArrayInputStream(bytes), false);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 上传本地文件, mkdir 为 true 时自动建出远程目录; 成功返回 true
	 */
	public boolean writeFile(String remotePath, File file, boolean mkdir) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// file.length() is read before streaming and fixes the declared request length, so the
			// streamed body must be exactly that long.
			return put(remotePath, file.length(), in, mkdir);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private boolean put(String remotePath, long length, InputStream in, boolean mkdir)
			throws IOException {
		// remotePath is appended as is and should start with a slash; bucket b with /a.txt gives
		// /b/a.txt.
		String uri = "/" + bucket + remotePath;
		// The system property is read again on every call, so changing it affects the next upload.
		String host = System.getProperty("muses.upyun_host", DEFAULT_HOST);
		// Formats the date in GMT with US English names, so the header and the signed string carry
		// the same RFC 1123 text in any device locale.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date());
		// The signature joins method, URI, date, length and password hash in this order; the same
		// date string must go into the Date header, or the two would differ.
		String sign = md5("PUT&" + uri + "&" + date + "&" + length + "&" + password);

		HttpURLConnection conn = (HttpURLConnection) new URL(host + uri).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			// Fixed-length streaming sends the body without buffering it all in memory and
			// requires exactly length bytes to be written.
			conn.setFixedLengthStreamingMode(length);
			conn.setRequestProperty("Date", date);
			conn.setRequestProperty("Authorization", "UpYun " + operator + ":" + sign);
			if (mkdir) {
				conn.setRequestProperty("mkdir", "true");
			}
			OutputStream out = conn.getOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			// Only 200 counts as success; any other status, including other 2xx codes, gives
			// false.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} finally {
			// disconnect runs even when writing throws, releasing the connection.
			conn.disconnect();
		}
	}

	private static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff stops negative bytes from sign-extending, so each byte gives exactly
				// two lowercase hex digits and the hash is 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide both MD5 and UTF-8, so these checked exceptions are
			// rethrown as unchecked errors.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
