@file:JvmName("ExceptionsKt")
@file:JvmMultifileClass

package kotlin

import java.io.PrintWriter
import java.io.StringWriter
import kotlin.internal.PlatformImplementationsKt

/**
 * Hands the specified exception to the platform implementation for this throwable,
 * unless it is this throwable itself.
 */
public fun Throwable.a(exception: Throwable) {
    // Only the identical instance is skipped; an equal but distinct throwable is still handed on.
    if (this !== exception) {
        PlatformImplementationsKt.a.a(this, exception)
    }
}

/**
 * Returns the output of [Throwable.printStackTrace] for this throwable as a string.
 */
public fun Throwable.b(): String {
    val sw = StringWriter()
    val pw = PrintWriter(sw)
    printStackTrace(pw)
    // Flush so text buffered in the PrintWriter reaches the StringWriter before it is read.
    pw.flush()
    return sw.toString()
}
