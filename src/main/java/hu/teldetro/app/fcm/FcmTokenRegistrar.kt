/*
 * Registers this device's FCM token with the backend for the signed-in Firebase user.
 * syncCurrentToken fetches the current messaging token and passes it to register. register gets an
 * ID token, posts a JSON payload with Bearer auth, and on success writes role, userId and a sync
 * timestamp to UserPrefs. The failures each function catches come back as Result.failure instead
 * of being thrown.
 */
package hu.teldetro.app.fcm

import android.content.Context
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import hu.teldetro.app.BuildConfig
import hu.teldetro.app.data.UserPrefs
import kotlinx.coroutines.tasks.await
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * FCM token + role regisztráció a backend felé.
 *
 * Mit csinál:
 *  1) Lekéri a Firebase Auth aktuális ID tokenjét (force=false — cache)
 *  2) POST-ol a `/api/mobile/register-fcm-token`
 *     endpointra Bearer auth-szal + body `{ fcmToken, platform, appVersion }`
 *  3) A válaszból eltárolja a role-t + userId-t, valamint az utolsó
 *     szinkron idejét
 */
object FcmTokenRegistrar {
    private const val TAG = "FcmTokenRegistrar"
    private val REGISTER_URL = BuildConfig.API_BASE_URL + "/api/mobile/register-fcm-token"

    private val client: OkHttpClient by lazy { OkHttpClient() }
    /**
     * encodeDefaults is needed so that the default platform and appVersion values are written into
     * the body; without it they would be omitted. ignoreUnknownKeys lets extra response fields
     * pass.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    @Serializable
    private data class Payload(
        val fcmToken: String,
        val platform: String = "android",
        val appVersion: String = BuildConfig.APP_VERSION_NAME,
    )

    /**
     * Every field has a default, so a JSON body that lacks keys still decodes. A missing ok reads
     * as false.
     */
    @Serializable
    data class Response(
        val ok: Boolean = false,
        val userId: String? = null,
        val role: String? = null,
        val error: String? = null,
    )

    /**
     * Lekéri a friss FCM tokent és regisztrálja. Hibánál log-olja, de nem
     * dobja azt felfelé.
     *
     * Visszatér a sikerre utaló Response, vagy Result.failure.
     */
    suspend fun syncCurrentToken(context: Context): Result<Response> {
        Log.i(TAG, "syncCurrentToken: fetching FCM token...")
        val tokenResult = runCatching { FirebaseMessaging.getInstance().token.await() }
        if (tokenResult.isFailure) {
            Log.e(TAG, "FCM token fetch FAILED", tokenResult.exceptionOrNull())
            return Result.failure(tokenResult.exceptionOrNull() ?: IllegalStateException("FCM token fetch failed"))
        }
        /**
         * Once the failure check has passed, this is null only if the task itself returned null.
         */
        val fcmToken = tokenResult.getOrNull().also {
            if (it == null) Log.e(TAG, "FCM token was null")
        }
        if (fcmToken == null) {
            return Result.failure(IllegalStateException("FCM token null"))
        }
        return register(context, fcmToken)
    }

    suspend fun register(context: Context, fcmToken: String): Result<Response> {
        // Only the first 20 characters of the token are logged.
        Log.i(TAG, "register start, token=${fcmToken.take(20)}...")
        val user = FirebaseAuth.getInstance().currentUser
            ?: return Result.failure(IllegalStateException("Nincs bejelentkezett user").also { Log.w(TAG, "register: no firebase user") })
        // force=false may return a cached ID token instead of refreshing it; a failed refresh
        // (offline, expired token) comes back as Result.failure.
        val idToken = runCatching { user.getIdToken(false).await()?.token }.getOrElse { return Result.failure(it) }
            ?: return Result.failure(IllegalStateException("Nincs Firebase ID token").also { Log.w(TAG, "register: no id token") })

        Log.i(TAG, "register: got id token, posting to $REGISTER_URL")
        val body = json.encodeToString(Payload.serializer(), Payload(fcmToken = fcmToken))
        val req = Request.Builder()
            .url(REGISTER_URL)
            .header("Authorization", "Bearer $idToken")
            .header("Accept", "application/json")
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()

        // The blocking execute() call, I/O errors and the RuntimeException below all end up here
        // as Result.failure.
        return runCatching {
            client.newCall(req).execute().use { resp ->
                val raw = resp.body?.string().orEmpty()
                // A body that isn't valid JSON falls back to ok matching the HTTP status. For
                // example, a 200 response with an HTML body gives ok=true with null role and
                // userId.
                val parsed = runCatching { json.decodeFromString(Response.serializer(), raw) }
                    .getOrElse { Response(ok = resp.isSuccessful) }
                // Both checks must pass. A 200 response with {"ok":false,"error":"x"} fails with
                // message x, and an unparsable 500 response fails with "HTTP 500".
                if (!resp.isSuccessful || !parsed.ok) {
                    Log.w(TAG, "register fail status=${resp.code} body=$raw")
                    throw RuntimeException(parsed.error ?: "HTTP ${resp.code}")
                }
                // A null role or userId leaves the previously stored value unchanged. The
                // timestamp is updated on every success.
                parsed.role?.let { UserPrefs.setRole(context, it) }
                parsed.userId?.let { UserPrefs.setUserId(context, it) }
                UserPrefs.setLastTokenSync(context, System.currentTimeMillis())
                Log.i(TAG, "register OK: userId=${parsed.userId} role=${parsed.role}")
                parsed
            }
        }
    }
}
