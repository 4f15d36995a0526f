package pt.bratevex.utils.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the framework's HTTP client helper, over HttpURLConnection.
 */
public class HttpUtils {

	/**
	 * Sends the request, with the given headers and body when not null, and reads the answer.
	 */
	public static HttpResponse makeHttpRequest(String url, String method, Map<String, String> headers, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		if (headers != null) {
			headers.forEach(connection::setRequestProperty);
		}
		if (body != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream answer = connection.getInputStream()) {
			return new HttpResponse(new String(answer.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * The answer of a request.
	 */
	public static class HttpResponse {
		private final String response;

		public HttpResponse(String response) {
			this.response = response;
		}

		public String getResponse() {
			return response;
		}
	}
}
