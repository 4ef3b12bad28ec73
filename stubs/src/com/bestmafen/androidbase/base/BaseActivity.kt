// STAND-IN for the androidbase library (com.bestmafen.androidbase), which no registry serves: an
// activity that shows layoutId(), reads its "mArg0".."mArg3" extras, registers with the event bus
// when initEvent() says so, then runs init and initView.
package com.bestmafen.androidbase.base

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import org.simple.eventbus.EventBus
import java.io.Serializable

abstract class BaseActivity : AppCompatActivity() {
    lateinit var mContext: Context
    var mArg0 = ""
    var mArg1 = 0
    var mArg2: Parcelable? = null
    var mArg3: Serializable? = null

    abstract fun layoutId(): Int

    open fun init(savedInstanceState: Bundle?) {}

    open fun initView() {}

    open fun initEvent() = false

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        intent.extras?.let {
            mArg0 = it.getString("mArg0") ?: ""
            mArg1 = it.getInt("mArg1")
            mArg2 = it.getParcelable("mArg2")
            mArg3 = it.getSerializable("mArg3")
        }
        setContentView(layoutId())
        if (initEvent()) EventBus.getDefault().register(this)
        init(savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        if (initEvent()) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
