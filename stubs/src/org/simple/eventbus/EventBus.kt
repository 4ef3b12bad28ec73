// STAND-IN for AndroidEventBus (org.simple.eventbus), which no registry serves: registered objects'
// @Subscriber(tag) methods receive, on the main thread, the events posted under their tag whose
// type their one parameter takes.
package org.simple.eventbus

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Method

class EventBus {
    private val mSubscribers = LinkedHashMap<Any, List<Method>>()
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }

    fun register(subscriber: Any) {
        mSubscribers[subscriber] = subscriber.javaClass.methods.filter {
            it.isAnnotationPresent(Subscriber::class.java) && it.parameterTypes.size == 1
        }
    }

    fun unregister(subscriber: Any) {
        mSubscribers.remove(subscriber)
    }

    fun post(event: Any, tag: String) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post { post(event, tag) }
            return
        }
        for ((subscriber, methods) in mSubscribers.entries.toList()) {
            methods.filter { it.getAnnotation(Subscriber::class.java)!!.tag == tag && takes(it.parameterTypes[0], event) }
                .forEach { it.invoke(subscriber, event) }
        }
    }

    private fun takes(type: Class<*>, event: Any) =
        type.isInstance(event) || (type.isPrimitive && type.kotlin.javaObjectType.isInstance(event))

    companion object {
        private val sDefault = EventBus()

        @JvmStatic
        fun getDefault() = sDefault
    }
}
