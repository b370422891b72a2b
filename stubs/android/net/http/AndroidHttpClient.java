package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * Stand-in for the platform's android.net.http.AndroidHttpClient, which SDK 35 no longer holds:
 * the members the app calls, handed on to Apache httpclient 4.5.
 */
public final class AndroidHttpClient {
	private final CloseableHttpClient delegate;

	private AndroidHttpClient(String userAgent) {
		// DefaultHttpClient, because HttpClients.custom() loads SSLConnectionSocketFactory, whose
		// static init fails against android-all's own org.apache.http.conn.ssl classes.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		delegate = client;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	public void close() {
		try {
			delegate.close();
		} catch (IOException e) {
			// nothing left to release
		}
	}

	public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
		request.addHeader("Accept-Encoding", "gzip");
	}

	public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
		InputStream stream = entity.getContent();
		if (stream == null) {
			return null;
		}
		Header encoding = entity.getContentEncoding();
		if (encoding != null && encoding.getValue().contains("gzip")) {
			return new GZIPInputStream(stream);
		}
		return stream;
	}
}
