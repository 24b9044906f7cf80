/*
 * Sends blocking HTTP requests through HttpURLConnection and turns each response into bytes, a
 * String or a downloaded file. A Request (method, url, headers, query parameters, body, content
 * type) and a Config (SSL, timeouts, charset, buffer size) go to openConnection. It appends the
 * query, configures the connection, infers the content type, computes the exact body length and
 * streams the body. getResponse then checks for status 200, hands the response stream to an
 * InputStreamConverter and disconnects. Each instance keeps a cancel flag and the current
 * connection in atomic fields, so cancel() from another thread stops the request. Nothing in this
 * class clears the flag, so later requests on a cancelled instance end in CancelException.
 */
package com.dravavio.qiwuservice;

import android.os.Build;
import android.util.Pair;

import com.orhanobut.logger.Logger;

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
 * 默认超时设置是15s
 */
class Http {

    /**
     * cancel直接打断下载
     */
    public static class CancelException extends Exception {
        /**
         * Thrown by openConnection's cancel checks, and by getResponse's finally block, where it
         * replaces any result or other exception once the flag is set.
         */
        public CancelException() {
            super("Request has been cancel");
        }
    }

    /**
     * 服务器返回非200时抛出，携带错误信息和状态码
     */
    public static class HttpException extends Exception {
        /**
         * HTTP status of the failed response, taken from getResponseCode, so it is never 200 when
         * built by getResponse.
         */
        int responseCode;

        /**
         * getResponse passes the error body decoded with the Config charset as the message, or an
         * empty string when the connection has no error stream.
         */
        public HttpException(String message, int responseCode) {
            super(message);
            this.responseCode = responseCode;
        }

        /**
         * HttpURLConnection reports -1 when the reply is not valid HTTP, which makes this false.
         */
        public boolean hasResponseCode() {
            return responseCode > 0;
        }

        public int getResponseCode() {
            return responseCode;
        }
    }

    //自定义转换器，可以把请求后返回的输入流自定义转换
    public interface InputStreamConverter<T> {
        /**
         * getResponse calls this only after a 200 status and closes the stream after it returns or
         * throws, so implementations need not close it.
         */
        T convert(InputStream inputStream) throws IOException;
    }

    //存储对于内容类型的处理方式，根据media type存储
    public static class CompoundContentType {
        /**
         * dealType picks how openConnection measures and writes the body. contentType is the
         * header value before any charset or boundary parameter is appended.
         */
        DealType dealType;
        String contentType;

        public CompoundContentType(DealType dealType, String contentType) {
            this.dealType = dealType;
            this.contentType = contentType;
        }
    }

    //请求体的处理类型
    public enum DealType {
        /**
         * Octet writes a byte[] or File as is, Text writes body.toString() encoded, UrlEncodedForm
         * writes a Map as key=value pairs, and MultipartForm writes a Map of strings and files as
         * form-data parts.
         */
        Octet, Text, UrlEncodedForm, MultipartForm
    }

    //表单数据，用于包装文件和文件名及其mimetype
    public static class FileWrapper {
        /**
         * file supplies the part's bytes and its length. fileName and mimetype go unescaped into
         * the part's Content-Disposition and Content-Type lines.
         */
        File file;
        String fileName;
        String mimetype;

        public FileWrapper(File file, String fileName, String mimetype) {
            this.file = file;
            this.fileName = fileName;
            this.mimetype = mimetype;
        }
    }

    //请求参数：方法、url、header、url参数和请求体
    public static class Request {
        /**
         * openConnection reads these fields directly and upper-cases the method before use.
         */
        String mRequestMethod, mUrl;
        /**
         * Header values are turned into text with String.valueOf. URL parameter values are
         * appended through mapToFromString with no URL encoding, so callers must encode them.
         */
        Map<String, ?> mHeader, mUrlParam;
        /**
         * A null body means no output is sent. Without an explicit content type, only byte[],
         * File, String and Map bodies are accepted.
         */
        Object mBody;
        /**
         * When this is null and a body is set, openConnection stores the inferred type back into
         * this field, so reusing the Request keeps that type.
         */
        CompoundContentType mCompoundContentType;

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

