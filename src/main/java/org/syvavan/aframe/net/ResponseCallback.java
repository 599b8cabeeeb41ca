package org.syvavan.aframe.net;

/**
 * Result of an HttpRequest, delivered on the UI thread by HttpChannel.
 */
public interface ResponseCallback {

	/** netStatus is the HTTP status (200). */
	void onSuccess(String response, int netStatus);

	/** netStatus is the HTTP status, or HttpChannel.NET_ERROR when no answer came. */
	void onFailure(int netStatus);
}
