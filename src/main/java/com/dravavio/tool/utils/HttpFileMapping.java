/*
 * Downloads a URL into a file under parentPath on a worker thread and reports progress, success or
 * failure through a callback on the thread that started it. take() registers an id, a Future and
 * an Http object in two maps under one lock; whichever of cancel() or the finishing task removes
 * the id first decides the outcome, and callbacks are posted only when the task wins. The nested
 * Http class opens an HttpURLConnection, optionally streams a request body of a fixed length, and
 * hands a 200 response's lowercased headers and body stream to a converter. An existing local file
 * is kept when its length equals the remote content-length.
 */
package com.dravavio.tool.utils;

import android.os.Build;
import android.os.Handler;

import androidx.core.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.FileNameMap;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Downloads a url into parentPath, named after the last segment of the url.
 * A local file whose length already matches the remote content-length is kept.
 */
public class HttpFileMapping {
    /**
     * A cached pool runs one task per take() call, so several downloads proceed in parallel.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Pending downloads keyed by id. This map is also the lock that guards both maps, so an id is
     * always added to or removed from both together.
     */
    private final Map<String, Future<?>> futureMap = new TreeMap<>();

    /**
     * The Http object for each pending id, kept so cancel() can close that download's connection.
     */
    private final Map<String, Http> httpMap = new TreeMap<>();

    /**
     * Static, so ids are unique across all instances in the process; the first id handed out is
     * "1".
     */
    private final static AtomicInteger ID = new AtomicInteger(0);

    /**
     * Read inside the task when it starts running, not when take() is called, so a change made in
     * between affects downloads that are still queued.
     */
    public String parentPath;

    public HttpFileMapping(String parentPath) {
        this.parentPath = parentPath;
    }