    //用户自定义，一般正常情况不用自己写
    public static class Config {
        //SSL配置，默认使用系统的证书和主机名校验
        private SSLSocketFactory mSSLSocketFactory = new DefaultSSLSocketFactory();
        /**
         * Delegates to the platform's default hostname verifier. The SSL factory and this verifier
         * apply only to https connections.
         */
        private HostnameVerifier mHostnameVerifier = new DefaultHostnameVerifier();
        //超时配置，默认15s
        private int mConnectTimeout = 15_000;
        /**
         * Both timeouts are in milliseconds and go straight to HttpURLConnection, where 0 means
         * wait without limit.
         */
        private int mReadTimeout = 15_000;
        //编码配置，默认使用系统默认字符集
        private Charset mCharset = Charset.defaultCharset();
        //读写缓冲区大小，默认8KB
        private int mBufferSize = 1024 * 8;

        public Config setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.mSSLSocketFactory = sslSocketFactory;
            return this;
        }

        public Config setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.mHostnameVerifier = hostnameVerifier;
            return this;
        }

        public Config setConnectTimeout(int connectTimeout) {
            this.mConnectTimeout = connectTimeout;
            return this;
        }

        public Config setReadTimeout(int readTimeout) {
            this.mReadTimeout = readTimeout;
            return this;
        }

        /**
         * This charset encodes text, form and multipart header bytes and is named in the
         * Content-Type charset parameter. It also decodes getString results and error bodies.
         */
        public Config setCharset(Charset charset) {
            this.mCharset = charset;
            return this;
        }

