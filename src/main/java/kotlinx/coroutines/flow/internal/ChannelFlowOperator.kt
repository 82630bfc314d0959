package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.ThreadContextKt

/**
 * Operator node in the flow chain over the upstream flow [d].
 */
internal abstract class ChannelFlowOperator<S, T>(
    capacity: Int,
    context: CoroutineContext,
    onBufferOverflow: BufferOverflow,
    @JvmField public val d: Flow<S>
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    // Collects the upstream into the given collector
    public abstract suspend fun k(collector: FlowCollector<T>)

    /*
     * For capacity -3 the upstream is collected directly when the context does not change
     * or keeps the same interceptor. Otherwise, it falls back to the general purpose "collect" method.
     */
    final override suspend fun collect(collector: FlowCollector<T>) {
        // Only capacity -3 can skip the general path; any other value goes straight to
        // super.collect.
        if (b == -3) {
            val collectContext = coroutineContext
            // If a adds nothing new to the collector's context, the sum equals it and collection
            // runs in place.
            val newContext = collectContext + a
            // same context: collect in place
            if (newContext == collectContext) {
                return k(collector)
            }
            // same interceptor: switch the context without dispatching
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                val currentContext = coroutineContext
                // SendingCollector and NopCollector are passed as they are; any other collector is
                // wrapped with the caller's context.
                val newCollector = if (collector !is SendingCollector<*> && collector !is NopCollector)
                    UndispatchedContextCollector(collector, currentContext) else collector
                // invoke k(newCollector) in the new context
                ChannelFlowKt.a(newContext, newCollector, ThreadContextKt.b(newContext)) { value: FlowCollector<T> ->
                    k(value)
                }
                return
            }
        }
        // Reached for other capacities and whenever the interceptor differs.
        super.collect(collector)
    }

    final override suspend fun g(scope: ProducerScope<T>) {
        // Upstream values are sent into the producer scope.
        k(SendingCollector(scope))
    }

    final override fun toString(): String = "$d -> ${super.toString()}"
}
