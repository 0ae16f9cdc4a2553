/*
 * Shows the current user's email and role, with one full-width button whose action depends on
 * whether the user is authenticated. For an authenticated user, the button signs out through
 * AuthRepository inside a coroutine tied to this composition, then calls onSignedOut. A guest's
 * button calls the same callback directly, and its label offers the way to login.
 */
package hu.teldetro.app.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import hu.teldetro.app.R
import hu.teldetro.app.data.AuthRepository
import hu.teldetro.app.data.CurrentUser
import kotlinx.coroutines.launch

@Composable
fun ProfileScreen(
    currentUser: CurrentUser,
    onSignedOut: () -> Unit,
) {
    // Read during composition so the click lambda can hand it to signOut later.
    val ctx = LocalContext.current
    // This scope is cancelled when the screen leaves composition, so a sign-out still running then
    // may stop before onSignedOut runs.
    val scope = rememberCoroutineScope()
    Column(
        Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "Profil",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.ExtraBold,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(R.string.profile_signed_in_as),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            currentUser.firebaseUser?.email ?: "vendég",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            "Szerepkör: ${currentUser.role.name.lowercase()}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(24.dp))
        if (currentUser.isAuthenticated) {
            Button(
                onClick = {
                    scope.launch {
                        AuthRepository.signOut(ctx)
                        // Runs only after signOut returns, so the caller reacts once the sign-out
                        // has finished.
                        onSignedOut()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.profile_sign_out)) }
        } else {
            // A guest has nothing to sign out, so the callback is passed straight through.
            Button(
                onClick = onSignedOut,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.profile_go_to_login)) }
        }
    }
}