        /**
         * Used for every copy buffer and as the initial capacity of the response byte buffer. The
         * buffered stream constructors reject sizes of zero or less with IllegalArgumentException.
         */
        public Config setBufferSize(int bufferSize) {
            this.mBufferSize = bufferSize;
            return this;
        }
    }

    //检查是否已取消，已取消则抛出CancelException
    private void checkThrowCancelException() throws CancelException {
        // Called before and after the connection is opened, so a cancel that happens before any
        // connection exists still stops the request.
        if (mCancel.get()) {
            throw new CancelException();
        }
    }

    //取消请求，断开当前连接
    public void cancel() {
        // The flag is set before the connection is taken, so a request that has not yet stored its
        // connection sees the flag at its next check. getAndSet(null) means at most one cancel()
        // call disconnects a given connection.
        mCancel.set(true);
        //取出并置null，有连接则在线程池中断开
        final HttpURLConnection conn = mConnection.getAndSet(null);
        if (conn != null) {
            // disconnect can block on network teardown, so it runs on the shared executor and not
            // on the caller's thread.
            cancelExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    //中断
                    conn.disconnect();
                }
            });
        }
    }

    private static final String LR = "\r\n";
    /**
     * A part delimiter: two dashes, the boundary and CRLF.
     */
    private static final String format_form_data_boundary = "--%s" + LR;
    /**
     * The closing delimiter has two more trailing dashes than a part delimiter.
     */
    private static final String format_form_data_end_boundary = "--%s--" + LR;
    /**
     * The blank line that ends this header separates it from the part value.
     */
    private static final String format_form_data_text = "Content-Disposition: form-data; name=\"%s\"" + LR + LR;
    /**
     * Header for a file part, carrying field name, file name and content type, again closed by a
     * blank line.
     */
    private static final String format_form_data_file = "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"" + LR + "Content-Type: %s" + LR + LR;
    /**
     * The same constant feeds the Content-Type boundary parameter and every delimiter line, which
     * keeps the header and body in agreement.
     */
    private static final String BOUNDARY = "6c7a1966e0294e1cb89b06b95cf3da84";
    /**
     * Request header names used when setting the body's type and length, which overwrite any
     * caller header of the same name.
     */
    private static final String CONTENT_TYPE = "content-type", CONTENT_LENGTH = "content-length";
    /**
     * Static, so all instances share one worker thread, and disconnects queued by cancel() run one
     * at a time in order.
     */
    private static final ExecutorService cancelExecutorService = Executors.newSingleThreadExecutor();
    public static final String
            CONTENT_TYPE_TEXT_PLAIN = "text/plain",
            CONTENT_TYPE_APPLICATION_JSON = "application/json",
            CONTENT_TYPE_TEXT_XML = "text/xml",
            CONTENT_TYPE_TEXT_HTML = "text/html",
            CONTENT_TYPE_APPLICATION_OCTET_STREAM = "application/octet-stream",
            CONTENT_TYPE_MULTIPART_FORM_DATA = "multipart/form-data",
            CONTENT_TYPE_APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
    public static final String REQUEST_METHOD_POST = "POST", REQUEST_METHOD_GET = "GET", REQUEST_METHOD_PUT = "PUT", REQUEST_METHOD_DELETE = "DELETE";
    //取消标志
    private final AtomicBoolean mCancel = new AtomicBoolean(false);
    //为了cancel取消，需要原子引用连接
    private final AtomicReference<HttpURLConnection> mConnection = new AtomicReference<>();

    public void download(final File downloadFile, Request request) throws CancelException, IOException, HttpException {
        // Uses a fresh default Config: 15 s timeouts, platform charset and 8 KB buffers.
        download(downloadFile, request, new Config());
    }

    /**
     * 获取输入流，再中写入到downloadFile下载，可以自己设置mConfig
     *
     * @param downloadFile
     * @param request
     * @param mConfig
     * @throws CancelException
     * @throws IOException
     * @throws HttpException
     */
    public void download(final File downloadFile, Request request, final Config mConfig) throws CancelException, IOException, HttpException {
        // The converter runs only after a 200 status, so error replies never create or truncate
        // the target file.
        getResponse(request, mConfig, new InputStreamConverter<Boolean>() {
            @Override
            public Boolean convert(InputStream inputStream) throws IOException {
                // Parent folders are created just before writing. If they cannot be created,
                // FileOutputStream fails with FileNotFoundException.
                checkMkdirs(downloadFile);
                writeFileFromInputStream(downloadFile, inputStream, mConfig.mBufferSize);
                return true;
            }
        });
    }

    //判断文件父级目录是否存在，不存在则创建
    private void checkMkdirs(File downloadFile) {
        // The mkdirs result is not checked, and a file without a parent path skips this step.
        if (downloadFile.getParentFile() != null && !downloadFile.getParentFile().exists()) {
            downloadFile.getParentFile().mkdirs();
        }
    }

    /**
     * 简化输入流获取String
     *
     * @param request
     * @return
     * @throws CancelException
     * @throws IOException
     * @throws HttpException
     */
    public String getString(Request request) throws CancelException, IOException, HttpException {
        return getString(request, new Config());
    }

    public String getString(Request request, Config mConfig) throws CancelException, IOException, HttpException {
        // The whole body is decoded with the Config charset. Any charset the server names in its
        // reply is not consulted.
        return new String(getBytes(request, mConfig), mConfig.mCharset);
    }

    /**
     * 简化输入流获取byte数组
     *
     * @param request
     * @return
     * @throws CancelException
     * @throws IOException
     * @throws HttpException
     */
    public byte[] getBytes(Request request) throws CancelException, IOException, HttpException {
        return getBytes(request, new Config());
    }

    public byte[] getBytes(Request request, final Config mConfig) throws CancelException, IOException, HttpException {
        // Reads the whole response into memory, so it suits small bodies.
        return getResponse(request, mConfig, new InputStreamConverter<byte[]>() {
            @Override
            public byte[] convert(InputStream inputStream) throws IOException {
                return readBytesFromInputStream(inputStream, mConfig.mBufferSize);
            }
        });
    }

    /**
     * 真正获取response，封装成转换器进行外部转换
     */
    private <T> T getResponse(Request request, Config mConfig, InputStreamConverter<T> streamConverter) throws CancelException, IOException, HttpException {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            //打开连接并发送请求
            conn = openConnection(request, mConfig);
            // Reading the status sends the request if openConnection has not already connected and
            // waits for the reply headers.
            int responseCode = conn.getResponseCode();
            // Any status other than 200, including 201, 204 or a redirect that is not followed,
            // becomes an HttpException.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                InputStream errorStream = conn.getErrorStream();
                try {
                    Logger.w("接口异常：" + request.mUrl);
                    // The throw sits inside try so the inner finally closes the error stream. The
                    // exception then passes through the outer finally, which disconnects.
                    throw new HttpException(errorStream == null ? "" : new String(readBytesFromInputStream(errorStream, mConfig.mBufferSize), mConfig.mCharset), responseCode);
                } finally {
                    if (errorStream != null) {
                        closeIO(errorStream);
                    }
                }
            }

            // The stream is stored before conversion so the finally block can close it even when
            // the converter throws.
            inputStream = conn.getInputStream();
            //由转换器处理输入流，返回类型由调用方决定
            return streamConverter.convert(inputStream);
        } finally {
            if (inputStream != null) {
                closeIO(inputStream);
            }
            //已取消时以CancelException结束
            if (mCancel.get()) {
                // Throwing from finally discards the converter's return value or any exception in
                // flight and skips the disconnect below. A connection taken by cancel() is
                // disconnected on the executor.
                throw new CancelException();
            }
            if (conn == null) {
                // When openConnection threw after storing its connection, the local variable is
                // still null, so the stored one is fetched. It is null if cancel() already took
                // it.
                conn = mConnection.get();
            }
            if (conn != null) {
                // disconnect releases the socket, so connections are not kept for reuse after a
                // request.
                conn.disconnect();
            }
        }
    }

    /**
     * 获取真正的连接，返回值的就时候support header
     *
     * @param request 非null，包括设置requestMethod，url，header，urlParam
     * @param mConfig 不怎么推荐设置，因为默认的一些参数，只要求你在request设置header
     * @return
     * @throws CancelException
     * @throws IOException
     */
    private HttpURLConnection openConnection(Request request, Config mConfig) throws CancelException, IOException {
        //拼接url参数
        String realUrl = concatUrlParam(request.mUrl, request.mUrlParam);
        // Query parameters are joined first, so a malformed result fails in the URL constructor
        // before any connection exists.
        checkThrowCancelException();
        //保存连接，以便cancel时可以断开
        mConnection.set((HttpURLConnection) new URL(realUrl).openConnection());
        // Catches a cancel that arrived while the connection object was being created.
        checkThrowCancelException();
        //https时设置SSL配置
        HttpURLConnection connection = mConnection.get();
        // Plain http connections skip the SSL settings.
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
            httpsURLConnection.setSSLSocketFactory(mConfig.mSSLSocketFactory);
            httpsURLConnection.setHostnameVerifier(mConfig.mHostnameVerifier);
        }

        //设置超时timeout
        connection.setConnectTimeout(mConfig.mConnectTimeout);
        // The read timeout applies to each blocking read of the response and to the wait for the
        // status line.
        connection.setReadTimeout(mConfig.mReadTimeout);

        //设置请求方法
        connection.setRequestMethod(request.mRequestMethod.toUpperCase());
        //因为需要获取返回值，所以需要设置可以输入
        connection.setDoInput(true);

        //设置请求头
        if (request.mHeader != null) {
            // Caller headers are applied first, so the content-type and content-length set below
            // for a body replace any caller values with those names.
            for (String key : request.mHeader.keySet()) {
                connection.setRequestProperty(key, String.valueOf(request.mHeader.get(key)));
            }
        }

        // Requests without a body, typically GET or DELETE, take the else branch and only connect.
        if (request.mBody != null) {
            //有请求体时，关闭缓存并允许输出
            connection.setUseCaches(false);
            // Output must be enabled before getOutputStream. Caching is turned off because the
            // request carries data.
            connection.setDoOutput(true);

            //未指定内容类型时，根据请求体的类型推断，无法判断的类型抛出异常
            if (request.mCompoundContentType == null) {
                // A Map is always inferred as a url-encoded form, never multipart. MultipartForm
                // must be set explicitly on the Request.
                if (request.mBody instanceof byte[] || request.mBody instanceof File) {
                    request.mCompoundContentType = new CompoundContentType(DealType.Octet, CONTENT_TYPE_APPLICATION_OCTET_STREAM);
                } else if (request.mBody instanceof String) {
                    request.mCompoundContentType = new CompoundContentType(DealType.Text, CONTENT_TYPE_APPLICATION_JSON);
                } else if (request.mBody instanceof Map) {
                    request.mCompoundContentType = new CompoundContentType(DealType.UrlEncodedForm, CONTENT_TYPE_APPLICATION_X_WWW_FORM_URLENCODED);
                } else {
                    // Rejects the body before connecting, so nothing has been sent when this is
                    // thrown.
                    throw new RuntimeException("Don't support the class " + request.mBody.getClass().getName());
                }
            }
            //设置内容类型，字符集取自config
            if (request.mCompoundContentType.dealType == DealType.Octet) {
                connection.setRequestProperty(CONTENT_TYPE, request.mCompoundContentType.contentType);
            } else if (request.mCompoundContentType.dealType == DealType.Text) {
                // With UTF-8 in Config and the inferred JSON type, the header becomes
                // "application/json;charset=UTF-8".
                connection.setRequestProperty(CONTENT_TYPE, request.mCompoundContentType.contentType + ";charset=" + mConfig.mCharset.name());
            } else if (request.mCompoundContentType.dealType == DealType.UrlEncodedForm) {
                connection.setRequestProperty(CONTENT_TYPE, request.mCompoundContentType.contentType + ";charset=" + mConfig.mCharset.name());
            } else if (request.mCompoundContentType.dealType == DealType.MultipartForm) {
                //有边界也可以用其他的UUID
                connection.setRequestProperty(CONTENT_TYPE, request.mCompoundContentType.contentType + ";boundary=" + BOUNDARY);
            }
            //计算请求体长度，用于固定长度流模式
            long contentLength = 0;
            // The length must equal the bytes written below exactly, because fixed-length
            // streaming mode checks the count.
            if (request.mCompoundContentType.dealType == DealType.Octet) {
                if (request.mBody instanceof byte[]) {
                    // For a byte array this equals its length.
                    contentLength = Array.getLength(request.mBody);
                } else if (request.mBody instanceof File) {
                    // The file is measured here and read again while writing, so it must not
                    // change in between.
                    contentLength = ((File) request.mBody).length();
                }
            } else if (request.mCompoundContentType.dealType == DealType.Text) {
                // Counts encoded bytes, not characters. For example "é" is 1 char but 2 bytes in
                // UTF-8.
                contentLength = request.mBody.toString().getBytes(mConfig.mCharset).length;
            } else if (request.mCompoundContentType.dealType == DealType.UrlEncodedForm) {
                // Builds the same string that is written below, so the counted bytes and the
                // written bytes match.
                contentLength = mapToFromString((Map<String, ?>) request.mBody).getBytes(mConfig.mCharset).length;
            } else if (request.mCompoundContentType.dealType == DealType.MultipartForm) {
                //按照FORM-DATA的格式
                Pair<Map<String, List<String>>, Map<String, List<FileWrapper>>> pair = dealMultiPartFormData((Map<String, ?>) request.mBody);
                // Each text part is a boundary line, a disposition header, the value and a CRLF.
                // With the 32-character boundary, a boundary line is 36 bytes in an
                // ASCII-compatible charset. A key "a" with value "b" adds 36 + 44 + 1 + 2 = 83
                // bytes, and the closing boundary line adds 38 more, so that body is 121 bytes.
                for (Map.Entry<String, List<String>> entry : pair.first.entrySet()) {
                    for (String s : entry.getValue()) {
                        contentLength += String.format(format_form_data_boundary, BOUNDARY).getBytes(mConfig.mCharset).length;
                        contentLength += String.format(format_form_data_text, entry.getKey()).getBytes(mConfig.mCharset).length;
                        contentLength += s.getBytes(mConfig.mCharset).length;
                        contentLength += LR.getBytes(mConfig.mCharset).length;
                    }
                }
                // File parts are counted after all text parts, matching the write order below.
                for (Map.Entry<String, List<FileWrapper>> entry : pair.second.entrySet()) {
                    for (FileWrapper fileWrapper : entry.getValue()) {
                        contentLength += String.format(format_form_data_boundary, BOUNDARY).getBytes(mConfig.mCharset).length;
                        contentLength += String.format(format_form_data_file, entry.getKey(),
                                fileWrapper.fileName, fileWrapper.mimetype).getBytes(mConfig.mCharset).length;
                        // Counts the raw file size, since the file's bytes are copied unchanged.
                        contentLength += fileWrapper.file.length();
                        contentLength += LR.getBytes(mConfig.mCharset).length;
                    }
                }
                // The closing delimiter is counted once, even when the map yields no parts.
                contentLength += String.format(format_form_data_end_boundary, BOUNDARY).getBytes(mConfig.mCharset).length;
            }

            // Sending the length as a header and via fixed-length mode lets the body stream
            // straight to the socket without buffering it in memory.
            connection.setRequestProperty(CONTENT_LENGTH, String.valueOf(contentLength));
            // In this mode, writing more bytes than declared raises an IOException, and so does
            // closing the stream after writing fewer.
            connection.setFixedLengthStreamingMode(contentLength);

            // Connecting before getOutputStream opens the socket so the body can be streamed.
            connection.connect();
            try {
                //按类型写入请求体
                if (request.mCompoundContentType.dealType == DealType.Octet) {
                    if (request.mBody instanceof byte[]) {
                        // Each write helper leaves the connection stream open. It is closed once
                        // in the finally block below.
                        writeBytesToOutputStream(connection.getOutputStream(), (byte[]) request.mBody, mConfig.mBufferSize);
                    } else if (request.mBody instanceof File) {
                        readFileToOutputStream(connection.getOutputStream(), (File) request.mBody, mConfig.mBufferSize);
                    }
                } else if (request.mCompoundContentType.dealType == DealType.Text) {
                    writeBytesToOutputStream(connection.getOutputStream(), request.mBody.toString().getBytes(mConfig.mCharset), mConfig.mBufferSize);
                } else if (request.mCompoundContentType.dealType == DealType.UrlEncodedForm) {
                    writeBytesToOutputStream(connection.getOutputStream(), mapToFromString((Map<String, ?>) request.mBody).getBytes(mConfig.mCharset), mConfig.mBufferSize);
                } else if (request.mCompoundContentType.dealType == DealType.MultipartForm) {
                    //按照FORM-DATA的格式
                    Pair<Map<String, List<String>>, Map<String, List<FileWrapper>>> pair = dealMultiPartFormData((Map<String, ?>) request.mBody);
                    // The map is split a second time. Iterating the same unchanged map gives the
                    // same order, so the parts match the length computed above.
                    for (Map.Entry<String, List<String>> entry : pair.first.entrySet()) {
                        for (String s : entry.getValue()) {
                            writeBytesToOutputStream(connection.getOutputStream(), String.format(format_form_data_boundary, BOUNDARY).getBytes(mConfig.mCharset), mConfig.mBufferSize);
                            writeBytesToOutputStream(connection.getOutputStream(), String.format(format_form_data_text, entry.getKey()).getBytes(mConfig.mCharset), mConfig.mBufferSize);
                            writeBytesToOutputStream(connection.getOutputStream(), s.getBytes(mConfig.mCharset), mConfig.mBufferSize);
                            writeBytesToOutputStream(connection.getOutputStream(), LR.getBytes(mConfig.mCharset), mConfig.mBufferSize);
                        }
                    }
                    // Each file part is delimiter, header, raw file bytes, then CRLF, as counted
                    // above.
                    for (Map.Entry<String, List<FileWrapper>> entry : pair.second.entrySet()) {
                        for (FileWrapper fileWrapper : entry.getValue()) {
                            writeBytesToOutputStream(connection.getOutputStream(), String.format(format_form_data_boundary, BOUNDARY).getBytes(mConfig.mCharset), mConfig.mBufferSize);
                            writeBytesToOutputStream(connection.getOutputStream(), String.format(format_form_data_file, entry.getKey(),
                                    fileWrapper.fileName, fileWrapper.mimetype).getBytes(mConfig.mCharset), mConfig.mBufferSize);
                            readFileToOutputStream(connection.getOutputStream(), fileWrapper.file, mConfig.mBufferSize);
                            writeBytesToOutputStream(connection.getOutputStream(), LR.getBytes(mConfig.mCharset), mConfig.mBufferSize);
                        }
                    }
                    // Ends the multipart body, completing the declared length.
                    writeBytesToOutputStream(connection.getOutputStream(), String.format(format_form_data_end_boundary, BOUNDARY).getBytes(mConfig.mCharset), mConfig.mBufferSize);
                }
            } finally {
                // Closes the body stream whether or not writing succeeded. After this, getResponse
                // can read the status.
                closeIO(connection.getOutputStream());
            }
        } else {
            // Without a body the request is sent with no output stream opened.
            connection.connect();
        }

        // The request has been sent. getResponse reads the status and body from this connection.
        return connection;
    }

    /**
     * 获取文件mime类型
     *
     * @param fileName
     * @return
     */
    public String getMimeType(String fileName) {
        // Looks up the type by the file name's extension in the platform's name map. Names it
        // cannot match fall back to application/octet-stream.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(fileName);
        if (contentTypeFor == null) {
            return CONTENT_TYPE_APPLICATION_OCTET_STREAM;
        }
        return contentTypeFor;
    }

    /**
     * 拼接为参数
     *
     * @param url
     * @param param
     * @return
     */
    private String concatUrlParam(String url, Map<String, ?> param) {
        String realUrl = url;
        if (param != null && !param.isEmpty()) {
            realUrl += (url.contains("?") ? "&" : "?") + mapToFromString(param);
        }
        return realUrl;
    }

    /**
     * 把{key:value,key2:value2}->key=value&key2=value2
     *
     * @param param
     * @return
     */
    private String mapToFromString(Map<String, ?> param) {
        // For {a=1, b=x} the result is "a=1&b=x". Pairs follow the map's key order, values are
        // appended with no encoding, and a null value is written as "null".
        StringBuilder buffer = new StringBuilder();
        for (String key : param.keySet()) {
            if (buffer.length() > 0) {
                buffer.append("&");
            }
            buffer.append(key).append("=").append(param.get(key));
        }
        return buffer.toString();
    }

    /**
     * 处理表单参数，放入multipart form data中
     *
     * @param param
     * @return
     */
    private Pair<Map<String, List<String>>, Map<String, List<FileWrapper>>> dealMultiPartFormData(Map<String, ?> param) {
        // LinkedHashMap keeps the caller map's iteration order within text parts and within file
        // parts.
        Map<String, List<String>> primitivePair = new LinkedHashMap<>();
        Map<String, List<FileWrapper>> octetPair = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : param.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // A single String becomes a one-element list.
            if (value instanceof String) {
                primitivePair.put(key, Arrays.asList(value.toString()));
            } else if (value instanceof File) {
                File file = (File) value;
                octetPair.put(key, Arrays.asList(new FileWrapper(file, file.getName(), getMimeType(file.getName()))));
            } else if (value instanceof FileWrapper) {
                octetPair.put(key, Arrays.asList((FileWrapper) value));
            } else if (value instanceof List && ((List) value).size() > 0) {
                //以列表第一个元素的类型判断整个列表的类型
                List coll = ((List) value);
                // The first element decides the type of the whole list. Empty lists, and values of
                // types not tested here such as numbers, produce no part.
                Object sample = coll.get(0);
                if (sample instanceof String) {
                    primitivePair.put(key, coll);
                } else if (sample instanceof File) {
                    List<FileWrapper> tmpColl = new ArrayList<>();
                    // Each element is cast to File while looping, so a list that starts with a
                    // File must hold only Files.
                    for (File file : (List<File>) coll) {
                        tmpColl.add(new FileWrapper(file, file.getName(), getMimeType(file.getName())));
                    }
                    octetPair.put(key, tmpColl);
                } else if (sample instanceof FileWrapper) {
                    octetPair.put(key, coll);
                }
            }
        }
        // first holds the text parts and second the file parts. Writers emit all text parts before
        // any file part.
        return new Pair<>(primitivePair, octetPair);
    }

    /**
     * Copies the file in bufferSize chunks. It closes the file but leaves the target stream open
     * for the caller.
     */
    private void readFileToOutputStream(OutputStream outputStream, File file, int bufferSize) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file), bufferSize);
        try {
            int b;
            byte buffer[] = new byte[bufferSize];
            while ((b = bufferedInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, b);
            }
        } finally {
            closeIO(bufferedInputStream);
        }
    }

    /**
     * Wraps the array in a stream so the same chunked copy loop can be used. The target stream
     * stays open.
     */
    private void writeBytesToOutputStream(OutputStream outputStream, byte[] bytes, int bufferSize) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new ByteArrayInputStream(bytes), bufferSize);
        try {
            int b;
            byte buffer[] = new byte[bufferSize];
            while ((b = bufferedInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, b);
            }
        } finally {
            closeIO(bufferedInputStream);
        }
    }

    /**
     * Reads until end of stream and does not close the input, which getResponse closes. Closing a
     * ByteArrayOutputStream has no effect.
     */
    private byte[] readBytesFromInputStream(InputStream inputStream, int bufferSize) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bufferSize);
        try {
            int b;
            byte buffer[] = new byte[bufferSize];
            while ((b = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, b);
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            closeIO(byteArrayOutputStream);
        }
    }

    /**
     * Closing the buffered stream flushes its last chunk to the file. The input stream is left for
     * the caller to close.
     */
    private void writeFileFromInputStream(File destFile, InputStream inputStream, int bufferSize) throws IOException {
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destFile), bufferSize);
        try {
            int b;
            byte buffer[] = new byte[bufferSize];
            while ((b = inputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, b);
            }
        } finally {
            closeIO(bufferedOutputStream);
        }
    }

    /**
     * Close failures are printed and not rethrown, so they never hide the result or the exception
     * already in flight.
     */
    private void closeIO(InputStream inputStream) {
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For a buffered or fixed-length stream, close also flushes. A failure there is printed and
     * not rethrown.
     */
    private void closeIO(OutputStream outputStream) {
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the platform default on each call, so a default changed later is still used.
     */
    private static class DefaultHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Wraps the platform TLS socket factory and limits every socket it creates to the protocols in
     * PROTOCOL_ARRAY.
     */
    private static class DefaultSSLSocketFactory extends SSLSocketFactory {
        private static String PROTOCOL_ARRAY[];

        static {
            // Candidate protocols. Only those the socket also supports are enabled.
            PROTOCOL_ARRAY = new String[]{"TLSv1.2", "TLSv1.3"};
        }

        private SSLSocketFactory mFactory;

        DefaultSSLSocketFactory() {
            try {
                // init with null key and trust managers uses the platform defaults, so
                // certificates are checked against the system trust store.
                SSLContext context = SSLContext.getInstance("TLS");
                //使用系统默认的证书校验
                context.init(null, null, new SecureRandom());
                mFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                // A failure to obtain or set up the TLS context is turned into an AssertionError.
                throw new AssertionError();
            }
        }

        @Override
        public String[] getDefaultCipherSuites() {
            // Cipher suites are left as the wrapped factory reports them. Only protocols are
            // adjusted.
            return mFactory.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return mFactory.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // Layers TLS over an already connected socket, as used when tunnelling through a
            // proxy.
            Socket ssl = mFactory.createSocket(socket, host, port, autoClose);
            setSupportProtocolAndCipherSuites(ssl);
            return ssl;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            Socket ssl = mFactory.createSocket(host, port);
            setSupportProtocolAndCipherSuites(ssl);
            return ssl;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            Socket ssl = mFactory.createSocket(host, port, localHost, localPort);
            setSupportProtocolAndCipherSuites(ssl);
            return ssl;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            Socket ssl = mFactory.createSocket(host, port);
            setSupportProtocolAndCipherSuites(ssl);
            return ssl;
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            Socket ssl = mFactory.createSocket(address, port, localAddress, localPort);
            setSupportProtocolAndCipherSuites(ssl);
            return ssl;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket. Protocols are set now, before any handshake.
            Socket ssl = mFactory.createSocket();
            setSupportProtocolAndCipherSuites(ssl);
            return ssl;
        }

        /**
         * If a socket supports TLSv1, TLSv1.1 and TLSv1.2, only TLSv1.2 is enabled. Sockets that
         * are not SSLSocket are returned unchanged.
         */
        private void setSupportProtocolAndCipherSuites(Socket socket) {
            if (socket instanceof SSLSocket) {
                SSLSocket sslSocket = (SSLSocket) socket;
                List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
                List<String> enabled = new ArrayList<>();
                for (String protocol : PROTOCOL_ARRAY) {
                    if (supported.contains(protocol)) {
                        enabled.add(protocol);
                    }
                }
                sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
            }
        }
    }
}
