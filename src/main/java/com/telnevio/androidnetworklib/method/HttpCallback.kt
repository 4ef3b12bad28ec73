package com.telnevio.androidnetworklib.method

/**
 * Takes the outcome of one request, on the main thread: handleResponse with the answer's data
 * (null when the server sent none) or handleError with the reason. By default these hand on to
 * onSuccess, for data, and onFailed.
 */
abstract class HttpCallback<T> {

    open fun handleResponse(result: T?) {
        if (result != null) onSuccess(result) else onFailed("no data")
    }

    open fun handleError(error: String) {
        onFailed(error)
    }

    open fun onSuccess(data: T) {}

    open fun onFailed(message: String) {}
}
