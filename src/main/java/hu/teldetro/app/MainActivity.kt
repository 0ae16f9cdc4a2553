/*
 * Hosts the whole Compose UI in one activity and routes between the splash, auth and main screens
 * based on the signed-in user. The auth state is seeded once for the first frame and then kept
 * current by collecting the repository's flow. That one state decides where splash goes, triggers
 * the FCM token sync and is handed to the main screen. Every navigation here pops the screen it
 * leaves, so pressing back never returns to splash or to a finished auth step.
 */
package hu.teldetro.app

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import hu.teldetro.app.data.AuthRepository
import hu.teldetro.app.fcm.FcmTokenRegistrar
import hu.teldetro.app.ui.nav.Route
import hu.teldetro.app.ui.screens.auth.AuthScreen
import hu.teldetro.app.ui.screens.main.MainScreen
import hu.teldetro.app.ui.screens.splash.SplashScreen
import hu.teldetro.app.ui.theme.AblakAjanlatTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Single-activity Compose host with navigation. Entry-points:
 *  - Splash → routes to Main or Auth depending on the current auth state
 *  - Auth → continues to Main
 *  - Main → logging out returns to Auth
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { AblakAjanlatTheme { AppNavHost() } }
    }
}

@Composable
fun AppNavHost(modifier: Modifier = Modifier) {
    val nav = rememberNavController()
    val ctx = LocalContext.current
    // The value computed once here seeds collectAsState, so the first composition has an auth
    // state before the flow emits anything.
    val initial = remember { AuthRepository.currentUserSync(ctx, null) }
    val authState by AuthRepository.currentUserFlow(ctx)
        .collectAsState(initial = initial)

    // Whenever the signed-in user changes and is authenticated, sync the
    // current FCM token, off the main thread (register blocks on the network).
    LaunchedEffect(authState.firebaseUser?.uid) {
        if (authState.isAuthenticated) {
            val res = withContext(Dispatchers.IO) { FcmTokenRegistrar.syncCurrentToken(ctx) }
            // A failed sync is only logged and the Result is not rethrown, so a token error never
            // blocks navigation.
            Log.i("AblakAjanlat", "FCM sync result: success=${res.isSuccess}, err=${res.exceptionOrNull()?.message}")
        }
    }

    NavHost(navController = nav, startDestination = Route.Splash.path, modifier = modifier) {
        composable(Route.Splash.path) {
            // The lambda reads authState when it fires, so the destination follows the latest
            // collected value rather than the initial one.
            SplashScreen(onReady = {
                val dest = if (authState.isAuthenticated) Route.Main.path else Route.Auth.path
                nav.navigate(dest) { popUpTo(Route.Splash.path) { inclusive = true } }
            })
        }
        composable(Route.Auth.path) {
            // Authenticating and skipping end the same way: Main is shown and Auth is removed from
            // the back stack.
            AuthScreen(
                onAuthenticated = {
                    nav.navigate(Route.Main.path) { popUpTo(Route.Auth.path) { inclusive = true } }
                },
                onSkip = {
                    nav.navigate(Route.Main.path) { popUpTo(Route.Auth.path) { inclusive = true } }
                },
            )
        }
        composable(Route.Main.path) {
            MainScreen(authState, onSignedOut = {
                nav.navigate(Route.Auth.path) { popUpTo(Route.Main.path) { inclusive = true } }
            })
        }
    }
}
