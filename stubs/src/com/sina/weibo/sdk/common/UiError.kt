// STAND-IN for the Weibo SDK's error type (com.sina.weibo.sdk.common), a sign-in service no
// registry serves: why a sign-in failed.
package com.sina.weibo.sdk.common

class UiError(val errorCode: Int, val errorMessage: String?)
