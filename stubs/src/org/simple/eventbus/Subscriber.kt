// STAND-IN for AndroidEventBus (org.simple.eventbus), which no registry serves: marks a method that
// receives the events posted under its tag.
package org.simple.eventbus

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Subscriber(val tag: String = "")
