// Stand-in helper (stubs/): the unsigned "header.payload." tokens that the Firebase Auth, Google
// account and backend stand-ins hand to each other in place of signed Google and Firebase tokens.
package hu.teldetro.stubs

import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object UnsignedToken {
    private val encoder = Base64.getUrlEncoder().withoutPadding()

    fun encode(claims: Map<String, String>): String {
        val header = encoder.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray())
        val payload = JsonObject(claims.mapValues { JsonPrimitive(it.value) }).toString()
        return "$header.${encoder.encodeToString(payload.toByteArray())}."
    }

    /** The claims of a token made by [encode], or null when it is not one. */
    fun decode(token: String): Map<String, String>? = runCatching {
        val payload = String(Base64.getUrlDecoder().decode(token.split('.')[1]))
        Json.parseToJsonElement(payload).jsonObject.mapValues { it.value.jsonPrimitive.contentOrNull.orEmpty() }
    }.getOrNull()
}
