/*
 * Shows the messages tab as a fixed empty state, with the tab title as a heading and a note that
 * there are no messages yet. It takes no parameters and holds no state, so nothing here loads or
 * refreshes.
 */
package hu.teldetro.app.ui.screens.messages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import hu.teldetro.app.R

/** Üzenetek: még nincs üzenetforrás, ezért az üres állapotot mutatja. */
@Composable
fun MessagesScreen() {
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            stringResource(R.string.nav_messages),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.ExtraBold,
        )
        // The empty-state text is written inline in Hungarian instead of coming from a string
        // resource like the heading.
        Text("Még nincs üzeneted.", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
