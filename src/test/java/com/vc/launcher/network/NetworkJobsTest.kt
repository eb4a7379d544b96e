package com.vc.launcher.network

import backend.StandInBackend
import com.skydoves.sandwich.ApiResponse
import com.vc.launcher.network.di.NetworkModule
import com.vc.launcher.network.model.ErrorResponse
import com.vc.launcher.network.remote.sync.model.RevisionRemoteModel
import com.vc.launcher.network.remote.software_release_package.model.SoftwareReleasePackageRemoteModel
import com.vc.launcher.network.utils.handleApiResponse
import com.vc.launcher.network.utils.isAppUpdateInfoNoContentResponse
import io.ktor.client.call.body
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpStatusCode
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Each job, through NetworkModule, against the stand-in backend on a loopback port. */
class NetworkJobsTest {
    /**
     * This path is relative, so the tests must run with the project root as the working directory.
     */
    private val data = File("stubs/backend")
    private val backend = StandInBackend(data, System.getenv("VC_LAUNCHER_API_KEY"))
    private val network = NetworkModule(backend.baseUrl)
    private val artifact = File(data, "launcher-1.2.0.bin").readBytes()
    private val artifactUrl = "${backend.baseUrl}artifacts/launcher-1.2.0.bin"

    /**
     * The client is closed before the server it talks to is stopped.
     */
    @AfterEach
    fun close() {
        network.httpClient.close()
        backend.close()
    }

    /**
     * The body is read inside execute because a streamed response can only be read within that
     * block.
     */
    private suspend fun HttpStatement.fetch() = execute { it.status to it.body<ByteArray>() }

    @Test
    fun `the current sync revision comes from the data source and the API alike`() = runBlocking {
        // The backend answers with the highest sync revision in its releases list, so 5 depends on
        // that data file.
        val expected = ApiResponse.Success(RevisionRemoteModel(5))
        assertEquals(expected, network.softwareReleaseSyncRemoteDataSource.getSoftwareReleaseSyncStateVersion())
        assertEquals(expected, network.api.getSoftwareReleaseSyncStateVersion())
    }

    @Test
    fun `the package between two revisions is the newest in range, and none is 204`() = runBlocking {
        val source = network.softwareReleasePackageRemoteDataSource
        // The backend keeps releases with a sync revision above 1 and at most 3 and takes the
        // highest of them, here 1.1.0 at revision 3.
        val found = source.getSoftwareReleasePackageBetweenSyncRevisions(syncRevisionFrom = 1, syncRevisionTo = 3)
        val release = (found as ApiResponse.Success<SoftwareReleasePackageRemoteModel>).data
        assertEquals("1.1.0" to 3, release.version to release.syncRevision)
        assertEquals("${backend.baseUrl}artifacts/launcher-1.1.0.bin", release.downloadUrl)
        assertFalse(found.isAppUpdateInfoNoContentResponse())

        // The range above 5 and at most 5 is empty, so the backend replies 204 and this counts as
        // no content.
        assertTrue(source.getSoftwareReleasePackageBetweenSyncRevisions(syncRevisionFrom = 5, syncRevisionTo = 5).isAppUpdateInfoNoContentResponse())
        // The space is path-encoded, so the manufacturer stays one segment and the server finds no release.
        assertTrue(source.getSoftwareReleasePackageBetweenSyncRevisions("NO SUCH", 0, 5).isAppUpdateInfoNoContentResponse())
    }

    @Test
    fun `downloadApplicationArtifact streams the whole artifact or the rest from an offset`() = runBlocking {
        val source = network.softwareReleasePackageRemoteDataSource
        // A null offset sends no range, so the reply is 200 with every byte.
        val (status, whole) = source.downloadApplicationArtifact(artifactUrl, null).fetch()
        assertEquals(HttpStatusCode.OK, status)
        assertArrayEquals(artifact, whole)

        // The check expects exactly bytes 100 to the end, so the offset has to reach the server as
        // the start of the range.
        val (resumedStatus, rest) = source.downloadApplicationArtifact(artifactUrl, 100).fetch()
        assertEquals(HttpStatusCode.PartialContent, resumedStatus)
        assertArrayEquals(artifact.copyOfRange(100, artifact.size), rest)
    }

    @Test
    fun `downloadApp joins a relative URL to the base URL and passes the range on`() = runBlocking {
        // A relative path is resolved against the module's base URL.
        val (status, whole) = network.api.downloadApp("artifacts/launcher-1.2.0.bin", null).fetch()
        assertEquals(HttpStatusCode.OK, status)
        assertArrayEquals(artifact, whole)

        // An absolute URL is used as it is, and the range string is passed through unchanged.
        val (resumedStatus, rest) = network.api.downloadApp(artifactUrl, "bytes=700-").fetch()
        assertEquals(HttpStatusCode.PartialContent, resumedStatus)
        assertArrayEquals(artifact.copyOfRange(700, artifact.size), rest)
    }

    @Test
    fun `an HTTP error reaches onError as the decoded error body`() = runBlocking {
        // The backend accepts only "another-key", so every request from this module gets a 401
        // with a JSON error body.
        StandInBackend(data, "another-key").use { other ->
            val otherNetwork = NetworkModule(other.baseUrl)
            // onSuccess returns null and emits nothing, so the list holds only what onError
            // produced.
            val errors = otherNetwork.softwareReleaseSyncRemoteDataSource.getSoftwareReleaseSyncStateVersion()
                .handleApiResponse<RevisionRemoteModel, ErrorResponse?>(otherNetwork.json, onSuccess = { null }, onError = { it })
                .toList()
            assertEquals(listOf(ErrorResponse(message = "Missing or wrong X-API-KEY")), errors)
            otherNetwork.httpClient.close()
        }
    }

    @Test
    fun `debug logging shows request and response headers with the API key masked`() = runBlocking {
        val log = ByteArrayOutputStream()
        val stderr = System.err
        // Standard error is replaced by an autoflushing stream and restored in `finally`, so a
        // failing call can't leave it redirected.
        System.setErr(PrintStream(log, true))
        try {
            network.api.getSoftwareReleaseSyncStateVersion()
        } finally {
            System.setErr(stderr)
        }
        val text = log.toString()
        // The D/ prefix matches the format of LauncherLogger.d, which writes only while
        // VC_LAUNCHER_DEBUG_LOGGING is true.
        assertTrue(text.contains("D/Ktor: REQUEST: ${backend.baseUrl}api/v1/sync-state/software-release"), text)
        assertTrue(text.contains("D/Ktor: RESPONSE: 200 OK"), text)
        assertTrue(text.contains("X-API-KEY: ***"), text)
        // The raw key must not appear anywhere in the log, not just in the masked header line.
        assertFalse(text.contains(System.getenv("VC_LAUNCHER_API_KEY")), text)
    }
}
