/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: it sends the request or
 * downloads the file on a thread of its own, with the JDK's HttpURLConnection, and calls back on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing, whereas xUtils 2 returns an HttpHandler that lets the caller cancel; each
     * call here also starts a new thread rather than using the library's thread pool.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<String> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copy(open(method, url), out, -1, null);
                    succeed(callBack, out.toString(StandardCharsets.UTF_8.name()));
                } catch (Exception e) {
                    fail(callBack, e);
                }
            }
        }).start();
    }

    /**
     * Returns nothing, unlike xUtils 2, whose download gives a cancellable HttpHandler.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = open(HttpRequest.HttpMethod.GET, url);
                    try (OutputStream out = new FileOutputStream(target)) {
                        copy(connection, out, connection.getContentLengthLong(), callBack);
                    }
                    succeed(callBack, new File(target));
                } catch (Exception e) {
                    fail(callBack, e);
                }
            }
        }).start();
    }

    private static HttpURLConnection open(HttpRequest.HttpMethod method, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method.name());
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (connection.getResponseCode() >= 300) {
            throw new IOException("status " + connection.getResponseCode() + " for " + url);
        }
        return connection;
    }

    private static void copy(HttpURLConnection connection, OutputStream out, final long total,
                             final RequestCallBack<?> progress) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            long current = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                if (progress != null) {
                    final long loaded = current;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.onLoading(total, loaded, false);
                        }
                    });
                }
            }
        }
    }

    private static <T> void succeed(final RequestCallBack<T> callBack, final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private static void fail(final RequestCallBack<?> callBack, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
            }
        });
    }
}
