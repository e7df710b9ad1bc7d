// Stand-in for the media API that the video player fetches from (embed templates, mixes, content
// and its media files, the ad tags of an ad unit and the VAST documents they name, tracking pixels);
// the real backend can't be had. It serves the JSON, XML and media files of a data folder
// (stubs/mediaapi/data), with "{{base}}" in them replaced by this server's own URL, keeps and prints
// each tracking ping it receives (its payload decoded), and listens on 127.0.0.1 only. The player is pointed at it through the system
// property green.video.api.url (app.network.ApiClient.API_URL_PROPERTY).
package mediaapi

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

class MediaApiServer(private val dataDir: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The tracking pixels requested so far, in order: path and query as sent. */
    val trackingPings: MutableList<String> = CopyOnWriteArrayList()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
    }

    fun start(): MediaApiServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.split('/').filter { it.isNotEmpty() }
        val file: File? = when {
            // /cv/{licenseKey}/{embedId}
            path.size == 3 && path[0] == "cv" -> json("embeds", path[2])
            // /api/v1/mixes/{licenseKey}/{mixId}
            path.size == 5 && path.take(3) == listOf("api", "v1", "mixes") -> json("mixes", path[4])
            // /api/v1/content/{contentId}, only with a license key
            path.size == 4 && path.take(3) == listOf("api", "v1", "content") ->
                if (exchange.requestHeaders.getFirst("x-dl8-licensekey").isNullOrEmpty()) return send(exchange, 401, ByteArray(0), "text/plain")
                else json("content", path[3])
            path.size == 2 && path[0] == "media" -> File(dataDir, "media/${path[1]}").takeIf { it.isFile }
            // /vaw/{adUnit}: the ad tags of an ad unit (the player's parameters in the query)
            path.size == 2 && path[0] == "vaw" -> json("adunits", path[1])
            // /vast/{adId}.xml
            path.size == 2 && path[0] == "vast" -> File(dataDir, "vast/${path[1]}").takeIf { it.isFile && it.name.endsWith(".xml") }
            // {trackingEndpoint}/{licenseKey}/v-{version}.gif
            path.lastOrNull()?.let { it.startsWith("v-") && it.endsWith(".gif") } == true -> {
                trackingPings.add("${exchange.requestURI.path}?${exchange.requestURI.rawQuery}")
                val payload = exchange.requestURI.rawQuery?.split('&')?.firstOrNull { it.startsWith("i=") }?.drop(2)
                println("tracking ping ${exchange.requestURI.path} ${payload?.let { String(Base64.getDecoder().decode(it)) }}")
                return send(exchange, 200, ByteArray(0), "image/gif")
            }
            else -> null
        }
        when {
            file == null -> send(exchange, 404, ByteArray(0), "text/plain")
            file.name.endsWith(".json") -> send(exchange, 200, file.readText().replace("{{base}}", baseUrl).toByteArray(), "application/json")
            file.name.endsWith(".xml") -> send(exchange, 200, file.readText().replace("{{base}}", baseUrl).toByteArray(), "application/xml")
            else -> send(exchange, 200, file.readBytes(), "audio/wav")
        }
    }

    private fun json(kind: String, id: String) = File(dataDir, "$kind/$id.json").takeIf { it.isFile }

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }

    companion object {
        /** Runs the server: arguments are the port (default 8080) and the data folder. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = MediaApiServer(File(args.getOrElse(1) { "stubs/mediaapi/data" }), args.getOrNull(0)?.toInt() ?: 8080).start()
            println("media API stand-in at ${server.baseUrl}")
        }
    }
}
