/*
 * Shows the logo centred on the brand colour and calls onReady after 800 ms.
 */
package hu.teldetro.app.ui.screens.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import hu.teldetro.app.R
import hu.teldetro.app.ui.theme.BrandPrimary
import kotlinx.coroutines.delay

/** Logó a márkaszínen, rövid szünet után onReady. */
@Composable
fun SplashScreen(onReady: () -> Unit) {
    // Keyed on Unit, the delay runs once for each entry into composition; if the splash leaves
    // composition first, the effect is cancelled and onReady is not called.
    LaunchedEffect(Unit) {
        delay(800)
        onReady()
    }
    Box(Modifier.fillMaxSize().background(BrandPrimary), contentAlignment = Alignment.Center) {
        // Unlike the other uses of the logo, this one carries the app name as its content
        // description, since it is the only content on the screen.
        Image(
            painterResource(R.drawable.enablakom_logo),
            contentDescription = stringResource(R.string.app_name),
            modifier = Modifier.size(120.dp),
        )
    }
}
