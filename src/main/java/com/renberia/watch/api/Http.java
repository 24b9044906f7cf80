/*
 * Sends one blocking HTTP request through HttpURLConnection and turns a successful reply into a
 * byte array, a string or a file on disk. Every public entry point (download, getString, getBytes)
 * goes through getResponse. getResponse calls openConnection to build the URL, apply the Config,
 * set headers, choose a body encoding and stream the body. It then checks the status and hands the
 * success stream to an InputStreamConverter. cancel() may run on another thread: it sets a shared
 * flag and disconnects the connection held in connectionReference, and the request path checks
 * that flag before and after opening the connection and again in its finally block.
 */
package com.renberia.watch.api;

import android.os.Build;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.FileNameMap;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Each instance keeps its own cancel flag and current connection, so it tracks one request at a
 * time. Nothing resets the flag after cancel(), so every later request on the same instance ends
 * in CancelException.
 */
class Http {

    /**
     * The same constant goes into the multipart content-type header and every part delimiter, so
     * the two always match.
     */
    private static final String BOUNDARY = "6c7a1966e0294e1cb89b06b95cf3da84";
    private static final String LR = "\r\n";
    /**
     * A part starts with the boundary line. A text or file header ends in a blank line, so the
     * part content follows at once, and the end format closes the whole body.
     */
    private static final String format_form_data_boundary = "--%s\r\n";
    private static final String format_form_data_boundary_end = "--%s--\r\n";
    private static final String format_form_data_text = "Content-Disposition: form-data; name=\"%s\"\r\n\r\n";
    private static final String format_form_data_file = "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\nContent-Type: %s\r\n\r\n";

    public static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";
    public static final String CONTENT_TYPE_APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_APPLICATION_OCTET_STREAM = "application/octet-stream";
    public static final String CONTENT_TYPE_MULTIPART_FORM_DATA = "multipart/form-data";
    public static final String CONTENT_TYPE_TEXT_XML = "text/xml";
    public static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
    public static final String CONTENT_TYPE_TEXT_HTML = "text/html";

    public static final String REQUEST_METHOD_POST = "POST";
    public static final String REQUEST_METHOD_GET = "GET";
    public static final String REQUEST_METHOD_PUT = "PUT";
    public static final String REQUEST_METHOD_DELETE = "DELETE";

    /**
     * Lower-case header names, passed to setRequestProperty when the body is sent.
     */
    private static final String CONTENT_TYPE = "content-type";
    private static final String CONTENT_LENGTH = "content-length";

    /**
     * Matches the -1 that InputStream.read returns at end of stream, and ends every copy loop
     * below.
     */
    private static final int EOF = -1;

    /**
     * One executor is shared by all instances, so disconnects run one after another off the
     * caller's thread and cancel() does not wait for them.
     */
    private static final ExecutorService cancelExecutorService = Executors.newSingleThreadExecutor();
    private final AtomicBoolean cancelReference = new AtomicBoolean(false);
    private final AtomicReference<HttpURLConnection> connectionReference = new AtomicReference<>();

    private void checkThrowCancelException() throws CancelException {
        if (cancelReference.get()) throw new CancelException();
    }

    /**
     * The flag is set before the disconnect, so the request thread sees it in getResponse's
     * finally block and reports CancelException rather than the I/O error the disconnect causes.
     * getAndSet(null) hands each stored connection to the executor at most once, even if cancel()
     * is called twice.
     */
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

    /**
     * Same as the three-argument form, using a fresh default Config.
     */
    public void download(final File file, Request request) throws CancelException, IOException, HttpException {
        download(file, request, new Config());
    }

    /**
     * The converter runs only after a 2xx status, so parent folders are created and the file is
     * written only on success. The returned true is discarded.
     */
    public void download(final File file, Request request, final Config config) throws CancelException, IOException, HttpException {
        getResponse(request, config, new InputStreamConverter<Boolean>() {
            @Override
            public Boolean convert(InputStream inputStream) throws IOException {
                checkMkdirs(file);
                writeFileFromInputStream(file, inputStream, config.mBufferSize);
                return true;
            }
        });
    }

