/*
 * Runs one update check end to end: it reads the backend's current sync revision, asks for the
 * release between the given revision and that one, then downloads the release's artifact into the
 * file and compares the file's SHA-256 with the release digest. Each step stops early when it gets
 * an error or no update. The download resumes from the bytes already in the file, and the HTTP
 * client is closed in `finally` whatever the outcome.
 */
package com.vc.launcher.example

import com.vc.launcher.network.di.NetworkModule
import com.vc.launcher.network.utils.handleApiResponse
import com.vc.launcher.network.utils.isAppUpdateInfoNoContentResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HttpStatusCode
import io.ktor.utils.io.jvm.javaio.copyTo
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking

/**
 * Plays the launcher's part through the public API. Arguments: the base URL, the sync revision the
 * launcher has (default 0) and the file to download to (default launcher-artifact.bin), which is
 * resumed from the bytes already in it.
 */
fun main(args: Array<String>) = runBlocking {
    val network = NetworkModule(baseUrl = args[0])
    val syncRevisionFrom = args.getOrElse(1) { "0" }.toInt()
    val file = File(args.getOrElse(2) { "launcher-artifact.bin" })
    try {
        // onError prints and returns null, which emits nothing, so firstOrNull gives null and the
        // run ends without a revision.
        val revision = network.softwareReleaseSyncRemoteDataSource.getSoftwareReleaseSyncStateVersion()
            .handleApiResponse(network.json, onSuccess = { it.revision }, onError = { println("Error: ${it.message}"); null })
            .firstOrNull() ?: return@runBlocking
        println("Current sync revision: $revision")

        val response = network.softwareReleasePackageRemoteDataSource
            .getSoftwareReleasePackageBetweenSyncRevisions(syncRevisionFrom = syncRevisionFrom, syncRevisionTo = revision)
        // This is checked before handleApiResponse, so a reply with no release in range is
        // reported as no update instead of passing through onError as an error.
        if (response.isAppUpdateInfoNoContentResponse()) {
            println("No update between sync revisions $syncRevisionFrom and $revision")
            return@runBlocking
        }
        val release = response
            .handleApiResponse(network.json, onSuccess = { it }, onError = { println("Error: ${it.message}"); null })
            .firstOrNull() ?: return@runBlocking
        println("Release ${release.version} (${release.versionCode}) at sync revision ${release.syncRevision}: ${release.downloadUrl}")

        // A missing or empty file has length 0 and gives null, which downloads the whole artifact.
        // A file already holding 300 bytes asks for the rest from byte 300.
        val byteRangeStart = file.length().takeIf { it > 0 }
        network.softwareReleasePackageRemoteDataSource.downloadApplicationArtifact(release.downloadUrl, byteRangeStart)
            .execute { reply ->
                println("Download from byte ${byteRangeStart ?: 0}: ${reply.status}")
                if (reply.status == HttpStatusCode.OK || reply.status == HttpStatusCode.PartialContent) {
                    // The file is appended to only on 206. A 200 carries the whole artifact, so
                    // the file is overwritten from the start. Any other status writes nothing.
                    FileOutputStream(file, reply.status == HttpStatusCode.PartialContent).use { reply.bodyAsChannel().copyTo(it) }
                }
            }
        // The whole file is read into memory and hashed as lowercase hex, the same form the
        // release digest is compared against.
        val digest = MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
        println("Downloaded ${file.length()} bytes to $file; digest ${if (digest == release.digest) "matches" else "does not match"}")
    } finally {
        network.httpClient.close()
    }
}
