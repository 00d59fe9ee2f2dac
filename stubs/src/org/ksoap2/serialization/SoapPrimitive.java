/*
 * Replacement for ksoap2 (org.ksoap2), which no registry serves: a reply element holding only text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
