/*
 * Keeps the raw bytes from onBytes and, in onResult, decodes them as UTF-8 and passes the text to
 * parse; with no stored bytes, parse gets an empty string.
 */
package com.elbeto.sdk.union.base;

import com.elbeto.sdk.http.ResponseCallback;

import java.nio.charset.StandardCharsets;

/**
 * 接口返回解析：保存返回的数据，{@link #onResult(Object)}时解析到结果对象中。
 */
public abstract class BaseParser<T> implements ResponseCallback<T> {
    private byte[] bytes;

    @Override
    public void onBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public void onResult(T response) {
        parse(response, bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8));
    }

    protected abstract void parse(T response, String result);
}
