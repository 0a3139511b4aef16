/*
 * Receives a response either as a typed result or as raw bytes; HttpSender delivers raw bytes via
 * onBytes.
 */
package com.elbeto.sdk.http;

public interface ResponseCallback<T> {
	public void onResult(T response);

	void onBytes(byte[] bytes);
}
