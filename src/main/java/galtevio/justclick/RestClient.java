/*
 * Posts URL-encoded form fields to one URL and keeps the reply body as text. Callers add fields
 * with AddParam, then call Execute, then read getResponse, which stays null until an Execute
 * succeeds.
 */
package galtevio.justclick;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class RestClient {

	public enum RequestMethod { POST }

	private String url;
	private StringBuilder params = new StringBuilder();
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	public void AddParam(String name, String value) throws Exception {
		if(params.length() > 0)
			params.append('&');
		// For example, adding (tokenKey, "a b") and then (deviceId, "dev42") builds
		// tokenKey=a+b&deviceId=dev42.
		params.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}

	public void Execute(RequestMethod method) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method.name());
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(params.toString().getBytes("UTF-8"));
		out.close();
		// For an error status such as 500, getInputStream throws, so Execute fails and response
		// keeps its earlier value.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for(int n; (n = in.read(buf)) > 0; )
			body.write(buf, 0, n);
		in.close();
		response = body.toString("UTF-8");
	}

	public String getResponse() {
		return response;
	}
}
