package com.vc.launcher.logging

private const val DEBUG_LOGGING_ENV = "VC_LAUNCHER_DEBUG_LOGGING"

/**
 * Reads the environment on each call: `VC_LAUNCHER_DEBUG_LOGGING=true` turns debug logging on; unset
 * or any other value leaves it off.
 */
fun isLauncherDebugLoggingEnabled(): Boolean =
    System.getenv(DEBUG_LOGGING_ENV)?.trim().equals("true", ignoreCase = true)

/**
 * Writes tagged lines to standard error. Debug lines appear only while debug logging is on; the
 * message lambdas run only when their line is written.
 */
object LauncherLogger {
    fun d(tag: String, message: () -> String) {
        if (isLauncherDebugLoggingEnabled()) System.err.println("D/$tag: ${message()}")
    }

    fun w(tag: String, throwable: Throwable? = null, message: () -> String) {
        System.err.println("W/$tag: ${message()}")
        throwable?.printStackTrace()
    }
}
