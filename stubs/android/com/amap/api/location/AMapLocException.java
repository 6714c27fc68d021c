// Stand-in for the AMap location SDK: the error state of a fix. The stand-in only hands on real
// fixes, so the code is always 0 (no error).
package com.amap.api.location;

public class AMapLocException {

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
