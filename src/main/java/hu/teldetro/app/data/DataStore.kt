package hu.teldetro.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** Egyetlen DataStore a profil prefs-nek (UserPrefs olvassa és írja). */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user_prefs")
