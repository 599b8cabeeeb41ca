/*
 * Sends each HttpRequest as an encoded POST on a fixed thread pool and hands the result back on
 * the thread that owns this Handler. request() queues the request and submits one Executor. Each
 * Executor takes the oldest queued request and runs execute(), which encodes the parameter map
 * with encrypt(), posts it through the shared client, and stores the status and body on the
 * request. A WHAT_RET message then carries the request to handleMessage, which calls
 * handleResponse on the handler's looper thread. Requests with an empty route are never sent.
 */
package org.syvavan.aframe.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.syvavan.aframe.http.XmlToMap;
import org.syvavan.aframe.utils.Base64Util;
import org.syvavan.aframe.utils.MD5Util;
import org.syvavan.aframe.utils.Md5Encrypt;
import org.syvavan.aframe.utils.PreferenceHelper;

public class HttpChannel extends Handler {
	/**
	 * Message code for a finished request; handleMessage ignores every other code.
	 */
	protected static final int WHAT_RET = 1;
	public static final int NET_ERROR = -1;
	/**
	 * Appended to the query string before hashing in encrypt, so changing it changes every sign
	 * value sent.
	 */
	public static String IDENTIFY = "0123456789ABCDEF";

	/**
	 * Pending requests in FIFO order, guarded by this object's lock in request and getRequest.
	 * Each Executor takes whichever request is oldest, not necessarily the one queued with it.
	 */
	private List<HttpRequest> reqQueue = new ArrayList<HttpRequest>();
	private ExecutorService executors = null;
	private Context context;

	public HttpChannel(int pool, Context context) {
		executors = Executors.newFixedThreadPool(pool);
		this.context = context;
	}

	/**
	 * A null or empty route drops the request and its callback is never called. Otherwise exactly
	 * one Executor is submitted per queued request, so each queued request is taken exactly once.
	 */
	public synchronized void request(HttpRequest httpRequest) {
		if (!TextUtils.isEmpty(httpRequest.getRemoteRoute())) {
			reqQueue.add(httpRequest);
			executors.execute(new Executor());
		}
	}

	public class Executor implements Runnable {

		@Override
		public void run() {
			execute();
		}

	}

	protected synchronized HttpRequest getRequest() {
		HttpRequest ret = null;
		if (!reqQueue.isEmpty()) {
			ret = reqQueue.remove(0);
		}
		return ret;
	}

