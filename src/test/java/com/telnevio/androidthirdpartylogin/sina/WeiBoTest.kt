/*
 * Runs WeiBo's login against a Robolectric activity and checks which callback each returned result
 * produces: token and uid for an OK result carrying both extras, cancel for a canceled result, and
 * an error message for an OK result with an empty Intent.
 */
package com.telnevio.androidthirdpartylogin.sina

import android.app.Activity
import android.content.Intent
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.telnevio.androidthirdpartylogin.ThirdPartyCallback
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WeiBoTest {
    /** Every callback call, as "name arg1 arg2". */
    private val heard = mutableListOf<String>()
    /**
     * Records each call in heard, so the assertions check both which callbacks ran and in what
     * order.
     */
    private val callback = object : ThirdPartyCallback {
        override fun onSuccess(token: String?, uid: String?) {
            heard += "onSuccess $token $uid"
        }

        override fun onError(message: String?) {
            heard += "onError $message"
        }

        override fun onCancel() {
            heard += "onCancel"
        }
    }
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // setup() takes the activity through its lifecycle before WeiBo.init receives it.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        WeiBo.init(activity)
    }

    private fun loginAndReturn(resultCode: Int, data: Intent?) {
        WeiBo.login(activity, callback)
        WeiBo.onActivityResult(activity, WBAPIFactory.REQUEST_CODE, resultCode, data)
    }

    @Test
    fun loginReportsTheTokenOfTheForwardedResult() {
        val data = Intent().putExtra(WBAPIFactory.EXTRA_ACCESS_TOKEN, "t0k3n").putExtra(WBAPIFactory.EXTRA_UID, "42")
        loginAndReturn(Activity.RESULT_OK, data)
        assertEquals(listOf("onSuccess t0k3n 42"), heard)
    }

    @Test
    fun loginReportsCancelAndError() {
        loginAndReturn(Activity.RESULT_CANCELED, null)
        // This is the second login in the same test, and heard still holds the earlier onCancel,
        // so the expected list contains both calls.
        loginAndReturn(Activity.RESULT_OK, Intent())
        assertEquals(listOf("onCancel", "onError sign-in failed"), heard)
    }
}
