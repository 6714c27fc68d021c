/*
 * Turns a URL, optional params and a header map into one blocking HttpURLConnection exchange. GET
 * and DELETE move params into the query string, POST sends them as a form body, and sendJson sends
 * its text as it is. All four go through send, which writes any body, reads the whole reply as
 * text and keeps Set-Cookie. The single encoding field is used for URL-encoding, body bytes, the
 * declared charset and decoding the reply, so changing it changes all of them together.
 */
package com.ixbetia.androidlibary.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Sends GET, POST (form), DELETE and JSON requests over HttpURLConnection. Every entry of
 * propertys becomes a request header; params and propertys may be null. A failed connection, or a
 * status the server reports as an error, throws.
 */
public class HttpRequester {
    /**
     * The platform default charset, UTF-8 on Android.
     */
    private String defaultContentEncoding = Charset.defaultCharset().name();

    public void setDefaultContentEncoding(String defaultContentEncoding) {
        this.defaultContentEncoding = defaultContentEncoding;
    }

    public HttpRespons sendGet(String urlString, Map<String, String> params, Map<String, String> propertys)
            throws Exception {
        return send(withQuery(urlString, params), "GET", propertys, null, null);
    }

    public HttpRespons sendDelete(String urlString, Map<String, String> params, Map<String, String> propertys)
            throws Exception {
        return send(withQuery(urlString, params), "DELETE", propertys, null, null);
    }

    public HttpRespons sendPost(String urlString, Map<String, String> params, Map<String, String> propertys)
            throws Exception {
        // encode(null) returns "", so a POST always sends a body and a Content-Type, possibly with
        // an empty form.
        return send(urlString, "POST", propertys, "application/x-www-form-urlencoded; charset="
                + defaultContentEncoding, encode(params));
    }

    public HttpRespons sendJson(String urlString, String json, Map<String, String> propertys) throws Exception {
        // A null json becomes an empty body rather than no body, so the JSON Content-Type is still
        // sent.
        return send(urlString, "POST", propertys, "application/json; charset=" + defaultContentEncoding,
                json == null ? "" : json);
    }

    /**
     * "a=1&b=2", each key and value URL-encoded; "" for no params.
     */
    private String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The separator goes only between pairs, in the map's iteration order. For
                // example, {a=1, b="x y"} gives "a=1&b=x+y", because URLEncoder writes a space as
                // '+'.
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), defaultContentEncoding)).append('=');
                // A null value yields "key=" with nothing after the equals sign.
                if (e.getValue() != null) sb.append(URLEncoder.encode(e.getValue(), defaultContentEncoding));
            }
        }
        return sb.toString();
    }

    private String withQuery(String urlString, Map<String, String> params) throws Exception {
        String query = encode(params);
        if (query.length() == 0) return urlString;
        return urlString + (urlString.contains("?") ? "&" : "?") + query;
    }

    private HttpRespons send(String urlString, String method, Map<String, String> propertys, String contentType,
                             String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            if (propertys != null) {
                for (Map.Entry<String, String> e : propertys.entrySet()) {
                    // addRequestProperty appends, so a repeated name sends every value. The later
                    // setRequestProperty for Content-Type replaces any value given here.
                    conn.addRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (body != null) {
                // Must come before getOutputStream; GET and DELETE pass a null body and never open
                // an output stream.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(defaultContentEncoding));
                out.flush();
                out.close();
            }
            // getInputStream throws for an error status, which the caller treats as a failure.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads to end of stream, so the whole reply is held in memory before decoding.
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            HttpRespons hr = new HttpRespons();
            hr.setContent(new String(bytes.toByteArray(), defaultContentEncoding));
            // When the header repeats, HttpURLConnection returns only its last value.
            hr.setCookie(conn.getHeaderField("Set-Cookie"));
            return hr;
        } finally {
            // Runs on success and on every throw, including an error status raised by
            // getInputStream.
            conn.disconnect();
        }
    }
}
