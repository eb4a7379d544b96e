package com.vc.launcher.secrets

object VCLauncherSecrets {
    /** The key sent as `X-API-KEY`, read from `VC_LAUNCHER_API_KEY`; no key is built in. */
    val API_KEY: String
        get() = System.getenv("VC_LAUNCHER_API_KEY").orEmpty()
}
