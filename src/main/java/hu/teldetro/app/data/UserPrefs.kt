/*
 * Persists the user's role, user id and last token-sync time in the Preferences DataStore reached
 * through ctx.dataStore. The suspend readers return one snapshot, while roleFlow keeps emitting as
 * values change. Every key is nullable in storage, and clear removes all three together.
 */
package hu.teldetro.app.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * DataStore-backed „profil prefs" — role, user_id és az utolsó
 * token-szinkron időpontjának persisztálása.
 */
object UserPrefs {
    private val KEY_ROLE = stringPreferencesKey("role")
    private val KEY_USER_ID = stringPreferencesKey("user_id")
    /** Az utolsó token-szinkron időpontja epoch-ms-ben; 0, ha még nem volt. */
    private val KEY_LAST_TOKEN_SYNC = longPreferencesKey("last_token_sync_at")

    /**
     * Emits the stored role now and again after each later edit of the store, so it can yield null
     * after clear.
     */
    fun roleFlow(ctx: Context): Flow<String?> =
        ctx.dataStore.data.map { it[KEY_ROLE] }

    /**
     * Takes only the first emitted snapshot and suspends until the store has loaded.
     */
    suspend fun role(ctx: Context): String? =
        ctx.dataStore.data.map { it[KEY_ROLE] }.first()

    suspend fun setRole(ctx: Context, role: String) {
        ctx.dataStore.edit { it[KEY_ROLE] = role }
    }

    suspend fun setUserId(ctx: Context, userId: String) {
        ctx.dataStore.edit { it[KEY_USER_ID] = userId }
    }

    suspend fun userId(ctx: Context): String? =
        ctx.dataStore.data.map { it[KEY_USER_ID] }.first()

    suspend fun setLastTokenSync(ctx: Context, epochMs: Long) {
        ctx.dataStore.edit { it[KEY_LAST_TOKEN_SYNC] = epochMs }
    }

    /**
     * After clear this reads 0 again, the same value as before any sync was recorded.
     */
    suspend fun lastTokenSync(ctx: Context): Long =
        ctx.dataStore.data.map { it[KEY_LAST_TOKEN_SYNC] ?: 0L }.first()

    suspend fun clear(ctx: Context) {
        // Removing all three keys inside one edit applies them as a single write, so no reader
        // sees a partly cleared profile.
        ctx.dataStore.edit {
            it.remove(KEY_ROLE)
            it.remove(KEY_USER_ID)
            it.remove(KEY_LAST_TOKEN_SYNC)
        }
    }
}
