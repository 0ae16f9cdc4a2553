// Stand-in for the app's backend (stubs/), a server that can't be had here. It serves
// POST /api/mobile/register-fcm-token on the port of the api.base.url setting, reading uid and
// e-mail from the unsigned Firebase ID token that the Firebase Auth stand-in issues.
// Run: ./build.sh compile exec:java -Dexec.mainClass=hu.teldetro.stubs.BackendStub (see README).
package hu.teldetro.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Backend roles by e-mail; everyone else is USER. */
val BACKEND_ROLES: Map<String, String> = mapOf(
    "partner@teldetro.hu" to "PARTNER",
    "insider@teldetro.hu" to "INSIDER",
    "admin@teldetro.hu" to "ADMIN",
)

object BackendStub {
    fun start(port: Int = URI(System.getProperty("api.base.url", "http://127.0.0.1:18080")).port): HttpServer =
        HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/api/mobile/register-fcm-token", ::registerFcmToken)
            start()
        }

    private fun registerFcmToken(ex: HttpExchange): Unit = ex.use {
        if (ex.requestMethod != "POST") return reply(ex, 405, "Csak POST.")
        val claims = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let(UnsignedToken::decode)
        val uid = claims?.get("user_id")
        if (uid.isNullOrBlank()) return reply(ex, 401, "Hiányzó vagy érvénytelen token.")
        val fcmToken = runCatching {
            Json.parseToJsonElement(ex.requestBody.readBytes().decodeToString()).jsonObject["fcmToken"]?.jsonPrimitive?.contentOrNull
        }.getOrNull()
        if (fcmToken.isNullOrBlank()) return reply(ex, 400, "Hiányzó fcmToken.")
        val role = BACKEND_ROLES[claims["email"]?.lowercase()] ?: "USER"
        reply(ex, 200, null, mapOf("userId" to JsonPrimitive(uid), "role" to JsonPrimitive(role)))
    }

    private fun reply(ex: HttpExchange, status: Int, error: String?, fields: Map<String, JsonPrimitive> = emptyMap()) {
        val body = JsonObject(mapOf("ok" to JsonPrimitive(error == null)) + fields + listOfNotNull(error?.let { "error" to JsonPrimitive(it) }))
            .toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.write(body)
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val server = start()
        println("backend stand-in on http://127.0.0.1:${server.address.port}")
    }
}