    /**
     * Returns the id at once; the download runs later on the executor. Pass the id to cancel() to
     * stop it. Without a cancel, each task ends in exactly one onDownloadSuccess or
     * onDownloadError, posted to the handler. A cancel while the request is running ends it
     * silently.
     */
    public String take(final String url, final OnDownloadCallback callback) {
        // The no-argument Handler binds to the calling thread's Looper, so take() must be called
        // on a thread that has one. All callbacks, including progress ticks, run on that thread.
        final Handler handler = new Handler();
        final String id = String.valueOf(nextID());
        final Http http = new Http();

        // Submitting while holding the lock means the task's containWithRemoveId, which takes the
        // same lock, cannot run until the future is in the map. Otherwise a very fast task could
        // finish first, find no entry and drop its callback.
        synchronized (futureMap){
            httpMap.put(id, http);
            futureMap.put(id,executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File file = new File(parentPath + File.separator + new File(url).getName());
                        // The converter runs on this worker thread inside getResponse, only for a
                        // 200 response, and after getResponse has created the IOHelper that
                        // getIoHelper() returns.
                        http.getResponse(new Http.Request(Http.REQUEST_METHOD_GET,url), new Http.Config(), new Http.InputStreamConverter<Boolean>() {
                            @Override
                            public Boolean convert(final Map<String, String> headMap, InputStream inputStream) throws Http.IOWrapperException {
                                long length;
                                // Header keys were lowercased by getResponse, so the lowercase
                                // constant matches whatever case the server used. A missing header
                                // becomes -1, meaning unknown length.
                                if (headMap.containsKey(Http.CONTENT_LENGTH)){
                                    length = Long.parseLong(headMap.get(Http.CONTENT_LENGTH));
                                }else {
                                    length = -1;
                                }
                                final long remoteFileLength = length;

                                // Creates missing parent directories. If that fails, opening the
                                // file later throws FileNotFoundException, which is reported as a
                                // FromLocal error.
                                http.checkMkdirs(file);

                                // Downloads unless the file exists and matches a known length. For
                                // a local file of 2048 bytes and a content-length of 2048 it skips
                                // the write but still returns true, so the caller still reports
                                // progress 1 and success. With an unknown length it always
                                // downloads again.
                                if (!file.exists() || remoteFileLength < 0 || file.length() != remoteFileLength){
                                    AtomicBoolean ab = new AtomicBoolean();
                                    // Ticks about once a second on the handler thread while the
                                    // write runs. Progress is the bytes written so far divided by
                                    // the remote length, for example 524288 / 1048576 = 0.5. No
                                    // tick is sent when the length is unknown or zero.
                                    startTimer(handler, ab, new OnTimeUpListener() {
                                        @Override
                                        public void onTimeUp(int time) {
                                            if (remoteFileLength > 0) {
                                                callback.onDownloadProgress((float)file.length() / (float) remoteFileLength);
                                            }
                                        }
                                    });
                                    try {
                                        http.getIoHelper().writeFileFromRemote(file, inputStream);
                                    } finally {
                                        // In finally, so the ticking stops even when the write
                                        // throws; otherwise the handler would keep reposting the
                                        // runnable.
                                        stopTimer(handler,ab);
                                    }
                                }

                                return true;
                            }
                        });

                        // Success is reported only if the id is still registered. If cancel()
                        // already removed it, nothing is posted.
                        if (containWithRemoveId()){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onDownloadProgress(1f);

                                    callback.onDownloadSuccess(file);
                                }
                            });
                        }

                    }catch (Http.CancelException e){
                        e.printStackTrace();
                    }catch (Http.IOWrapperException | Http.HttpException ioe){
                        ioe.printStackTrace();
                        if (containWithRemoveId()){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onDownloadError(ioe.getMessage(),
                                            ioe instanceof Http.HttpException ? String.valueOf(((Http.HttpException)ioe).getResponseCode()) : "");
                                }
                            });
                        }
                    }
                }

                // Removes the id from both maps under the lock and reports whether it was still
                // there. Because removal happens once, only one of this task or cancel() can claim
                // the id, so a callback is never posted for a cancelled download.
                private boolean containWithRemoveId(){
                    synchronized (futureMap) {
                        if (futureMap.containsKey(id)) {
                            futureMap.remove(id);
                            httpMap.remove(id);
                            return true;
                        }
                    }

                    return false;
                }
            }));
        }

        return id;
    }

    /**
     * The future is removed and then cancelled with interruption, and its request is cancelled,
     * which closes the connection of a download in progress. An unknown or already finished id
     * does nothing.
     */
    public void cancel(String id) {
        // The first check, outside the lock, skips locking for unknown ids. The check is repeated
        // under the lock because the finishing task may have removed the entry in between.
        if (futureMap.containsKey(id)){
            synchronized (futureMap){
                if (futureMap.containsKey(id)){
                    futureMap.remove(id).cancel(true);
                    httpMap.remove(id).cancel();
                }
            }
        }
    }

    /**
     * The flag stays true until stopTimer clears it. Each posted runnable checks it before ticking
     * and reposting, so a runnable that is already queued does nothing once stopped.
     */
    private void startTimer(Handler handler, AtomicBoolean reference, OnTimeUpListener listener) {
        reference.set(true);
        postFutureTime(handler,reference,1000,1000,listener);
    }

    /**
     * Reposts itself after each tick with time increased by delay, so the listener sees 1000,
     * 2000, 3000 ms of elapsed time and so on, for as long as the flag is set.
     */
    private void postFutureTime(final Handler handler, final AtomicBoolean reference, final int time, final int delay, final OnTimeUpListener listener) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (reference.get()){
                    listener.onTimeUp(time);

                    postFutureTime(handler, reference,time + delay,delay, listener);
                }
            }
        },delay);
    }

    /**
     * Clearing the flag stops a tick that is already running from reposting. Removing every
     * callback and message drops the one still queued; this Handler belongs only to this download,
     * so nothing else is lost.
     */
    private void stopTimer(Handler handler, AtomicBoolean reference) {
        reference.set(false);
        handler.removeCallbacksAndMessages(null);
    }

    private static int nextID() {
        return ID.incrementAndGet();
    }

    public interface OnDownloadCallback {
        void onDownloadSuccess(File file);

        void onDownloadProgress(float progress);

        void onDownloadError(String msg, String errorCode);
    }

    public interface OnTimeUpListener {
        void onTimeUp(int time);
    }


    /**
     * A one-request HTTP client. Each instance remembers its open connection and a cancel flag, so
     * one instance should serve one request; take() creates a fresh one per download.
     */
    private static class Http {
        public static final String REQUEST_METHOD_GET = "GET";
        public static final String REQUEST_METHOD_POST = "POST";
        public static final String REQUEST_METHOD_PUT = "PUT";
        public static final String REQUEST_METHOD_DELETE = "DELETE";


        public static final String CONTENT_TYPE_APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
        public static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";
        public static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
        public static final String CONTENT_TYPE_TEXT_HTML = "text/html";
        public static final String CONTENT_TYPE_TEXT_XML = "text/xml";
        public static final String CONTENT_TYPE_MULTIPART_FORM_DATA = "multipart/form-data";
        public static final String CONTENT_TYPE_APPLICATION_OCTET_STREAM = "application/octet-stream";

        private static final String format_form_data_text = "Content-Disposition: form-data; name=\"%s\"\r\n\r\n";
        private static final String LR = "\r\n";
        private static final String format_form_data_file = "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\nContent-Type: %s\r\n\r\n";
        private static final String format_form_data_boundary = "--%s\r\n";
        private static final String format_form_data_boundary_end = "--%s--\r\n";
        private static final String BOUNDARY = "6c7a1966e0294e1cb89b06b95cf3da84";
        private static final String CONTENT_LENGTH = "content-length";
        private static final String CONTENT_TYPE = "content-type";
        /**
         * Shared by all instances. Disconnecting on this thread lets cancel() return without
         * waiting for the connection to close.
         */
        private static final ExecutorService cancelExecutorService = Executors.newSingleThreadExecutor();
        /**
         * Set once by cancel() and never reset, so every later request on this instance ends in a
         * CancelException.
         */
        private final AtomicBoolean cancelReference = new AtomicBoolean(false);
        /**
         * Holds the connection being opened or used so cancel() can take it and disconnect it.
         * getAndSet(null) makes sure only one cancel call disconnects it.
         */
        private final AtomicReference<HttpURLConnection> connectionReference = new AtomicReference<>();
        /**
         * Replaced at the start of every getResponse with the buffer size from that call's Config.
         */
        private IOHelper ioHelper;

        private void checkThrowCancelException() throws CancelException {
            if (cancelReference.get()) {
                throw new CancelException();
            }
        }

        public void cancel() {
            cancelReference.set(true);
            final HttpURLConnection connection = connectionReference.getAndSet(null);
            if (connection != null) {
                cancelExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        connection.disconnect();
                    }
                });
            }
        }

        public boolean download(final File file, final Request request) throws CancelException, IOWrapperException, HttpException {
            return download(file, request, new Config());
        }

        /**
         * Unlike take(), this always overwrites the target file and does not compare lengths.
         */
        public boolean download(final File file, final Request request, Config config) throws CancelException, IOWrapperException, HttpException {
            return getResponse(request, config, new InputStreamConverter<Boolean>() {
                @Override
                public Boolean convert(Map<String, String> headers, InputStream inputStream) throws IOWrapperException {
                    checkMkdirs(file);

                    getIoHelper().writeFileFromRemote(file, inputStream);
                    return true;
                }
            });
        }

        public void checkMkdirs(File file) {
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.getParentFile().mkdirs();
            }
        }

        public String getString(Request request) throws CancelException, IOWrapperException, HttpException {
            return getString(request, new Config());
        }

        /**
         * Decodes the body with the same charset the Config uses for request bodies.
         */
        public String getString(Request request, Config config) throws CancelException, IOWrapperException, HttpException {
            return new String(getBytes(request, config), config.mCharset);
        }

        public byte[] getBytes(Request request) throws CancelException, IOWrapperException, HttpException {
            return getBytes(request, new Config());
        }

        public byte[] getBytes(Request request, Config config) throws CancelException, IOWrapperException, HttpException {
            return getResponse(request, config, new InputStreamConverter<byte[]>() {
                @Override
                public byte[] convert(Map<String, String> headers, InputStream inputStream) throws IOWrapperException {
                    return getIoHelper().readBytesFromRemote(inputStream);
                }
            });
        }

        /**
         * Returns null until getResponse has run once on this instance.
         */
        public IOHelper getIoHelper() {
            return ioHelper;
        }

        /**
         * Returns the converter's result only for status 200. Any other status becomes an
         * HttpException whose message is the error body. IOExceptions from connecting or reading
         * the status become Connecting IOWrapperExceptions. An IOWrapperException thrown by the
         * converter passes through unchanged.
         */
        public <T> T getResponse(Request request, Config config, InputStreamConverter<T> converter) throws CancelException, IOWrapperException, HttpException {
            HttpURLConnection connection = null;
            InputStream inputStream = null;

            // Created first so openConnection can use it to write a request body.
            this.ioHelper = new IOHelper(config.mBufferSize);
            try {
                connection = openConnection(request, config);

                int responseCode = connection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();

                    // Copies every header into a HashMap with the key and the value lowercased.
                    // The status line, whose key is null, is kept under a null key.
                    Map<String, String> responseHeadMap = new HashMap<>();
                    Set<String> responseHeadKeySet = connection.getHeaderFields().keySet();
                    for (String key : responseHeadKeySet) {
                        String v = connection.getHeaderField(key);
                        responseHeadMap.put(key == null ? null : key.toLowerCase(), v == null ? null : v.toLowerCase());
                    }

                    return converter.convert(responseHeadMap, inputStream);
                } else {
                    InputStream errorStream = connection.getErrorStream();
                    //noinspection TryFinallyCanBeTryWithResources
                    try {
                        // Throwing inside try lets the finally close the error stream after its
                        // bytes have been read into the message. With no error stream the message
                        // is empty.
                        throw new HttpException(errorStream == null ? "" : new String(getIoHelper().readBytesFromRemote(errorStream), config.mCharset), responseCode);
                    } finally {
                        if (errorStream != null) {
                            getIoHelper().closeIO(errorStream);
                        }
                    }
                }
            } catch (IOException e) {
                throw new IOWrapperException(IOExceptionType.Connecting, e);
            } finally {
                if (inputStream != null) {
                    getIoHelper().closeIO(inputStream);
                }

                // A throw in finally replaces any return value or exception from the try. So once
                // cancel() has run, the caller always sees a CancelException, even when the
                // disconnect surfaced as an IOException. When that happens, the disconnect below
                // is skipped.
                if (cancelReference.get()) {
                    throw new CancelException();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Builds the final URL, opens and configures the connection, and either writes the whole
         * body or just connects. The returned connection is ready for getResponseCode.
         */
        private HttpURLConnection openConnection(Request request, Config config) throws IOException, CancelException, IOWrapperException {
            String urlNew;

            urlNew = concatUrlParam(request.mUrl, request.mUrlParam);

            // Checking both before and after storing the connection covers a cancel() that runs
            // before the connection is stored. That cancel found nothing to disconnect, so this
            // check is what stops the request.
            checkThrowCancelException();

            connectionReference.set((HttpURLConnection) new URL(urlNew).openConnection());

            checkThrowCancelException();

            HttpURLConnection connection = connectionReference.get();

            // Only HTTPS connections take the socket factory and hostname verifier from the
            // Config.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(config.mSSLSocketFactory);
                ((HttpsURLConnection) connection).setHostnameVerifier(config.mHostnameVerifier);
            }

            connection.setConnectTimeout(config.mConnectTimeout);
            connection.setReadTimeout(config.mReadTimeout);

            // Uppercasing lets callers pass "get" or "post".
            connection.setRequestMethod(request.mRequestMethod.toUpperCase());
            connection.setDoInput(true);

            if (request.mHeader != null) {
                for (String key : request.mHeader.keySet()) {
                    // Header values can be any object and are sent as their String.valueOf text.
                    connection.setRequestProperty(key, String.valueOf(request.mHeader.get(key)));
                }
            }

            long cl = 0;
            if (request.mBody != null) {
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                // When no content type is given, it is inferred from the body: byte[] or File
                // becomes octet-stream, String becomes JSON text, Map becomes a url-encoded form.
                // Any other body type throws. Multipart is used only when set explicitly.
                if (request.mCompoundContentType == null) {
                    if (request.mBody instanceof byte[] || request.mBody instanceof File) {
                        request.mCompoundContentType = new CompoundContentType(DealType.Octet, Http.CONTENT_TYPE_APPLICATION_OCTET_STREAM);
                    } else if (request.mBody instanceof String) {
                        request.mCompoundContentType = new CompoundContentType(DealType.Text, Http.CONTENT_TYPE_APPLICATION_JSON);
                    } else if (request.mBody instanceof Map) {
                        request.mCompoundContentType = new CompoundContentType(DealType.UrlEncodedForm, Http.CONTENT_TYPE_APPLICATION_X_WWW_FORM_URLENCODED);
                    } else {
                        throw new RuntimeException("Don't support the class "+request.mBody.getClass().getName());
                    }
                }

                if (request.mCompoundContentType.dealType == DealType.Octet) {
                    connection.setRequestProperty(CONTENT_TYPE, request.mCompoundContentType.contentType);
                } else if (request.mCompoundContentType.dealType == DealType.Text) {
                    // For example, JSON with UTF-8 gives "application/json;charset=UTF-8", so the
                    // server decodes with the charset used below to encode.
                    connection.setRequestProperty(CONTENT_TYPE, request.mCompoundContentType.contentType + ";charset=" + config.mCharset.name());
                } else if (request.mCompoundContentType.dealType == DealType.UrlEncodedForm) {
                    connection.setRequestProperty(CONTENT_TYPE, request.mCompoundContentType.contentType + ";charset=" + config.mCharset.name());
                } else if (request.mCompoundContentType.dealType == DealType.MultipartForm) {
                    // The boundary parameter must equal the one written between the parts below.
                    connection.setRequestProperty(CONTENT_TYPE, request.mCompoundContentType.contentType + ";boundary=" + BOUNDARY);
                }

                if (request.mCompoundContentType.dealType == DealType.Octet) {
                    if (request.mBody instanceof byte[]) {
                        // The length is computed from exactly the bytes written later, because
                        // fixed-length streaming requires the written byte count to match.
                        cl = Array.getLength(request.mBody);
                    } else if (request.mBody instanceof File) {
                        cl = ((File) request.mBody).length();
                    }
                } else if (request.mCompoundContentType.dealType == DealType.Text) {
                    cl = request.mBody.toString().getBytes(config.mCharset).length;
                } else if (request.mCompoundContentType.dealType == DealType.UrlEncodedForm) {
                    cl = mapToFromString((Map<String, ?>) request.mBody).getBytes(config.mCharset).length;
                } else if (request.mCompoundContentType.dealType == DealType.MultipartForm) {
                    // Multipart bodies are measured part by part. The file bytes are counted from
                    // File.length(), so a file that changes size before it is written breaks the
                    // match with the declared length.
                    Pair<Map<String, List<String>>, Map<String, List<FileWrapper>>> mapPair = dealMultiPartFormData((Map<String, ?>) request.mBody);

                    // Each text part is counted as a boundary line, the disposition header, the
                    // value bytes and a CRLF, in the same order the writing loop uses. For name
                    // "a" and value "1" in a one-byte-per-ASCII charset, the header is 44 bytes,
                    // the value 1 byte and the CRLF 2 bytes, plus the boundary line.
                    for (Map.Entry<String, List<String>> entry : mapPair.first.entrySet()) {
                        for (String v : entry.getValue()) {
                            cl += String.format(format_form_data_boundary, BOUNDARY).getBytes(config.mCharset).length;
                            cl += String.format(format_form_data_text, entry.getKey()).getBytes(config.mCharset).length;
                            cl += v.getBytes(config.mCharset).length;
                            cl += LR.getBytes(config.mCharset).length;
                        }
                    }

                    // File parts are counted like text parts, but their header adds the filename
                    // and type, and their content length comes from the file on disk.
                    for (Map.Entry<String, List<FileWrapper>> entry : mapPair.second.entrySet()) {
                        for (FileWrapper fileWrapper : entry.getValue()) {
                            cl += String.format(format_form_data_boundary, BOUNDARY).getBytes(config.mCharset).length;
                            cl += String.format(format_form_data_file, entry.getKey(), fileWrapper.fileName, fileWrapper.mimetype).getBytes(config.mCharset).length;
                            cl += fileWrapper.file.length();
                            cl += LR.getBytes(config.mCharset).length;
                        }
                    }

                    // The closing boundary line ends the count.
                    cl += String.format(format_form_data_boundary_end, BOUNDARY).getBytes(config.mCharset).length;
                }

                connection.setRequestProperty(CONTENT_LENGTH, String.valueOf(cl));

                // The body is streamed without buffering the whole thing, and the connection
                // expects exactly cl bytes. A count that is too high or too low makes the write or
                // the request fail.
                connection.setFixedLengthStreamingMode(cl);
                connection.connect();

                // Writes the body in the same order and with the same charset as the length
                // calculation above.
                try {
                    if (request.mCompoundContentType.dealType == DealType.Octet) {
                        if (request.mBody instanceof byte[]) {
                            getIoHelper().writeBytesToRemote((byte[]) request.mBody, connection.getOutputStream());
                        } else if (request.mBody instanceof File) {
                            getIoHelper().readFileToRemote((File) request.mBody, connection.getOutputStream());
                        }
                    } else if (request.mCompoundContentType.dealType == DealType.Text) {
                        getIoHelper().writeBytesToRemote(request.mBody.toString().getBytes(config.mCharset), connection.getOutputStream());
                    } else if (request.mCompoundContentType.dealType == DealType.UrlEncodedForm) {
                        getIoHelper().writeBytesToRemote(mapToFromString((Map<String, ?>) request.mBody).getBytes(config.mCharset), connection.getOutputStream());
                    } else if (request.mCompoundContentType.dealType == DealType.MultipartForm) {
                        // The parts are split again from the same body map. With an
                        // order-preserving map both passes see the same order, so the written
                        // bytes match the count.
                        Pair<Map<String, List<String>>, Map<String, List<FileWrapper>>> mapPair = dealMultiPartFormData((Map<String, ?>) request.mBody);

                        for (Map.Entry<String, List<String>> entry : mapPair.first.entrySet()) {
                            for (String v : entry.getValue()) {
                                getIoHelper().writeBytesToRemote(String.format(format_form_data_boundary, BOUNDARY).getBytes(config.mCharset), connection.getOutputStream());
                                getIoHelper().writeBytesToRemote(String.format(format_form_data_text, entry.getKey()).getBytes(config.mCharset), connection.getOutputStream());
                                getIoHelper().writeBytesToRemote(v.getBytes(config.mCharset), connection.getOutputStream());
                                getIoHelper().writeBytesToRemote(LR.getBytes(config.mCharset), connection.getOutputStream());
                            }
                        }

                        for (Map.Entry<String, List<FileWrapper>> entry : mapPair.second.entrySet()) {
                            for (FileWrapper fileWrapper : entry.getValue()) {
                                getIoHelper().writeBytesToRemote(String.format(format_form_data_boundary, BOUNDARY).getBytes(config.mCharset), connection.getOutputStream());
                                getIoHelper().writeBytesToRemote(String.format(format_form_data_file, entry.getKey(), fileWrapper.fileName, fileWrapper.mimetype).getBytes(config.mCharset), connection.getOutputStream());
                                getIoHelper().readFileToRemote(fileWrapper.file, connection.getOutputStream());
                                getIoHelper().writeBytesToRemote(LR.getBytes(config.mCharset), connection.getOutputStream());
                            }
                        }

                        getIoHelper().writeBytesToRemote(String.format(format_form_data_boundary_end, BOUNDARY).getBytes(config.mCharset), connection.getOutputStream());
                    }
                } finally {
                    // Closes the body stream even when a write fails, ending the request body
                    // before the response is read.
                    getIoHelper().closeIO(connection.getOutputStream());
                }
            } else {
                // Without a body, no output is enabled and the connection simply opens.
                connection.connect();
            }

            return connection;
        }

        /**
         * Looks up the type from the file name's extension using the platform's file-name map.
         * Names it does not know get application/octet-stream.
         */
        public String getMimeType(String fileUrl) {
            FileNameMap fileNameMap = URLConnection.getFileNameMap();
            String type = fileNameMap.getContentTypeFor(fileUrl);
            return type == null ? CONTENT_TYPE_APPLICATION_OCTET_STREAM : type;
        }

        private String concatUrlParam(String url, Map<String, ?> map) {
            String separator;
            if (map != null && !map.isEmpty()) {
                if (url.contains("?")) {
                    separator = "&";
                } else {
                    separator = "?";
                }

                return url + separator + mapToFromString(map);
            }

            return url;
        }

        /**
         * Joins the entries as key=value pairs separated by "&" in the map's iteration order,
         * writing values as their string form; a null value becomes "null". For example, {a=1,
         * b=x} gives "a=1&b=x".
         */
        private String mapToFromString(Map<String, ?> params) {
            StringBuilder sb = new StringBuilder();
            for (String key : params.keySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(params.get(key));
            }
            return sb.toString();
        }

        /**
         * Splits a multipart body into text parts and file parts, keeping each kind in insertion
         * order. A plain File gets its name and a guessed MIME type. A list's element type is
         * judged by its first element, and empty lists are dropped. Values of any other type are
         * skipped.
         */
        private Pair<Map<String, List<String>>, Map<String, List<FileWrapper>>> dealMultiPartFormData(Map<String, ?> params) {
            Map<String, List<String>> mapString = new LinkedHashMap<>();
            Map<String, List<FileWrapper>> mapFile = new LinkedHashMap<>();

            for (Map.Entry<String, ?> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof String) {
                    mapString.put(key, Arrays.asList(value.toString()));
                } else if (value instanceof File) {
                    File file = (File) value;
                    mapFile.put(key, Arrays.asList(new FileWrapper(file, file.getName(), getMimeType(file.getName()))));
                } else if (value instanceof FileWrapper) {
                    mapFile.put(key, Arrays.asList((FileWrapper) value));
                } else if (value instanceof List) {
                    List<?> list = (List<?>) value;
                    if (!list.isEmpty()) {
                        Object v = list.get(0);
                        if (v instanceof String) {
                            mapString.put(key, (List<String>) list);
                        } else if (v instanceof File) {
                            List<FileWrapper> objectList = new ArrayList<>();
                            for (File f : (List<File>) list) {
                                objectList.add(new FileWrapper(f, f.getName(), getMimeType(f.getName())));
                            }
                            mapFile.put(key, objectList);
                        } else if (v instanceof FileWrapper) {
                            mapFile.put(key, (List<FileWrapper>) list);
                        }
                    }
                }
            }

            return new Pair<>(mapString, mapFile);
        }

        /**
         * Gets the lowercased response headers and the open body stream. getResponse closes the
         * stream afterwards, so the converter must finish reading before it returns.
         */
        public interface InputStreamConverter<T> {
            T convert(Map<String, String> headMap, InputStream inputStream) throws IOWrapperException;
        }

        /**
         * Per-request settings with builder-style setters. The defaults are TLS 1.2/1.3 sockets,
         * the platform hostname check, 15-second connect and read timeouts, the JVM default
         * charset and an 8 KiB copy buffer.
         */
        public static class Config {
            private SSLSocketFactory mSSLSocketFactory = new DefaultSSLSocketFactory();
            private HostnameVerifier mHostnameVerifier = new DefaultHostnameVerifier();
            private int mConnectTimeout = 15 * 1000;
            private int mReadTimeout = 15 * 1000;
            private Charset mCharset = Charset.defaultCharset();

            private int mBufferSize = 8 * 1024;

            public Config setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
                mSSLSocketFactory = sslSocketFactory;
                return this;
            }

            public Config setHostnameVerifier(HostnameVerifier hostnameVerifier) {
                mHostnameVerifier = hostnameVerifier;
                return this;
            }

            public Config setConnectTimeout(int connectTimeout) {
                mConnectTimeout = connectTimeout;
                return this;
            }

            public Config setReadTimeout(int readTimeout) {
                mReadTimeout = readTimeout;
                return this;
            }

            public Config setCharset(Charset charset) {
                mCharset = charset;
                return this;
            }

            public Config setBufferSize(int bufferSize) {
                mBufferSize = bufferSize;
                return this;
            }
        }

        public static class HttpException extends Exception {
            int responseCode;

            public HttpException(String msg, int code) {
                super(msg);
                responseCode = code;
            }

            public int getResponseCode() {
                return responseCode;
            }
        }

        /**
         * The superclass cause is the wrapped exception's own cause, not the wrapped exception
         * itself; getIoException returns the original. The type tells whether the connection, the
         * local side or the remote side failed.
         */
        public static class IOWrapperException extends Exception {
            private IOExceptionType ioExceptionType;
            private Exception ioException;

            public IOWrapperException(IOExceptionType type, Exception ioe) {
                super(ioe.getMessage(), ioe.getCause());

                ioExceptionType = type;
                ioException = ioe;
            }

            public IOExceptionType getIOExceptionType() {
                return ioExceptionType;
            }

            public Exception getIoException() {
                return ioException;
            }
        }

        public static class CancelException extends Exception {
            public CancelException() {
                super("Request has been cancel");
            }
        }

        /**
         * Mutable and builder-style. openConnection writes an inferred content type back into it,
         * so reusing a Request keeps the first inferred type.
         */
        public static class Request {
            String mRequestMethod;
            String mUrl;
            Map<String, ?> mUrlParam;
            Map<String, ?> mHeader;
            CompoundContentType mCompoundContentType;
            Object mBody;

            public Request(String requestMethod, String url) {
                mRequestMethod = requestMethod;
                mUrl = url;
            }

            public Request setHeader(Map<String, ?> header) {
                mHeader = header;
                return this;
            }

            public Request setUrlParam(Map<String, ?> urlParam) {
                mUrlParam = urlParam;
                return this;
            }

            public Request setContentTypeWrapper(CompoundContentType compoundContentType) {
                mCompoundContentType = compoundContentType;
                return this;
            }

            public Request setBody(Object body) {
                mBody = body;
                return this;
            }
        }

        public static class CompoundContentType {
            DealType dealType;
            String contentType;

            public CompoundContentType(DealType dealType, String contentType) {
                this.dealType = dealType;
                this.contentType = contentType;
            }
        }

        public static class FileWrapper {
            File file;
            String mimetype;
            String fileName;

            public FileWrapper(File file, String fileName, String mimetype) {
                this.file = file;
                this.fileName = fileName;
                this.mimetype = mimetype;
            }
        }

        public enum DealType {
            Octet, Text, UrlEncodedForm, MultipartForm
        }

        public enum IOExceptionType {
            Connecting, FromLocal, FromRemote
        }

        /**
         * An inner, non-static class, so each helper belongs to an Http instance. Each copy
         * allocates its own buffer of bufferSize bytes.
         */
        public class IOHelper {
            private int bufferSize;

            public IOHelper(int bufferSize) {
                this.bufferSize = bufferSize;
            }

            public byte[] readBytesFromRemote(InputStream inputStream) throws IOWrapperException {
                //noinspection resource
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                remoteInputStreamToLocalOutputStream(inputStream, os);

                return os.toByteArray();
            }

            public void writeBytesToRemote(byte[] bytes, OutputStream outputStream) throws IOWrapperException {
                //noinspection resource
                localInputStreamToRemoteOutputStream(new ByteArrayInputStream(bytes), outputStream);
            }

            /**
             * A missing or unreadable local file becomes a FromLocal error; the file stream is
             * closed whether or not copying succeeds.
             */
            public void readFileToRemote(File file, OutputStream outputStream) throws IOWrapperException {
                try {
                    FileInputStream inputStream = new FileInputStream(file);

                    //noinspection TryFinallyCanBeTryWithResources
                    try {
                        localInputStreamToRemoteOutputStream(inputStream, outputStream);
                    } finally {
                        closeIO(inputStream);
                    }
                } catch (FileNotFoundException e) {
                    throw new IOWrapperException(IOExceptionType.FromLocal, e);
                }
            }

            /**
             * Creates or truncates the file before copying, so a failed download leaves a partial
             * file behind. take() re-downloads it next time because its length will not match.
             */
            public void writeFileFromRemote(File file, InputStream inputStream) throws IOWrapperException {
                try {
                    FileOutputStream outputStream = new FileOutputStream(file);

                    //noinspection TryFinallyCanBeTryWithResources
                    try {
                        remoteInputStreamToLocalOutputStream(inputStream, outputStream);
                    } finally {
                        closeIO(outputStream);
                    }
                } catch (FileNotFoundException e) {
                    throw new IOWrapperException(IOExceptionType.FromLocal, e);
                }
            }

            /**
             * Read failures are marked FromRemote and write failures FromLocal. The inner catches
             * rethrow an IOWrapperException, which is not an IOException, so the outer catch does
             * not wrap it again.
             */
            public void remoteInputStreamToLocalOutputStream(InputStream inputStream, OutputStream outputStream) throws IOWrapperException {
                try {
                    int len;
                    byte[] bytes = new byte[bufferSize];
                    while ((len = inputStream.read(bytes)) != -1) {
                        try {
                            outputStream.write(bytes, 0, len);
                        } catch (IOException e) {
                            throw new IOWrapperException(IOExceptionType.FromLocal, e);
                        }
                    }
                    try {
                        outputStream.flush();
                    } catch (IOException e) {
                        throw new IOWrapperException(IOExceptionType.FromLocal, e);
                    }
                } catch (IOException e) {
                    throw new IOWrapperException(IOExceptionType.FromRemote, e);
                }
            }

            /**
             * The mirror of the remote-to-local copy: read failures are FromLocal and write
             * failures FromRemote.
             */
            public void localInputStreamToRemoteOutputStream(InputStream inputStream, OutputStream outputStream) throws IOWrapperException {
                try {
                    int len;
                    byte[] bytes = new byte[bufferSize];
                    while ((len = inputStream.read(bytes)) != -1) {
                        try {
                            outputStream.write(bytes, 0, len);
                        } catch (IOException e) {
                            throw new IOWrapperException(IOExceptionType.FromRemote, e);
                        }
                    }
                    try {
                        outputStream.flush();
                    } catch (IOException e) {
                        throw new IOWrapperException(IOExceptionType.FromRemote, e);
                    }
                } catch (IOException e) {
                    throw new IOWrapperException(IOExceptionType.FromLocal, e);
                }
            }

            /**
             * Close failures are only printed, so closing in a finally never hides the exception
             * being thrown.
             */
            public void closeIO(InputStream inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            public void closeIO(OutputStream outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Looks up the platform's default verifier on every call, so a later change to that
         * default takes effect.
         */
        private static class DefaultHostnameVerifier implements HostnameVerifier {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }

        }

        /**
         * Wraps a TLS socket factory that uses the platform's key and trust defaults. Every socket
         * it creates has its enabled protocols narrowed to TLSv1.2 and TLSv1.3.
         */
        private static class DefaultSSLSocketFactory extends SSLSocketFactory {
            private static final String[] PROTOCOL_ARRAY = new String[]{"TLSv1.2","TLSv1.3"};

            private SSLSocketFactory mFactory;

            DefaultSSLSocketFactory() {
                try {
                    final SSLContext sslContext = SSLContext.getInstance("TLS");
                    // null trust managers: use the platform's certificate validation
                    sslContext.init(null, null, new SecureRandom());
                    mFactory = sslContext.getSocketFactory();
                } catch (GeneralSecurityException e) {
                    // If no TLS context can be created, construction fails with an AssertionError
                    // that carries no message, and so does creating a default Config.
                    throw new AssertionError();
                }
            }

            @Override
            public String[] getDefaultCipherSuites() {
                return mFactory.getDefaultCipherSuites();
            }

            @Override
            public String[] getSupportedCipherSuites() {
                return mFactory.getSupportedCipherSuites();
            }

            /**
             * Each createSocket overload delegates to the wrapped factory and then applies the
             * protocol limit to the new socket.
             */
            @Override
            public Socket createSocket(Socket s, String host, int port, boolean autoClose)
                    throws IOException {
                Socket wrapped = mFactory.createSocket(s, host, port, autoClose);
                setSupportProtocolAndCipherSuites(wrapped);
                return wrapped;
            }

            @Override
            public Socket createSocket(String host, int port)
                    throws IOException {
                Socket wrapped = mFactory.createSocket(host, port);
                setSupportProtocolAndCipherSuites(wrapped);
                return wrapped;
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress localHost,
                                       int localPort) throws IOException {
                Socket wrapped = mFactory.createSocket(host, port, localHost, localPort);
                setSupportProtocolAndCipherSuites(wrapped);
                return wrapped;
            }

            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                Socket wrapped = mFactory.createSocket(host, port);
                setSupportProtocolAndCipherSuites(wrapped);
                return wrapped;
            }

            @Override
            public Socket createSocket(InetAddress address, int port,
                                       InetAddress localAddress, int localPort) throws IOException {
                Socket wrapped = mFactory.createSocket(address, port, localAddress, localPort);
                setSupportProtocolAndCipherSuites(wrapped);
                return wrapped;
            }

            @Override
            public Socket createSocket() throws IOException {
                Socket wrapped = mFactory.createSocket();
                setSupportProtocolAndCipherSuites(wrapped);
                return wrapped;
            }

            /**
             * Enables only the allowed protocols that this socket supports. If it supports neither
             * TLSv1.2 nor TLSv1.3, the socket keeps its defaults rather than being left with no
             * protocols. Cipher suites are left unchanged.
             */
            private void setSupportProtocolAndCipherSuites(Socket wrapped) {
                if (wrapped instanceof SSLSocket) {
                    SSLSocket sslSocket = (SSLSocket) wrapped;
                    List<String> allowed = Arrays.asList(PROTOCOL_ARRAY);
                    List<String> protocols = new ArrayList<>();
                    for (String protocol : sslSocket.getSupportedProtocols()) {
                        if (allowed.contains(protocol)) {
                            protocols.add(protocol);
                        }
                    }
                    if (!protocols.isEmpty()) {
                        sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
                    }
                }
            }
        }
    }
}
