@file:JvmName("LazyKt")
@file:JvmMultifileClass

package kotlin

/**
 * Creates a new [UnsafeLazyImpl] that uses the specified [initializer] function to compute
 * its value, starting out uninitialized.
 */
public fun <T> a(initializer: () -> T): Lazy<T> {
    // The value starts as the shared uninitialized marker; the initializer is stored alongside it.
    val uninitialized = UNINITIALIZED_VALUE.a
    val impl = UnsafeLazyImpl<T>()
    impl.a = initializer
    impl.b = uninitialized
    return impl
}

/**
 * Creates a new [SynchronizedLazyImpl] that uses the specified [initializer] function to compute
 * its value.
 */
public fun <T> b(initializer: () -> T): Lazy<T> = SynchronizedLazyImpl(initializer)
