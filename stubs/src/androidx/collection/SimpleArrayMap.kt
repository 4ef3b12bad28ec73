// STAND-IN for androidx.collection's SimpleArrayMap (not on Maven Central): a map with the
// members utilcodex's LogUtils calls.
package androidx.collection

open class SimpleArrayMap<K, V> {
    private val mMap = HashMap<K, V>()

    fun get(key: K): V? = mMap[key]

    fun put(key: K, value: V): V? = mMap.put(key, value)

    fun isEmpty() = mMap.isEmpty()
}
