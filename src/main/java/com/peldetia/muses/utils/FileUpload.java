package com.peldetia.muses.utils;

/**
 * 文 件 名：FileUpload.java
 * 功能描述：  图片上传
 */
public class FileUpload {
	private static final String BUCKET_NAME = "http://images.example";
	// The storage operator's name and password are settings; the app ships none.
	public static final String OPERATOR_NAME = System.getProperty("muses.upyun_operator", "");
	public static final String OPERATOR_PWD = System.getProperty("muses.upyun_password", "");

	/**
	 * 文件上传
	 * 
	 * @param filePath
	 *            图片本地绝对路径
	 */
	public static boolean fileUpload(String filePath) {
		// Builds a new client on every call from the fixed bucket and operator settings, and
		// returns whatever writeFile reports.
		UpYun upyun = new UpYun(BUCKET_NAME, OPERATOR_NAME, OPERATOR_PWD);
		return upyun.writeFile(filePath, "");
	}
}
