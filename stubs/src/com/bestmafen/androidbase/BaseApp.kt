// STAND-IN for the androidbase library (com.bestmafen.androidbase), which no registry serves: the
// Application base class that keeps the running instance.
package com.bestmafen.androidbase

import android.app.Application

open class BaseApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: BaseApp
    }
}
