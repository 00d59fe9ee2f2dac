/*
 * Replacement for kobjects' Base64 (org.kobjects.base64, shipped with ksoap2, which no registry
 * serves): hands on to java.util.Base64.
 */
package org.kobjects.base64;

public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
