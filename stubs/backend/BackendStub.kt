/*
 * Stand-in for the SDK's back end, for the tests and the example; not part of the library.
 * A small HTTP server (the JDK's own) on a free local port. It accepts only the SDK tokens it was
 * started with (others get 401 with a JSON message), stores each tracked event under its lock id
 * for events() to read, and answers a malformed body with 400. Every call is recorded in calls.
 */
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class BackendStub(private val tokens: Set<String>) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val events = ConcurrentHashMap<String, JsonArray>()

    /** Each call as "METHOD path status", in order. */
    val calls: MutableList<String> = CopyOnWriteArrayList()

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val lockId = Regex("/locks/([^/]+)/events").matchEntire(path)?.groupValues?.get(1)
            when {
                exchange.requestMethod == "POST" && path == "/sdk/authenticate" -> authenticate(exchange)
                exchange.requestMethod == "POST" && lockId != null -> track(exchange, lockId)
                else -> exchange.answer(404, message("Not found"))
            }
        }
    }

    fun start(): BackendStub = apply { server.start() }

    fun stop() = server.stop(0)

    fun events(lockId: String): JsonArray = events[lockId]?.deepCopy() ?: JsonArray()

    private fun authenticate(exchange: HttpExchange) {
        val token = exchange.body()?.get("token")?.takeIf { it.isJsonPrimitive }?.asString
        when (token) {
            null -> exchange.answer(400, message("Malformed body"))
            in tokens -> exchange.answer(200, "{}")
            else -> exchange.answer(401, message("Invalid SDK token"))
        }
    }

    private fun track(exchange: HttpExchange, lockId: String) {
        val event = exchange.body()?.get("event")?.takeIf { it.isJsonObject }?.asJsonObject
        if (event == null || !event.has("eventName") || !event.has("date")) {
            exchange.answer(400, message("Malformed body"))
        } else {
            events.computeIfAbsent(lockId) { JsonArray() }.let { synchronized(it) { it.add(event) } }
            exchange.answer(200, "{}")
        }
    }

    private fun HttpExchange.body(): JsonObject? =
        runCatching { JsonParser.parseString(requestBody.reader().readText()).asJsonObject }.getOrNull()

    private fun HttpExchange.answer(status: Int, json: String) {
        calls += "$requestMethod ${requestURI.path} $status"
        val bytes = json.toByteArray()
        responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(status, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }

    private fun message(text: String) = JsonObject().apply { addProperty("message", text) }.toString()
}
