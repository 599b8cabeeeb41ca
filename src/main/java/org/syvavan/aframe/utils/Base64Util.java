/*
 * Encodes bytes as standard Base64 text with Java's library encoder.
 */
package org.syvavan.aframe.utils;

import java.util.Base64;

public class Base64Util {

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
