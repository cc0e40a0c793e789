/*
 * Exposes the one Preferences DataStore named local_auth, so app code and tests that clear it
 * reach the same store.
 */
package ru.dorsator.market.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Declared at top level so only one DataStore opens this file, as for the session.
 */
private val Context.localAuthDataStore by preferencesDataStore(name = "local_auth")

fun getAuthDataStore(context: Context): DataStore<Preferences> = context.localAuthDataStore