    /**
     * The result of mkdirs is ignored, so a failure shows up later as an IOException when the
     * FileOutputStream opens.
     */
    private void checkMkdirs(File file) {
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
    }

    public String getString(Request request) throws CancelException, IOException, HttpException {
        return getString(request, new Config());
    }

    /**
     * Decodes with the Config charset, whatever charset the response headers declare.
     */
    public String getString(Request request, Config config) throws CancelException, IOException, HttpException {
        return new String(getBytes(request, config), config.mCharset);
    }

    public byte[] getBytes(Request request) throws CancelException, IOException, HttpException {
        return getBytes(request, new Config());
    }

    /**
     * Buffers the whole response body in memory before returning it.
     */
    public byte[] getBytes(Request request, final Config config) throws CancelException, IOException, HttpException {
        return getResponse(request, config, new InputStreamConverter<byte[]>() {
            @Override
            public byte[] convert(InputStream inputStream) throws IOException {
                return readBytesFromInputStream(inputStream, config.mBufferSize);
            }
        });
    }

    /**
     * The result comes from the converter. Error replies become HttpException, using the error
     * body when one exists and otherwise the status message.
     */
    private <T> T getResponse(Request request, final Config config, final InputStreamConverter<T> converter) throws CancelException, IOException, HttpException {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = openConnection(request, config);
            int responseCode = connection.getResponseCode();
            // Only 200 to 299 counts as success. For example, 304 or 404 throws, and so does the
            // -1 that getResponseCode gives when it finds no valid status line.
            if (responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                InputStream errorStream = connection.getErrorStream();
                if (errorStream == null) throw new HttpException(connection.getResponseMessage(), responseCode);
                try {
                    throw new HttpException(new String(readBytesFromInputStream(errorStream, config.mBufferSize), config.mCharset), responseCode);
                } finally {
                    closeIO(errorStream);
                }
            }
            inputStream = connection.getInputStream();
            return converter.convert(inputStream);
        } finally {
            // If openConnection threw after storing the connection, the local variable is still
            // null, so the stored one is fetched to be disconnected.
            if (connection == null) connection = connectionReference.get();
            if (inputStream != null) closeIO(inputStream);
            // A throw from finally replaces any return value or exception from the try block, so a
            // cancelled request always ends in CancelException. The disconnect is skipped here
            // because cancel() has already queued it.
            if (cancelReference.get()) throw new CancelException();
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Builds the URL, applies the Config, sets the headers, and for a body works out its exact
     * length and writes it. It returns a connected connection whose response has not yet been
     * read.
     */
    private HttpURLConnection openConnection(Request request, Config config) throws CancelException, IOException {
        String url = concatUrlParam(request.mUrl, request.mUrlParam);
        // The two checks stop a request that was cancelled before or while its connection was
        // being opened.
        checkThrowCancelException();
        // The URL must be http or https, or this cast fails. The connection is stored before it is
        // configured so that cancel() can reach it at any later point.
        connectionReference.set((HttpURLConnection) new URL(url).openConnection());
        checkThrowCancelException();
        HttpURLConnection connection = connectionReference.get();
        // Only HTTPS connections get the Config's socket factory and hostname verifier.
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            httpsConnection.setSSLSocketFactory(config.mSSLSocketFactory);
            httpsConnection.setHostnameVerifier(config.mHostnameVerifier);
        }
        connection.setConnectTimeout(config.mConnectTimeout);
        connection.setReadTimeout(config.mReadTimeout);
        connection.setRequestMethod(request.mRequestMethod.toUpperCase());
        connection.setDoInput(true);
        if (request.mHeader != null) {
            for (String key : request.mHeader.keySet()) {
                // Values are turned into strings, so a null header value is sent as "null".
                connection.setRequestProperty(key, String.valueOf(request.mHeader.get(key)));
            }
        }
        if (request.mBody != null) {
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            // With no explicit type, the class of the body decides: byte[] or File becomes
            // octet-stream, String becomes JSON, and Map becomes a URL-encoded form. The choice is
            // written back into the Request, so reusing it keeps that type. MultipartForm is never
            // inferred and must be set with setContentTypeWrapper.
            if (request.mCompoundContentType == null) {
                if (request.mBody instanceof byte[] || request.mBody instanceof File) {
                    request.mCompoundContentType = new CompoundContentType(DealType.Octet, CONTENT_TYPE_APPLICATION_OCTET_STREAM);
                } else if (request.mBody instanceof String) {
                    request.mCompoundContentType = new CompoundContentType(DealType.Text, CONTENT_TYPE_APPLICATION_JSON);
                } else if (request.mBody instanceof Map) {
                    request.mCompoundContentType = new CompoundContentType(DealType.UrlEncodedForm, CONTENT_TYPE_APPLICATION_X_WWW_FORM_URLENCODED);
                } else {
                    // Any other body class fails here before any connection is made.
                    throw new RuntimeException("Don't support the class " + request.mBody.getClass().getName());
                }
            }

            // Text and URL-encoded form types get the Config charset appended, multipart gets the
            // boundary, and octet-stream is sent bare.
            if (request.mCompoundContentType.dealType == DealType.Octet) {
                connection.setRequestProperty(CONTENT_TYPE, request.mCompoundContentType.contentType);
            } else if (request.mCompoundContentType.dealType == DealType.Text) {
                connection.setRequestProperty(CONTENT_TYPE, request.mCompoundContentType.contentType + ";charset=" + config.mCharset.name());
            } else if (request.mCompoundContentType.dealType == DealType.UrlEncodedForm) {
                connection.setRequestProperty(CONTENT_TYPE, request.mCompoundContentType.contentType + ";charset=" + config.mCharset.name());
            } else if (request.mCompoundContentType.dealType == DealType.MultipartForm) {
                connection.setRequestProperty(CONTENT_TYPE, request.mCompoundContentType.contentType + ";boundary=" + BOUNDARY);
            }

            // This length must equal the bytes the write block below sends, byte for byte.
            // Fixed-length streaming mode makes HttpURLConnection fail when more or fewer bytes
            // are written than declared, so any change to one block must be copied to the other.
            long contentLength = 0;
            if (request.mCompoundContentType.dealType == DealType.Octet) {
                if (request.mBody instanceof byte[]) {
                    contentLength = Array.getLength(request.mBody);
                } else if (request.mBody instanceof File) {
                    contentLength = ((File) request.mBody).length();
                }
            } else if (request.mCompoundContentType.dealType == DealType.Text) {
                contentLength = request.mBody.toString().getBytes(config.mCharset).length;
            } else if (request.mCompoundContentType.dealType == DealType.UrlEncodedForm) {
                // URLEncoder always escapes with UTF-8, so the encoded text is plain ASCII and its
                // length matches in any ASCII-compatible Config charset.
                contentLength = mapToFromString((Map<String, ?>) request.mBody).getBytes(config.mCharset).length;
            } else if (request.mCompoundContentType.dealType == DealType.MultipartForm) {
                // Worked example: a single text field a=1 counts 36 bytes for the boundary line,
                // 44 for the header, 1 for the value and 2 for CRLF, plus 38 for the closing
                // boundary, giving 121.
                Pair<Map<String, List<String>>, Map<String, List<FileWrapper>>> pair = dealMultiPartFormData((Map<String, ?>) request.mBody);
                for (Map.Entry<String, List<String>> entry : pair.first.entrySet()) {
                    for (String value : entry.getValue()) {
                        contentLength += String.format(format_form_data_boundary, BOUNDARY).getBytes(config.mCharset).length;
                        contentLength += String.format(format_form_data_text, entry.getKey()).getBytes(config.mCharset).length;
                        contentLength += value.getBytes(config.mCharset).length;
                        contentLength += LR.getBytes(config.mCharset).length;
                    }
                }
                // File parts add the size of the file on disk, so each file must stay the same
                // size until it has been written.
                for (Map.Entry<String, List<FileWrapper>> entry : pair.second.entrySet()) {
                    for (FileWrapper value : entry.getValue()) {
                        contentLength += String.format(format_form_data_boundary, BOUNDARY).getBytes(config.mCharset).length;
                        contentLength += String.format(format_form_data_file, entry.getKey(), value.fileName, value.mimetype).getBytes(config.mCharset).length;
                        contentLength += value.file.length();
                        contentLength += LR.getBytes(config.mCharset).length;
                    }
                }
                contentLength += String.format(format_form_data_boundary_end, BOUNDARY).getBytes(config.mCharset).length;
            }
            connection.setRequestProperty(CONTENT_LENGTH, String.valueOf(contentLength));
            // Streaming with a fixed length sends the body without buffering it all in memory
            // first.
            connection.setFixedLengthStreamingMode(contentLength);
            connection.connect();
            try {
                if (request.mCompoundContentType.dealType == DealType.Octet) {
                    if (request.mBody instanceof byte[]) {
                        writeBytesToOutputStream(connection.getOutputStream(), (byte[]) request.mBody, config.mBufferSize);
                    } else if (request.mBody instanceof File) {
                        readFileToOutputStream(connection.getOutputStream(), (File) request.mBody, config.mBufferSize);
                    }
                } else if (request.mCompoundContentType.dealType == DealType.Text) {
                    writeBytesToOutputStream(connection.getOutputStream(), request.mBody.toString().getBytes(config.mCharset), config.mBufferSize);
                } else if (request.mCompoundContentType.dealType == DealType.UrlEncodedForm) {
                    writeBytesToOutputStream(connection.getOutputStream(), mapToFromString((Map<String, ?>) request.mBody).getBytes(config.mCharset), config.mBufferSize);
                } else if (request.mCompoundContentType.dealType == DealType.MultipartForm) {
                    // The map is grouped a second time, so the input map must iterate in the same
                    // order on both passes for the declared length and the bytes sent to match.
                    // All text parts are written before all file parts.
                    Pair<Map<String, List<String>>, Map<String, List<FileWrapper>>> pair = dealMultiPartFormData((Map<String, ?>) request.mBody);
                    for (Map.Entry<String, List<String>> entry : pair.first.entrySet()) {
                        for (String value : entry.getValue()) {
                            writeBytesToOutputStream(connection.getOutputStream(), String.format(format_form_data_boundary, BOUNDARY).getBytes(config.mCharset), config.mBufferSize);
                            writeBytesToOutputStream(connection.getOutputStream(), String.format(format_form_data_text, entry.getKey()).getBytes(config.mCharset), config.mBufferSize);
                            writeBytesToOutputStream(connection.getOutputStream(), value.getBytes(config.mCharset), config.mBufferSize);
                            writeBytesToOutputStream(connection.getOutputStream(), LR.getBytes(config.mCharset), config.mBufferSize);
                        }
                    }
                    for (Map.Entry<String, List<FileWrapper>> entry : pair.second.entrySet()) {
                        for (FileWrapper value : entry.getValue()) {
                            writeBytesToOutputStream(connection.getOutputStream(), String.format(format_form_data_boundary, BOUNDARY).getBytes(config.mCharset), config.mBufferSize);
                            writeBytesToOutputStream(connection.getOutputStream(), String.format(format_form_data_file, entry.getKey(), value.fileName, value.mimetype).getBytes(config.mCharset), config.mBufferSize);
                            readFileToOutputStream(connection.getOutputStream(), value.file, config.mBufferSize);
                            writeBytesToOutputStream(connection.getOutputStream(), LR.getBytes(config.mCharset), config.mBufferSize);
                        }
                    }
                    writeBytesToOutputStream(connection.getOutputStream(), String.format(format_form_data_boundary_end, BOUNDARY).getBytes(config.mCharset), config.mBufferSize);
                }
            } finally {
                // Closing the request stream finishes the body before getResponseCode reads the
                // reply.
                closeIO(connection.getOutputStream());
            }
        } else {
            // Without a body, the connection is opened with no output stream and no content
            // headers.
            connection.connect();
        }
        return connection;
    }


