// Stand-in for the launcher's backend, which can't be had here: a small working server for the
// endpoints that the API calls, built from releases.csv and the artifact files beside it. See
// README.md.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Serves on 127.0.0.1 at [port] (0 picks a free one). Every request must carry [apiKey] as
 * `X-API-KEY`, else it gets 401.
 */
class StandInBackend(private val dir: File, private val apiKey: String, port: Int = 0) : AutoCloseable {

    private class Release(
        val version: String,
        val versionCode: Long,
        val syncRevision: Int,
        val manufacturer: String,
        val file: File,
    )

    private val releases = File(dir, "releases.csv").readLines().drop(1).filter { it.isNotBlank() }.map { line ->
        val (version, versionCode, syncRevision, manufacturer, file) = line.split(",").map { it.trim() }
        Release(version, versionCode.toLong(), syncRevision.toInt(), manufacturer, File(dir, file))
    }

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange -> exchange.use { handle(it) } }
        start()
    }

    val baseUrl: String = "http://127.0.0.1:${server.address.port}/"

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestHeaders.getFirst("X-API-KEY") != apiKey) {
            return exchange.send(401, """{"message":"Missing or wrong X-API-KEY"}""")
        }
        val path = exchange.requestURI.rawPath.removePrefix("/").split("/").map { URLDecoder.decode(it, "UTF-8") }
        when {
            exchange.requestMethod != "GET" -> exchange.send(405, """{"message":"Only GET is served"}""")
            path == listOf("api", "v1", "sync-state", "software-release") ->
                exchange.send(200, buildJsonObject { put("revision", releases.maxOf { it.syncRevision }) }.toString())
            path.size == 7 && path.take(4) == listOf("api", "v1", "app-update", "info") -> {
                val from = path[5].toIntOrNull()
                val to = path[6].toIntOrNull()
                if (from == null || to == null) return exchange.send(400, """{"message":"Revisions must be numbers"}""")
                val release = releases
                    .filter { it.manufacturer == path[4] && it.syncRevision > from && it.syncRevision <= to }
                    .maxByOrNull { it.syncRevision }
                    ?: return exchange.sendResponseHeaders(204, -1)
                exchange.send(200, buildJsonObject {
                    put("version", release.version)
                    put("versionCode", release.versionCode)
                    put("downloadUrl", "${baseUrl}artifacts/${release.file.name}")
                    put("digest", sha256(release.file.readBytes()))
                    put("syncRevision", release.syncRevision)
                }.toString())
            }
            path.size == 2 && path[0] == "artifacts" && releases.any { it.file.name == path[1] } ->
                sendArtifact(exchange, File(dir, path[1]).readBytes())
            else -> exchange.send(404, """{"message":"Not found"}""")
        }
    }

    /** Honours `Range: bytes=N-` with 206 and the rest of the file; no Range gives the whole file. */
    private fun sendArtifact(exchange: HttpExchange, bytes: ByteArray) {
        val range = exchange.requestHeaders.getFirst("Range") ?: return exchange.send(200, bytes, "application/octet-stream")
        val start = Regex("""bytes=(\d+)-""").matchEntire(range.trim())?.groupValues?.get(1)?.toLongOrNull()
        if (start == null || start >= bytes.size) {
            exchange.responseHeaders.add("Content-Range", "bytes */${bytes.size}")
            return exchange.sendResponseHeaders(416, -1)
        }
        exchange.responseHeaders.add("Content-Range", "bytes $start-${bytes.size - 1}/${bytes.size}")
        exchange.send(206, bytes.copyOfRange(start.toInt(), bytes.size), "application/octet-stream")
    }

    private fun HttpExchange.send(status: Int, body: String) = send(status, body.toByteArray(), "application/json")

    private fun HttpExchange.send(status: Int, body: ByteArray, contentType: String) {
        responseHeaders.add("Content-Type", contentType)
        sendResponseHeaders(status, body.size.toLong())
        responseBody.write(body)
    }

    private fun sha256(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}

/** Arguments: the port (default 0, a free one) and the data folder (default stubs/backend). */
fun main(args: Array<String>) {
    val apiKey = System.getenv("VC_LAUNCHER_API_KEY") ?: error("Set VC_LAUNCHER_API_KEY to the key the stand-in accepts")
    val backend = StandInBackend(File(args.getOrElse(1) { "stubs/backend" }), apiKey, args.getOrElse(0) { "0" }.toInt())
    println("Stand-in backend at ${backend.baseUrl}")
}
