/*
 * Shows the sign-in screen and runs each sign-in attempt from it. Email sign-in and registration
 * both go through withCredentials, which checks the fields and then hands a suspend call to
 * attempt; the Google button calls attempt directly. attempt owns the shared error and busy state:
 * it clears the error, disables the three sign-in buttons while the coroutine runs, and then
 * either calls onAuthenticated or shows the failure. The guest button calls onSkip at once, even
 * while an attempt is running.
 */
package hu.teldetro.app.ui.screens.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import hu.teldetro.app.R
import hu.teldetro.app.data.AuthRepository
import kotlinx.coroutines.launch

/**
 * Bejelentkezés: e-mail + jelszó (belépés vagy regisztráció), Google-fiók, vagy vendégként tovább.
 */
@Composable
fun AuthScreen(
    onAuthenticated: () -> Unit,
    onSkip: () -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Email and password use rememberSaveable and survive recreation, while error and busy below
    // use remember, so they reset to null and false when the screen is recreated.
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }

    // Runs one sign-in attempt; a failure shows its message and the screen stays.
    fun attempt(block: suspend () -> Unit) {
        error = null
        busy = true
        // The coroutine belongs to this composition's scope, so leaving the screen cancels an
        // attempt that is still running.
        scope.launch {
            // Any exception from the block becomes the shown error, and when it carries no message
            // a generic text is shown instead.
            runCatching { block() }
                .onSuccess { onAuthenticated() }
                .onFailure { error = it.message ?: "Sikertelen bejelentkezés." }
            // busy is reset after both success and failure, so the buttons come back after an
            // error.
            busy = false
        }
    }

    // Empty fields are refused here, before any call.
    fun withCredentials(block: suspend (String, String) -> Unit) {
        // A blank or whitespace-only email is refused, but the password is only checked for being
        // empty, so a password made of spaces passes.
        if (email.isBlank() || password.isEmpty()) {
            error = "Add meg az e-mail címet és a jelszót."
            return
        }
        // The email is trimmed before the call, while the password is passed exactly as typed.
        attempt { block(email.trim(), password) }
    }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painterResource(R.drawable.enablakom_logo), contentDescription = null, modifier = Modifier.size(72.dp))
        Text(
            stringResource(R.string.auth_welcome),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.ExtraBold,
        )
        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            label = { Text(stringResource(R.string.auth_email)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = { Text(stringResource(R.string.auth_password)) },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth(),
        )
        // The error text sits between the fields and the buttons and disappears when attempt
        // clears it.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // The repository function reference fits the suspend (String, String) -> Unit parameter,
        // so the same path serves sign-in here and registration below.
        Button(onClick = { withCredentials(AuthRepository::signInWithEmail) }, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.auth_sign_in))
        }
        OutlinedButton(onClick = { withCredentials(AuthRepository::registerWithEmail) }, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.auth_sign_up))
        }
        Text(stringResource(R.string.auth_or), color = MaterialTheme.colorScheme.onSurfaceVariant)
        OutlinedButton(
            onClick = {
                attempt {
                    // A Google ID token from CredentialManager, for the web client id of the backend.
                    val option = GetGoogleIdOption.Builder()
                        .setServerClientId(ctx.getString(R.string.default_web_client_id))
                        .setFilterByAuthorizedAccounts(false)
                        .build()
                    // getCredential suspends while the account picker is shown, and with the
                    // authorized-accounts filter off it offers every Google account on the device;
                    // a cancelled or failed pick throws, and attempt shows that as the error.
                    val credential = CredentialManager.create(ctx)
                        .getCredential(ctx, GetCredentialRequest(listOf(option)))
                        .credential
                    // Any other credential type fails the check with an IllegalStateException,
                    // whose message attempt shows.
                    check(credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                        "Nem Google-fiók érkezett."
                    }
                    // Only the ID token from the credential's data bundle goes to the repository.
                    AuthRepository.signInWithGoogleIdToken(GoogleIdTokenCredential.createFrom(credential.data).idToken)
                }
            },
            enabled = !busy,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.auth_continue_with_google)) }
        TextButton(onClick = onSkip) { Text(stringResource(R.string.auth_continue_as_guest)) }
    }
}
