package org.syvavan.aframe.http;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.syvavan.aframe.net.HttpChannel;
import org.syvavan.aframe.net.HttpClientFactory;

/**
 * Blocking request for callers that already run off the UI thread.
 */
public class NetCommunicate {

	/**
	 * Posts the parameters as a query (url ends with '?') and returns the children of the XML
	 * answer's root as a map (see XmlToMap), or null when the request or the parsing fails.
	 */
	public static Map<String, Object> getData(String url, Map<String, Object> params) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(entry.getKey()).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
		}
		HttpClient client = HttpClientFactory.getHttpClient();
		try {
			String xml;
			synchronized (client) {
				HttpResponse response = client.execute(new HttpPost(HttpChannel.toServer(url) + query));
				xml = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			return XmlToMap.Dom2Map(DocumentHelper.parseText(xml));
		} catch (IOException | DocumentException | IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}
}
