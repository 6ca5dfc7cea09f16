// Stand-in for the ksoap2 SOAP client library (org.ksoap2.transport.HttpTransportSE): POSTs an
// envelope over HttpURLConnection with the SOAPAction header and parses the reply into it.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class HttpTransportSE {
	private static final int TIMEOUT_MS = 20000;
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Sends the envelope and reads the reply into it. A Fault in the reply throws SoapFault; a
	 * non-200 status without a readable envelope, or unreadable XML, throws IOException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = envelope.write();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(TIMEOUT_MS);
			c.setReadTimeout(TIMEOUT_MS);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			c.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
			c.setFixedLengthStreamingMode(request.length);
			try (OutputStream out = c.getOutputStream()) {
				out.write(request);
			}
			int status = c.getResponseCode();
			byte[] reply;
			try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
				reply = in == null ? new byte[0] : in.readAllBytes();
			}
			try {
				envelope.parse(new ByteArrayInputStream(reply));
			} catch (IOException e) {
				if (status != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + status + " from " + url, e);
				}
				throw e;
			}
			if (envelope.bodyIn instanceof SoapFault) {
				throw (SoapFault) envelope.bodyIn;
			}
		} finally {
			c.disconnect();
		}
	}
}
