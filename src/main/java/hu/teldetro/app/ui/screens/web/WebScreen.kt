/*
 * Shows one page of the web interface in a WebView with a back arrow above it. The URL is built
 * from the base URL, the route's path and the measured sizes as query parameters. The WebView is
 * kept in state so that the back arrow can use its history.
 */
package hu.teldetro.app.ui.screens.web

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import hu.teldetro.app.BuildConfig

/**
 * A webes felület egy oldala WebView-ban: WEB_BASE_URL + route.path, a mért méretek query
 * paraméterként (URL-kódolva).
 */
@Composable
fun WebScreen(
    route: WebRoute,
    onBack: () -> Unit,
    measuredDimensionsMm: Map<String, String> = emptyMap(),
) {
    // Keyed on route and sizes, the URL is rebuilt only when one of them changes;
    // appendQueryParameter encodes each pair, so a map with width 1200 then height 1400 adds
    // ?width=1200&height=1400 after the path.
    val url = remember(route, measuredDimensionsMm) {
        Uri.parse(BuildConfig.WEB_BASE_URL + route.path).buildUpon().apply {
            measuredDimensionsMm.forEach { (k, v) -> appendQueryParameter(k, v) }
        }.build().toString()
    }
    var webView by remember { mutableStateOf<WebView?>(null) }
    Column(Modifier.fillMaxSize()) {
        // Back walks the WebView's own history first; with none left it leaves the screen.
        Icon(
            Icons.Outlined.ArrowBack,
            contentDescription = "Vissza",
            modifier = Modifier.padding(12.dp).clickable {
                val wv = webView
                if (wv != null && wv.canGoBack()) wv.goBack() else onBack()
            },
        )
        // update loads only when the WebView's current URL differs, so a recomposition does not
        // reload the same page.
        AndroidView(
            factory = { ctx ->
                WebView(ctx).apply {
                    settings.javaScriptEnabled = true
                    // A plain WebViewClient keeps followed links inside this WebView instead of
                    // handing them to another app.
                    webViewClient = WebViewClient()
                    webView = this
                }
            },
            update = { if (it.url != url) it.loadUrl(url) },
            modifier = Modifier.fillMaxWidth().weight(1f),
        )
    }
}
