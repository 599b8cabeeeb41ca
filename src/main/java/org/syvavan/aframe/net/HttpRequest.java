/*
 * Carries a route, a parameter map and a callback to HttpChannel. The worker thread writes the
 * status and body into it, and the handler thread reads them in handleResponse.
 */
package org.syvavan.aframe.net;

import java.util.Map;

public class HttpRequest {
	private String remoteRoute;
	private Map<String, Object> requestContent;
	private String responseContent;
	private ResponseCallback mResponseCallback;

	private int netStatus;

	private boolean isCancelled;

	public HttpRequest(String remoteRoute, Map<String, Object> requestContent,
			ResponseCallback responseCallback) {
		this.remoteRoute = remoteRoute;
		this.requestContent = requestContent;
		mResponseCallback = responseCallback;
	}

	/**
	 * Leaves requestContent null.
	 */
	public HttpRequest(String remoteRoute, ResponseCallback responseCallback) {
		this.remoteRoute = remoteRoute;
		mResponseCallback = responseCallback;
	}

	protected String getRemoteRoute() {
		return remoteRoute;
	}

	protected Map<String, Object> getRequestContent() {
		return requestContent;
	}

	protected int getNetStatus() {
		return netStatus;
	}

	protected void setNetStatus(int netStatus) {
		this.netStatus = netStatus;
	}

	/**
	 * Only drops the callback; a request already queued or in flight is still sent, but
	 * handleResponse then calls nothing.
	 */
	public synchronized void cancel() {
		mResponseCallback = null;
		isCancelled = true;
	}

	public synchronized boolean isCancelled() {
		return isCancelled;
	}

	/**
	 * Exactly 200 goes to onSuccess with the body. Any other status, including -1 for a transport
	 * failure, goes to onFailure.
	 */
	public void handleResponse() {
		if (mResponseCallback != null) {
			if (netStatus == 200) {
				mResponseCallback.onSuccess(responseContent, netStatus);
			} else {
				mResponseCallback.onFailure(netStatus);
			}
		}
	}

	protected void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}
}