    /**
     * Looks the type up from the file name through the platform's file-name map. Unknown
     * extensions fall back to application/octet-stream.
     */
    public String getMimeType(String filename) {
        FileNameMap filenameMap = URLConnection.getFileNameMap();
        String contentType = filenameMap.getContentTypeFor(filename);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }

    private String concatUrlParam(String url, Map<String, ?> urlParam) throws UnsupportedEncodingException {
        if (urlParam == null || urlParam.isEmpty()) return url;
        return url + (url.contains("?") ? "&" : "?") + mapToFromString(urlParam);
    }

    /**
     * Pairs follow the map's iteration order. Keys and values are UTF-8 percent-encoded, and a
     * null value is encoded as the text "null".
     */
    private String mapToFromString(Map<String, ?> map) throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : map.keySet()) {
            if (stringBuilder.length() > 0) stringBuilder.append("&");
            stringBuilder.append(URLEncoder.encode(key, "UTF-8"));
            stringBuilder.append("=");
            stringBuilder.append(URLEncoder.encode(String.valueOf(map.get(key)), "UTF-8"));
        }
        return stringBuilder.toString();
    }

    /**
     * Splits the fields into text parts and file parts, each kept in input order. A File gets its
     * own name and a MIME type from its extension, while a FileWrapper keeps the name and type the
     * caller chose. The kind of a list is judged by its first element only. Values of any other
     * type, and empty lists, are dropped without error.
     */
    private Pair<Map<String, List<String>>, Map<String, List<FileWrapper>>> dealMultiPartFormData(Map<String, ?> inputMap) {
        Map<String, List<String>> textMap = new LinkedHashMap<>();
        Map<String, List<FileWrapper>> fileMap = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entrySet : inputMap.entrySet()) {
            String key = entrySet.getKey();
            Object value = entrySet.getValue();
            if (value instanceof String) {
                textMap.put(key, Arrays.asList(value.toString()));
            } else if (value instanceof File) {
                File file = (File) value;
                fileMap.put(key, Arrays.asList(new FileWrapper(file, file.getName(), getMimeType(file.getName()))));
            } else if (value instanceof FileWrapper) {
                fileMap.put(key, Arrays.asList((FileWrapper) value));
            } else if (value instanceof List) {
                List list = (List) value;
                if (!list.isEmpty()) {
                    Object object = list.get(0);
                    if (object instanceof String) {
                        textMap.put(key, list);
                    } else if (object instanceof File) {
                        List<FileWrapper> fileList = new ArrayList<>();
                        for (File file : (List<File>) list) {
                            fileList.add(new FileWrapper(file, file.getName(), getMimeType(file.getName())));
                        }
                        fileMap.put(key, fileList);
                    } else if (object instanceof FileWrapper) {
                        fileMap.put(key, list);
                    }
                }
            }
        }
        return new Pair<>(textMap, fileMap);
    }

    //读取文件到流
    private void readFileToOutputStream(OutputStream output, File file, int bufferSize) throws IOException {
        // The file is closed in finally, but the output stream is left open for the caller to
        // close.
        BufferedInputStream bufferedInput = new BufferedInputStream(new FileInputStream(file), bufferSize);
        try {
            int bufferCount;
            byte[] buffer = new byte[bufferSize];
            while ((bufferCount = bufferedInput.read(buffer)) != EOF) {
                output.write(buffer, 0, bufferCount);
            }
        } finally {
            closeIO(bufferedInput);
        }
    }

    //写入byte[]到流
    private void writeBytesToOutputStream(OutputStream output, byte[] bytes, int bufferSize) throws IOException {
        // Copies the array in chunks of bufferSize and leaves the output stream open.
        BufferedInputStream bufferedInput = new BufferedInputStream(new ByteArrayInputStream(bytes), bufferSize);
        int bufferCount;
        try {
            byte[] buffer = new byte[bufferSize];
            while ((bufferCount = bufferedInput.read(buffer)) != EOF) {
                output.write(buffer, 0, bufferCount);
            }
        } finally {
            closeIO(bufferedInput);
        }
    }

    //读取流到byte[]
    private byte[] readBytesFromInputStream(InputStream inputStream, int bufferSize) throws IOException {
        // The caller owns the input stream and closes it. Here only the in-memory output is
        // closed.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bufferSize);
        try {
            int bufferCount;
            byte[] buffer = new byte[bufferSize];
            while ((bufferCount = inputStream.read(buffer)) != EOF) {
                outputStream.write(buffer, 0, bufferCount);
            }
            return outputStream.toByteArray();
        } finally {
            closeIO(outputStream);
        }
    }

    //写流到File
    private void writeFileFromInputStream(File file, InputStream input, int bufferSize) throws IOException {
        // FileOutputStream replaces any existing file. The output is closed here, and the input is
        // left for getResponse to close.
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(new FileOutputStream(file), bufferSize);
        try {
            int bufferCount;
            byte[] buffer = new byte[bufferSize];
            while ((bufferCount = input.read(buffer)) != EOF) {
                bufferedOutput.write(buffer, 0, bufferCount);
            }
        } finally {
            closeIO(bufferedOutput);
        }
    }

    /**
     * Close errors are printed and swallowed, so cleanup never hides the result or the exception
     * already under way.
     */
    private void closeIO(InputStream inputStream) {
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeIO(OutputStream outputStream) {
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only with the stream of a 2xx response, which getResponse closes after convert
     * returns or throws.
     */
    public interface InputStreamConverter<T> {
        T convert(InputStream inputStream) throws IOException;
    }

    /**
     * Chooses both the content-type suffix and the way openConnection serializes and measures the
     * body.
     */
    public enum DealType {
        Octet, Text, UrlEncodedForm, MultipartForm
    }

    /**
     * Lets a caller choose the file name and MIME type sent for a multipart file, instead of the
     * ones derived from the File.
     */
    public static class FileWrapper {
        File file;
        String fileName;
        String mimetype;

        public FileWrapper(File file, String fileName, String mimetype) {
            this.file = file;
            this.fileName = fileName;
            this.mimetype = mimetype;
        }
    }

    /**
     * The base media type in contentType gets a charset or boundary suffix added according to
     * dealType.
     */
    public static class CompoundContentType {
        DealType dealType;
        String contentType;

        public CompoundContentType(DealType dealType, String contentType) {
            this.dealType = dealType;
            this.contentType = contentType;
        }
    }

    /**
     * Body types handled are byte[], File, String and Map. A multipart Map takes values of String,
     * File, FileWrapper or a List of one of these.
     */
    public static class Request {
        String mRequestMethod;
        String mUrl;
        Map<String, ?> mUrlParam;
        Map<String, ?> mHeader;
        CompoundContentType mCompoundContentType;
        Object mBody;

        /**
         * The method may be given in any case, because openConnection upper-cases it.
         */
        public Request(String requestMethod, String url) {
            this.mRequestMethod = requestMethod;
            this.mUrl = url;
        }

        public Request setHeader(Map<String, ?> header) {
            this.mHeader = header;
            return this;
        }

        public Request setUrlParam(Map<String, ?> urlParam) {
            this.mUrlParam = urlParam;
            return this;
        }

        public Request setContentTypeWrapper(CompoundContentType compoundContentType) {
            this.mCompoundContentType = compoundContentType;
            return this;
        }

        public Request setBody(Object body) {
            this.mBody = body;
            return this;
        }
    }

    /**
     * Defaults are 15-second timeouts, the platform default charset and an 8 KiB buffer. The
     * buffer size must be positive, since the buffered streams and byte arrays built from it
     * reject zero or negative sizes.
     */
    public static class Config {

        /**
         * Each new Config builds its own TLS context through this initializer.
         */
        private SSLSocketFactory mSSLSocketFactory = new DefaultSSLSocketFactory();
        private HostnameVerifier mHostnameVerifier = new DefaultHostnameVerifier();
        private int mConnectTimeout = 15 * 1000;
        private int mReadTimeout = 15 * 1000;
        private Charset mCharset = Charset.defaultCharset();
        private int mBufferSize = 1024 * 8;

        public Config() {

        }

        public Config setSSLSocketFactory(SSLSocketFactory sSLSocketFactory) {
            mSSLSocketFactory = sSLSocketFactory;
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

    /**
     * The message holds the error body when the server sent one, and otherwise the status message.
     */
    public static class HttpException extends Exception {
        int responseCode;

        public HttpException(String detailMessage, int responseCode) {
            super(detailMessage);
            this.responseCode = responseCode;
        }

        /**
         * False for -1, which getResponse passes on when no valid status code could be read.
         */
        public boolean hasResponseCode() {
            return responseCode > 0;
        }

        public int getResponseCode() {
            return responseCode;
        }
    }

    public static class CancelException extends Exception {
        public CancelException() {
            super("Request has been cancel");
        }
    }

    /**
     * Defers to the process-wide default verifier on every call, so later changes to that default
     * take effect.
     */
    private static class DefaultHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }

    /**
     * Wraps a TLS context with the platform default key and trust managers, and limits the enabled
     * protocols of every SSL socket it creates to PROTOCOL_ARRAY.
     */
    private static class DefaultSSLSocketFactory extends SSLSocketFactory {

        /**
         * The protocol list applied to each SSL socket this factory creates.
         */
        private static String[] PROTOCOL_ARRAY = null;

        static {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
                PROTOCOL_ARRAY = new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"};
            } else {
                PROTOCOL_ARRAY = new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"};
            }
        }

        private SSLSocketFactory mFactory;

        /**
         * A missing TLS implementation becomes an AssertionError, raised while a Config is being
         * constructed.
         */
        DefaultSSLSocketFactory() {
            try {
                final SSLContext context = SSLContext.getInstance("TLS");
                // system default trust managers
                context.init(null, null, new SecureRandom());
                mFactory = context.getSocketFactory();
            } catch (final GeneralSecurityException e) {
                throw new AssertionError();
            }
        }

        /**
         * Cipher suites pass through unchanged. Only the protocols are adjusted.
         */
        public String[] getDefaultCipherSuites() {
            return mFactory.getDefaultCipherSuites();
        }

        public String[] getSupportedCipherSuites() {
            return mFactory.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(final Socket socket, final String s, final int i, final boolean flag) throws IOException {
            final Socket socketWrap = mFactory.createSocket(socket, s, i, flag);
            setSupportProtocolAndCipherSuites(socketWrap);
            return socketWrap;
        }

        @Override
        public Socket createSocket(final String s, final int i) throws IOException {
            final Socket socket = mFactory.createSocket(s, i);
            setSupportProtocolAndCipherSuites(socket);
            return socket;
        }

        @Override
        public Socket createSocket(final String s, final int i, final InetAddress inaddr, final int j) throws IOException {
            final Socket socket = mFactory.createSocket(s, i, inaddr, j);
            setSupportProtocolAndCipherSuites(socket);
            return socket;
        }

        @Override
        public Socket createSocket(final InetAddress inaddr, final int i) throws IOException {
            final Socket socket = mFactory.createSocket(inaddr, i);
            setSupportProtocolAndCipherSuites(socket);
            return socket;
        }

        @Override
        public Socket createSocket(final InetAddress address, final int i, final InetAddress inaddr1, final int j) throws IOException {
            final Socket socket = mFactory.createSocket(address, i, inaddr1, j);
            setSupportProtocolAndCipherSuites(socket);
            return socket;
        }

        @Override
        public Socket createSocket() throws IOException {
            final Socket socket = mFactory.createSocket();
            setSupportProtocolAndCipherSuites(socket);
            return socket;
        }

        /**
         * Non-SSL sockets are returned as they are. SSLSocket.setEnabledProtocols throws
         * IllegalArgumentException if the platform does not support a listed protocol.
         */
        private void setSupportProtocolAndCipherSuites(Socket socket) {
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(PROTOCOL_ARRAY);
            }
        }
    }
}