	protected void execute() {
		HttpRequest request = getRequest();
		if (request != null) {
			final HttpClient client = HttpClientFactory.getHttpClient();
			HttpPost httpPost = null;
			// Locking the shared client lets only one pool thread send at a time, whatever the
			// pool size.
			synchronized (client) {
				try {
					System.out.println("RemoteRoute = "
							+ request.getRemoteRoute());
					String sText = encrypt(request.getRequestContent());
					StringEntity strEntity = new StringEntity("sText=" + sText,
							"UTF-8");
					strEntity.setContentType("application/json;charset=utf-8");
					
					System.out.println("ysy-接口信息 " + request.getRemoteRoute());
					// The same encoded payload goes both into the query string appended to the
					// routed URL and into the request body.
					httpPost = new HttpPost(toServer(request.getRemoteRoute())
							+ "sText=" + sText);
					httpPost.setEntity(strEntity);
					HttpResponse response = client.execute(httpPost);
					int statusCode = response.getStatusLine().getStatusCode();
					request.setNetStatus(statusCode);
					HttpEntity entity = response.getEntity();
					BufferedReader input = new BufferedReader(
							new InputStreamReader(entity.getContent()));
					StringBuilder sb = new StringBuilder();
					String line = null;
					// readLine strips line terminators, so a multi-line response is joined into
					// one string.
					while ((line = input.readLine()) != null) {
						sb.append(line);
					}
					input.close();
					if (entity != null) {
						entity.consumeContent();
					}
					request.setResponseContent(sb.toString());
					LogUtil.getInstance().debug(
							"response1244546--->" + statusCode);
				} catch (IOException e) {
					// -1 marks a transport failure; handleResponse sends it to onFailure because
					// it is not 200.
					request.setNetStatus(NET_ERROR);
					e.printStackTrace();
				} finally {
					// Posting in finally hands the request back to the handler thread after
					// success or failure alike.
					obtainMessage(WHAT_RET, request).sendToTarget();
				}
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_RET:
			HttpRequest request = (HttpRequest) msg.obj;
			if (request != null) {
				request.handleResponse();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The url with its scheme://host[:port] replaced by the system property hfco2o.server when
	 * that is set (e.g. http://127.0.0.1:8089), otherwise the url itself.
	 */
	public static String toServer(String url) {
		String server = System.getProperty("hfco2o.server");
		if (TextUtils.isEmpty(server)) {
			return url;
		}
		return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", server);
	}

	/**
	 * Tasks already submitted still finish; nulling the field makes a second call do nothing.
	 */
	public void release() {
		if (executors != null) {
			executors.shutdown();
			executors = null;
		}
	}

	/**
	 * Mutates the caller's map. For example, with login flag false and {pw=x}, pw becomes md5(x)
	 * and toUrl adds SYSCOD=2204, giving pw=...&SYSCOD=2204 in iteration order. Then
	 * &sign=MD5(query+IDENTIFY) is appended, and the whole string is Base64 encoded, stripped of
	 * line breaks and URL-encoded.
	 */
	public String encrypt(Map<String, Object> map) {

		boolean isLoginFlag = PreferenceHelper.readBoolean(context,
				"hdkj_hfc", "login_flag");
		// When logged in, a missing un, pw or loginType causes all three to be overwritten from
		// stored preferences. The stored pw is used as is, with no md5 here.
		if (isLoginFlag) {
			if (!map.containsKey("un") || !map.containsKey("pw")
					|| !map.containsKey("loginType")) {
				map.put("un", PreferenceHelper.readString(context, "hdkj_hfc",
						"user_account"));
				map.put("pw", PreferenceHelper.readString(context, "hdkj_hfc",
						"pwd"));
				map.put("loginType", PreferenceHelper.readString(context,
						"hdkj_hfc", "loginType"));
			}
		} else {
			if (map.containsKey("pw")) {
				map.put("pw", Md5Encrypt.md5(map.get("pw").toString()));
				LogUtil.getInstance().debug("pw--->");
			}
		}
		
		// paypw, ptce and plw are hashed whether or not the user is logged in.
		if (map.containsKey("paypw")) {
			map.put("paypw", Md5Encrypt.md5(map.get("paypw").toString()));
		}
		
		if (map.containsKey("ptce")) {
			map.put("ptce", Md5Encrypt.md5(map.get("ptce").toString()));
		}
		
		if (map.containsKey("plw")) {
			map.put("plw", Md5Encrypt.md5(map.get("plw").toString()));
		}
		
		String query = toUrl(map);
		String sign = MD5Util.getMD5Str(query + IDENTIFY);
		StringBuilder builder = new StringBuilder(query);
		builder.append("&");
		builder.append("sign");
		builder.append('=');
		builder.append(sign);
		LogUtil.getInstance().debug(
				"requesthgffjgjjg--->" + map.keySet());
		String str = Base64Util.encode(builder.toString().getBytes());
		try {
			str = filter(str);// 替换回车和换行回车符
			// URL encoding turns Base64 characters such as +, / and = into percent escapes.
			str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return str;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> decrypt(String xml) {
		StringBuffer sb = new StringBuffer(xml.replaceFirst(">", "><R>"));
		sb.append("</R>");
		Document doc = null;
		try {
			doc = DocumentHelper.parseText(sb.toString());
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return (Map<String, Object>) XmlToMap.Dom2Map(doc).get("ROOT");
	}

	/**
	 * Keeps every char except LF (10) and CR (13). The final bytes round trip, platform charset
	 * then UTF-8, leaves ASCII text such as Base64 unchanged.
	 */
	private static String filter(String str) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			int asc = str.charAt(i);
			if (asc != 10 && asc != 13) {
				sb.append(str.subSequence(i, i + 1));
			}
		}
		return new String(sb.toString().getBytes(), "UTF-8");
	}
	

	/**
	 * 封装请求
	 */
	private String toUrl(Map<String, Object> map) {
		// SYSCOD is put before the emptiness check, so the query always contains at least that
		// pair.
		map.put("SYSCOD", "2204");
		if (!(map.isEmpty())) {
			StringBuilder requestPacket = new StringBuilder();
			// Pairs follow the map's iteration order and values are appended unescaped via
			// toString, so the sign computed from this string depends on that order.
			Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				requestPacket.append('&');
				requestPacket.append(entry.getKey());
				requestPacket.append('=');
				requestPacket.append(entry.getValue());
				System.out.println(entry.getKey());
			}
			// Drops only the leading '&'; for {a=1} this yields a=1&SYSCOD=2204 in iteration
			// order.
			return requestPacket.toString().replaceFirst("&", "");
		} else {
			return null;
		}
	}

	private static int RandomNumber(int max) {
		Random rdm = new Random();
		return rdm.nextInt(max);
	}
}
