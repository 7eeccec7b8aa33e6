/*
 * Carries out one HttpRequest over HttpURLConnection on a TaskExecutor thread. enqueue calls
 * execute, which opens and configures the connection, writes any POST body, and reads the status.
 * Below 300 it also reads the body, which may be gzip-compressed. Status 300 and up becomes a
 * ResponseException. enqueue turns every thrown error into a failure response with code -3 and
 * passes normal results to RequestDispatcher.dispatch, so the callback runs once per call on the
 * pool thread.
 */
package sdk.net;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;

public class UrlConnectionLoader implements AsyncCall
{
    public HttpRequest request;


    public UrlConnectionLoader(HttpRequest request)
    {
        this.request = request;
    }

    /**
     * Static accessor that the anonymous runnable in enqueue uses to reach the request.
     */
    public static HttpRequest getRequest(final UrlConnectionLoader loader)
    {
        return loader.request;
    }

    /*流是不是Gzip格式*/
    public static byte[] readBytes(final InputStream inputStream, final boolean isGzip)
    {
        // A null stream yields null, and so does any read error. Callers treat null as a failed
        // read.
        if (inputStream == null)
        {
            return null;
        }

        // The whole body is collected in memory as one array.
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final BufferedOutputStream bos = new BufferedOutputStream(byteArrayOutputStream);
        BufferedInputStream bin = null;

        // Reads in 8 KB chunks; read returns -1 at end of stream, which ends the loop.
        final byte[] buffer = new byte[8192 * 1];
        try
        {
            if(isGzip) {
                // If the data has no gzip header, this constructor throws, the catch logs the
                // error and the method returns null.
                bin = new BufferedInputStream(new GZIPInputStream(inputStream));
            }else{
                bin = new BufferedInputStream(inputStream);
            }
            int n;
            while ((n = bin.read(buffer)) > 0)
            {
                bos.write(buffer, 0, n);
            }
            // Flush moves the buffered bytes into the byte array before it is copied out.
            bos.flush();
            return byteArrayOutputStream.toByteArray();
        }
        catch (Throwable e)
        {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
        finally
        {
            // Closing bin also closes the wrapped network stream; when bin was never created, the
            // stream is left to the connection's disconnect.
            try
            {
                bos.close();
            }
            catch (IOException e)
            {
                SolarEngine.getInstance().getLogger().printException(e);
            }
            try
            {
                if (bin != null)
                {
                    bin.close();
                }
            }
            catch (IOException e)
            {
                SolarEngine.getInstance().getLogger().printException(e);
            }
        }
        // Reached only after a caught error.
        return null;
    }

    public final HttpURLConnection openConnection() throws IOException{
        final String httpUrl = this.request.getUrl();
        final int timeOutMills = this.request.getTimeout();
        final URL url = new URL(httpUrl);
        // Non-HTTP schemes fail this cast with ClassCastException, which enqueue catches as a
        // Throwable.
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // https的处理
        if (connection instanceof HttpsURLConnection){
            SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.UrlConnectionLoader", "openConnnection -------- httpUrl = " + httpUrl);
            try {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // An empty hostname falls back to the Host request header, and then to the
                        // URL's host, before the platform default verifier checks it against the
                        // session.
                        if (TextUtils.isEmpty(hostname)) {
                            hostname = connection.getRequestProperty("Host");
                            if (hostname == null)
                                hostname = connection.getURL().getHost();
                        }
                        HostnameVerifier def = HttpsURLConnection.getDefaultHostnameVerifier();
                        return (def == null) || def.verify(hostname, session);
                    }
                });
            } catch (Throwable throwable) {
                SolarEngine.getInstance().getLogger().printThrowable(throwable);
            }
        }
        // One value serves both timeouts; the default of zero makes both waits unlimited.
        connection.setConnectTimeout(timeOutMills);
        connection.setReadTimeout(timeOutMills);
        connection.setRequestMethod(this.request.getMethod());
        // Asks the server to close the connection after the reply instead of keeping it alive.
        connection.setRequestProperty("Connection", "close");
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.UrlConnectionLoader","set time out "+timeOutMills+" "+this.request.getUrl());

        try {
            // The body goes out here, before execute asks for the status; on failure the
            // connection is closed before the error propagates.
            this.writeBody(connection);
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }

        return connection;
    }

    @Override
    public void enqueue(final RequestCallback callback)
    {
        // Runs on a pool thread, and the callback is invoked from that thread.
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                HttpResponse response = null;
                try
                {
                    response = UrlConnectionLoader.this.execute();
                }
                catch (SocketTimeoutException e)
                {
                    // SocketTimeoutException is an IOException, so it must be caught first; its
                    // message becomes the failure text.
                    SolarEngine.getInstance().getLogger().printException(e);
                    RequestDispatcher.deliverFailure(getRequest(UrlConnectionLoader.this), HttpResponse.failure(e.getMessage()), callback);
                    return;
                }catch (IOException e){
                    SolarEngine.getInstance().getLogger().printException(e);
                    // Server error replies carry the debug text, which is null outside debug mode.
                    if(e instanceof ResponseException){
                        ResponseException responseException = (ResponseException) e;
                        RequestDispatcher.deliverFailure(getRequest(UrlConnectionLoader.this), HttpResponse.failure(responseException.getErrorMessage()), callback);
                    }else{
                        RequestDispatcher.deliverFailure(getRequest(UrlConnectionLoader.this), HttpResponse.failure(e.getMessage()), callback);
                    }
                    return;
                }
                catch (Throwable e)
                {
                    // Runtime errors, such as a failed connection cast, are also turned into -3
                    // failures instead of escaping the pool thread.
                    SolarEngine.getInstance().getLogger().printThrowable(e);
                    RequestDispatcher.deliverFailure(getRequest(UrlConnectionLoader.this), HttpResponse.failure(e.getMessage()), callback);
                    return;
                }
                // Reached only when execute returned; dispatch still treats codes below 200 as
                // failures.
                RequestDispatcher.dispatch(getRequest(UrlConnectionLoader.this), response, callback);
            }
        });
    }

    public final void writeBody(URLConnection connection) throws IOException
    {
        // Only a POST with a non-empty body sends anything; otherwise the content, encoding and
        // signature headers are not set either.
        if (!request.getMethod().equals("POST"))
        {
            return;
        }

        final String requestBody = request.getBody();
        if (TextUtils.isEmpty(requestBody))
        {
            return;
        }

        // All headers are set before getOutputStream, because that call connects and later header
        // changes are rejected.
        connection.setDoOutput(true);

        connection.setRequestProperty("Content-Type", request.getContentType());

        // 是否支持gzip
        final String acceptEncoding = request.getAcceptEncoding();
        if(CommonUtils.isNotEmpty(acceptEncoding)){
            connection.setRequestProperty("Accept-Encoding", acceptEncoding);
        }

        final String signature = request.getSignature();
        if (CommonUtils.isNotEmpty(signature))
        {
            // The signature travels in a custom Sig header.
            connection.setRequestProperty("Sig", signature);
        }

        final OutputStream requestStream = connection.getOutputStream();
        // The body is encoded as UTF-8 regardless of the charset named in Content-Type.
        requestStream.write(requestBody.getBytes("UTF-8"));
        requestStream.flush();
        requestStream.close();
    }

    public HttpResponse execute() throws IOException {
        final HttpURLConnection connection = openConnection();
        try {
            final int responseCode = connection.getResponseCode();
            final String responseMessage = connection.getResponseMessage();
            // Codes under 300, including 1xx, read a body here; for example, a 200 with gzip
            // Content-Encoding is decompressed by readBytes.
            if (responseCode < 300) {
                final InputStream inputStream = connection.getInputStream();
                final String encoding = connection.getContentEncoding();
                byte[] responseBytes = readBytes(inputStream,encoding!=null&&encoding.contains("gzip"));
                // A null from readBytes means the read failed; it is raised as an IOException so
                // enqueue reports a -3 failure.
                if (responseBytes == null) {
                    throw new IOException("Failed to read response body");
                }
                String responseBody = "";
                // An empty body stays the empty string; otherwise the bytes are decoded with the
                // platform default charset.
                if (responseBytes.length > 0) {
                    responseBody = new String(responseBytes);
                }
                return HttpResponse.create(responseCode, responseMessage, responseBody);
            } else {
                // The finally block disconnects. enqueue turns this into a failure response with
                // code -3.
                throw new ResponseException(connection.getResponseMessage(), responseCode, true);
            }
        } finally {
            // Runs on the success and error paths alike, after the body has been read fully into
            // memory.
            connection.disconnect();
        }
    }

}
