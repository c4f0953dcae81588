/*
 * Replaces the JVM's http and https connections with one that collects headers and the written
 * body. On first need it runs a single blocking OkHttp call and keeps the Response. connect()
 * returns at once once a response exists, and the code, message, header and input readers call it
 * themselves. Handshake getters and getErrorStream read the saved Response without connecting.
 */
package ru.ellanex;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The device's HttpURLConnection: Android's runs on OkHttp, and sends a GET set to chunked streaming mode as a plain
 * GET (as the Facebook SDK sends its Graph requests), where the JVM's own refuses to read it. Installed for http and
 * https by {@link #install()}.
 */
final class OkHttpUrlConnection extends HttpsURLConnection {

    /**
     * All connections share this one client. Each call builds from it with its own timeouts and
     * redirect setting.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Headers.Builder mRequestHeaders = new Headers.Builder();
    private ByteArrayOutputStream mBody;
    private Response mResponse;

    private OkHttpUrlConnection(URL url) {
        super(url);
    }

    /** Makes every http and https URL of this JVM open through OkHttp; the JVM takes one such setting only. */
    static synchronized void install() {
        try {
            // Protocols starting with "http" cover both http and https; returning null leaves
            // other protocols to the JVM's default handlers. The JVM throws an Error on a second
            // setURLStreamHandlerFactory call, which the catch absorbs.
            URL.setURLStreamHandlerFactory(protocol -> protocol.startsWith("http") ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return new OkHttpUrlConnection(url);
                }
            } : null);
        } catch (Error alreadyInstalled) {
            // A test class run earlier in this JVM installed it.
        }
    }

    @Override
    public void setRequestProperty(String key, String value) {
        mRequestHeaders.set(key, value);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        mRequestHeaders.add(key, value);
    }

    @Override
    public String getRequestProperty(String key) {
        return mRequestHeaders.get(key);
    }

    @Override
    public OutputStream getOutputStream() {
        // The body is buffered in memory until connect, and its existence alone makes the request
        // carry a body.
        if (mBody == null) {
            mBody = new ByteArrayOutputStream();
        }
        return mBody;
    }

    @Override
    public void connect() throws IOException {
        if (mResponse != null) {
            return;
        }
        // With no Content-Type header, String.valueOf hands the text "null" to MediaType.parse.
        RequestBody body = mBody == null ? null
                : RequestBody.create(MediaType.parse(String.valueOf(getRequestProperty("Content-Type"))), mBody.toByteArray());
        // A GET that wrote a body is sent as POST, because OkHttp rejects a request body on GET; a
        // GET with no body stays GET.
        String method = mBody != null && "GET".equals(this.method) ? "POST" : this.method;
        Request request = new Request.Builder().url(url).headers(mRequestHeaders.build()).method(method, body).build();
        mResponse = CLIENT.newBuilder()
                .connectTimeout(getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(getReadTimeout(), TimeUnit.MILLISECONDS)
                .followRedirects(getInstanceFollowRedirects())
                .build().newCall(request).execute();
        // Sets the base class's connected flag, so its setters that must come before connecting
        // treat the connection as open.
        connected = true;
    }

    @Override
    public int getResponseCode() throws IOException {
        connect();
        return mResponse.code();
    }

    @Override
    public String getResponseMessage() throws IOException {
        connect();
        return mResponse.message();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Codes of 400 and above throw FileNotFoundException; the body is then read through
        // getErrorStream.
        if (getResponseCode() >= HTTP_BAD_REQUEST) {
            throw new FileNotFoundException(url.toString());
        }
        return mResponse.body().byteStream();
    }

    @Override
    public InputStream getErrorStream() {
        // Returns null before any connect or for codes below 400, and never connects itself.
        return mResponse != null && mResponse.code() >= HTTP_BAD_REQUEST ? mResponse.body().byteStream() : null;
    }

    @Override
    public String getHeaderField(String name) {
        try {
            connect();
        } catch (IOException e) {
            // An I/O failure reads as a missing header instead of an exception.
            return null;
        }
        return mResponse.header(name);
    }

    @Override
    public void disconnect() {
        if (mResponse != null) {
            mResponse.close();
        }
    }

    @Override
    public boolean usingProxy() {
        return false;
    }

    @Override
    public String getCipherSuite() {
        return mResponse.handshake().cipherSuite().javaName();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return mResponse.handshake().localCertificates().toArray(new Certificate[0]);
    }

    @Override
    public Certificate[] getServerCertificates() {
        return mResponse.handshake().peerCertificates().toArray(new Certificate[0]);
    }
}
