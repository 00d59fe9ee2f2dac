/*
 * Replacement for ksoap2 (org.ksoap2), which no registry serves: POSTs the envelope with its
 * SOAPAction header over HttpURLConnection and parses the reply body into SoapObject and
 * SoapPrimitive values. A SOAP fault or an HTTP error is an IOException; broken XML is an
 * XmlPullParserException.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidHttpTransport {

	private final String url;

	public AndroidHttpTransport(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = ((SoapSerializationEnvelope) envelope).write().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		connection.setFixedLengthStreamingMode(request.length);
		OutputStream out = connection.getOutputStream();
		out.write(request);
		out.close();
		int code = connection.getResponseCode();
		InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (in == null) {
			throw new IOException("HTTP " + code);
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, null);
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Envelope");
			while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName())) {
				skip(parser);
			}
			parser.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Body");
			parser.nextTag();
			Object body = read(parser);
			// Throws from call in this stub, whereas ksoap2 keeps a fault as bodyIn, as a
			// SoapFault (itself an IOException), and throws it only from getResponse.
			if (body instanceof SoapObject && "Fault".equals(((SoapObject) body).getName())) {
				throw new IOException("SOAP fault: " + body);
			}
			if (code >= 400) {
				throw new IOException("HTTP " + code);
			}
			envelope.bodyIn = body;
		} finally {
			in.close();
			connection.disconnect();
		}
	}

	/** Reads the element the parser stands on: text only gives a SoapPrimitive, children a SoapObject. */
	private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		SoapObject object = new SoapObject(namespace, name);
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String childName = parser.getName();
				object.addProperty(childName, read(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (object.getPropertyCount() == 0) {
			return new SoapPrimitive(text.toString());
		}
		return object;
	}

	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth != 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}
}
