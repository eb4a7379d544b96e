package com.vc.launcher.coroutines

import kotlin.coroutines.cancellation.CancellationException

/** Rethrows a coroutine cancellation, so that it is never reported as an ordinary failure. */
fun Throwable.rethrowIfCancellation() {
    if (this is CancellationException) throw this
}
