/*
 * One-method callback; a caller passing only the result leaves params an empty array.
 */
package com.libwork.libcommon;

public interface ResultCallback<T> {
	void onResult(T param, String... params);
}
