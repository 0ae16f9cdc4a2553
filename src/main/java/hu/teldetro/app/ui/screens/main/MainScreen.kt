/*
 * Builds the signed-in app shell as one Compose function that keeps the current screen as a saved
 * route path string and swaps the content of a Scaffold based on it. A bottom bar, chosen by user
 * role, switches tabs, and its middle slot opens a modal sheet of measurement methods. Picking a
 * method routes to the AR, photo or manual measurement screen. Each of those screens reports a
 * Measurement through one shared helper, which turns it into string parameters and switches to the
 * planner web screen. The system back gesture steps from a measurement screen to the method start
 * screen, and from any other screen to Home.
 */
package hu.teldetro.app.ui.screens.main

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Straighten
import androidx.compose.material.icons.outlined.ViewInAr
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.saveable.rememberSaveable
import com.google.ar.core.ArCoreApk
import hu.teldetro.app.R
import hu.teldetro.app.data.CurrentUser
import hu.teldetro.app.data.UserRole
import hu.teldetro.app.ui.nav.BOTTOM_TABS_PARTNER
import hu.teldetro.app.ui.nav.BOTTOM_TABS_USER
import hu.teldetro.app.ui.nav.BottomTab
import hu.teldetro.app.ui.nav.Route
import hu.teldetro.app.ui.screens.home.HomeScreen
import hu.teldetro.app.ui.screens.measure.ArMeasurementScreen
import hu.teldetro.app.ui.screens.measure.ManualMeasurementScreen
import hu.teldetro.app.ui.screens.measure.Measurement
import hu.teldetro.app.ui.screens.measure.MeasurementMethod
import hu.teldetro.app.ui.screens.measure.MeasurementStartScreen
import hu.teldetro.app.ui.screens.measure.PhotoMeasurementScreen
import hu.teldetro.app.ui.screens.messages.MessagesScreen
import hu.teldetro.app.ui.screens.profile.ProfileScreen
import hu.teldetro.app.ui.screens.web.WebRoute
import hu.teldetro.app.ui.screens.web.WebScreen
import hu.teldetro.app.ui.theme.BrandAccent
import hu.teldetro.app.ui.theme.BrandPrimary
import hu.teldetro.app.ui.theme.SurfaceDim
import kotlinx.coroutines.launch

/**
 * Role-aware tab shell.
 * Bottom bar with a center FAB that opens the Measurement method sheet.
 */
@Composable
fun MainScreen(
    currentUser: CurrentUser,
    onSignedOut: () -> Unit,
) {
    NotificationPermissionRequest()
    val ctx = LocalContext.current

    // PARTNER and INSIDER share the partner tab list, and every other role gets the user list.
    val tabs = when (currentUser.role) {
        UserRole.PARTNER, UserRole.INSIDER -> BOTTOM_TABS_PARTNER
        else -> BOTTOM_TABS_USER
    }

    // The current tab is kept as a plain [Route] path string.
    var currentTab by rememberSaveable { mutableStateOf(Route.Home.path) }
    // Holds the values passed to the planner WebScreen. Unlike currentTab it uses plain remember,
    // so after recreation currentTab can still be the planner while this map is back to empty.
    var plannerExtra by remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // Starts at 0, and BottomNavBar draws the Quotes badge only while this is above zero.
    var quotesBadgeCount by remember { mutableStateOf(0) }

    // AR availability — checked once and remembered. Devices without ARCore
    // get the AR option greyed out in the sheet.
    val arSupported = remember {
        // UNKNOWN_CHECKING and UNKNOWN_TIMED_OUT count as supported, so a device whose check has
        // not finished yet still gets the AR option enabled. Because the result is remembered, it
        // is not checked again while this composable stays in composition.
        ArCoreApk.getInstance().checkAvailability(ctx).let { a ->
            a.isSupported || a == ArCoreApk.Availability.UNKNOWN_CHECKING || a == ArCoreApk.Availability.UNKNOWN_TIMED_OUT
        }
    }

    // Measurement method bottom sheet state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // This flag alone puts the ModalBottomSheet into composition. The bar's centre item and Home's
    // measurements action set it true, and a dismiss or a pick sets it false.
    var showMeasureSheet by remember { mutableStateOf(false) }
    // Needed because sheetState.hide() is a suspend call that animates the sheet closed before the
    // pick takes effect.
    val scope = rememberCoroutineScope()

    // Replaces the whole map, so keys from an earlier measurement never linger. For example, a
    // manual measurement of 1200 by 800 mm becomes w=1200, h=800, from=measurement, method=manual,
    // plus the category slug. Both state writes happen in the same callback, so the next
    // composition sees the planner route together with the new map.
    fun sendMeasurementToPlanner(m: Measurement) {
        plannerExtra = mapOf(
            "w" to m.widthMm.toString(),
            "h" to m.heightMm.toString(),
            "from" to "measurement",
            "category" to m.category.slug,
            "method" to m.method.name.lowercase(),
        )
        currentTab = Route.Planner.path
    }

    // Disabled on Home, so a back press there goes to the next enabled handler or the activity.
    // Any other tab, including MeasureStart, leads back to Home.
    BackHandler(enabled = currentTab != Route.Home.path) {
        currentTab = if (
            currentTab == Route.MeasureManual.path ||
            currentTab == Route.MeasurePhoto.path ||
            currentTab == Route.MeasureAr.path
        ) Route.MeasureStart.path else Route.Home.path
    }

    // WindowInsets(0) stops the Scaffold from adding system-bar insets to the content, so padding
    // only reserves room for the bottom bar. The bar itself also uses WindowInsets(0).
    Scaffold(
        bottomBar = {
            // Hide the bar on the full-screen AR and photo measurement screens.
            val immersive = currentTab == Route.MeasureAr.path || currentTab == Route.MeasurePhoto.path
            if (!immersive) {
                // On immersive routes the bar is not composed, so the bottom padding drops to zero
                // and the measurement screen fills the whole area.
                BottomNavBar(
                    tabs = tabs,
                    currentTab = currentTab,
                    onSelectTab = { currentTab = it },
                    onFabClick = { showMeasureSheet = true },
                    quotesBadgeCount = quotesBadgeCount,
                )
            }
        },
        contentWindowInsets = WindowInsets(0),
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopStart) {
            // This when has no else branch, so a path that matches no branch leaves the Box empty.
            // Every path that a tab or callback can set therefore needs a branch here.
            when (currentTab) {
                // onOpenPlanner clears plannerExtra, so a planner opened from Home carries no
                // dimensions from a previous measurement.
                Route.Home.path -> HomeScreen(
                    onOpenPlanner = { plannerExtra = emptyMap(); currentTab = Route.Planner.path },
                    onOpenQuotes = { currentTab = Route.Quotes.path },
                    onOpenStock = { currentTab = Route.Stock.path },
                    onOpenMeasurements = { showMeasureSheet = true },
                    onOpenProfile = { currentTab = Route.Profile.path },
                )
                // Receives the map filled by sendMeasurementToPlanner, and its own back action
                // clears that map before returning Home.
                Route.Planner.path -> WebScreen(
                    route = WebRoute.Planner,
                    onBack = { plannerExtra = emptyMap(); currentTab = Route.Home.path },
                    measuredDimensionsMm = plannerExtra,
                )
                Route.Quotes.path -> WebScreen(
                    route = WebRoute.Quotes,
                    onBack = { currentTab = Route.Home.path },
                )
                Route.Stock.path -> WebScreen(
                    route = WebRoute.Stock,
                    onBack = { currentTab = Route.Home.path },
                )
                // Maps each method to its route exactly as the sheet's onPick does, so both entry
                // points reach the same screens.
                Route.MeasureStart.path -> MeasurementStartScreen(
                    arSupported = arSupported,
                    onStart = { method ->
                        currentTab = when (method) {
                            MeasurementMethod.Ar -> Route.MeasureAr.path
                            MeasurementMethod.Photo -> Route.MeasurePhoto.path
                            MeasurementMethod.Manual -> Route.MeasureManual.path
                        }
                    },
                    onBack = { currentTab = Route.Home.path },
                )
                // The three measurement screens all report through sendMeasurementToPlanner (AR
                // through onResult), and their back actions return to MeasureStart rather than
                // Home.
                Route.MeasureManual.path -> ManualMeasurementScreen(
                    onDone = ::sendMeasurementToPlanner,
                    onBack = { currentTab = Route.MeasureStart.path },
                )
                Route.MeasurePhoto.path -> PhotoMeasurementScreen(
                    onDone = ::sendMeasurementToPlanner,
                    onBack = { currentTab = Route.MeasureStart.path },
                )
                Route.MeasureAr.path -> ArMeasurementScreen(
                    onResult = ::sendMeasurementToPlanner,
                    onBack = { currentTab = Route.MeasureStart.path },
                )
                Route.Messages.path -> MessagesScreen()
                // onSignedOut is passed straight through from the caller.
                Route.Profile.path -> ProfileScreen(currentUser = currentUser, onSignedOut = onSignedOut)
            }
        }
    }

    // Declared after the Scaffold, so the sheet is drawn over it.
    if (showMeasureSheet) {
        ModalBottomSheet(
            onDismissRequest = { showMeasureSheet = false },
            sheetState = sheetState,
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            MeasureSheetContent(
                arSupported = arSupported,
                onPick = { method ->
                    scope.launch {
                        // hide() suspends until the closing animation ends, and only then is the
                        // flag cleared and the route changed. Clearing the flag first would remove
                        // the sheet from composition at once, with no animation.
                        sheetState.hide()
                        showMeasureSheet = false
                        currentTab = when (method) {
                            MeasurementMethod.Ar -> Route.MeasureAr.path
                            MeasurementMethod.Photo -> Route.MeasurePhoto.path
                            MeasurementMethod.Manual -> Route.MeasureManual.path
                        }
                    }
                },
            )
        }
    }
}

@Composable
private fun BottomNavBar(
    tabs: List<BottomTab>,
    currentTab: String,
    onSelectTab: (String) -> Unit,
    onFabClick: () -> Unit,
    quotesBadgeCount: Int,
) {
    // With 4 tabs this is 2, giving the order tab0, tab1, measure, tab2, tab3. With 5 tabs it is
    // also 2, leaving two tabs on the left and three on the right. An empty list never runs the
    // loop, so no measure item appears.
    val midIndex = tabs.size / 2
    NavigationBar(
        containerColor = MaterialTheme.colorScheme.surface,
        windowInsets = WindowInsets(0),
    ) {
        tabs.forEachIndexed { i, tab ->
            if (i == midIndex) {
                // Always unselected and with a transparent indicator, so this item never shows a
                // selection highlight and only its round FabIcon stands out.
                NavigationBarItem(
                    selected = false,
                    onClick = onFabClick,
                    icon = { FabIcon() },
                    label = { FabLabel() },
                    colors = NavigationBarItemDefaults.colors(indicatorColor = Color.Transparent),
                )
            }
            // Measurement screens highlight Home; nothing is highlighted on Profile.
            val selected = when (currentTab) {
                // On any measurement route only the tab whose route is Home is highlighted, and if
                // the list has no Home tab, nothing is.
                Route.MeasureStart.path,
                Route.MeasureManual.path,
                Route.MeasurePhoto.path,
                Route.MeasureAr.path -> tab.route == Route.Home
                Route.Profile.path -> false
                else -> currentTab == tab.route.path
            }
            NavigationBarItem(
                selected = selected,
                onClick = { onSelectTab(tab.route.path) },
                icon = {
                    if (tab.route == Route.Quotes && quotesBadgeCount > 0) {
                        BadgedBox(
                            badge = {
                                Badge(containerColor = BrandAccent, contentColor = Color.White) {
                                    Text(quotesBadgeCount.toString())
                                }
                            },
                        ) {
                            // The label below the icon names the item, so the icon carries no
                            // description.
                            Icon(tab.icon, contentDescription = null)
                        }
                    } else {
                        Icon(tab.icon, contentDescription = null)
                    }
                },
                label = { Text(stringResource(tab.labelRes), maxLines = 1) },
            )
        }
    }
}

/** The centre item of the bottom bar: a round brand-coloured button that opens the measurement sheet. */
@Composable
private fun FabIcon() {
    Box(
        modifier = Modifier.size(48.dp).clip(CircleShape).background(BrandPrimary),
        contentAlignment = Alignment.Center,
    ) {
        // The sheet title string serves as the content description, so accessibility services can
        // announce this button.
        Icon(Icons.Outlined.Straighten, contentDescription = stringResource(R.string.measure_sheet_title), tint = Color.White)
    }
}

@Composable
private fun FabLabel() {
    // Shown under FabIcon as the centre item's label, in a heavier weight than the tab labels.
    Text("Mérés", maxLines = 1, fontWeight = FontWeight.SemiBold)
}

/**
 * Lists three fixed options in the order AR, photo, manual, and only AR can be disabled. It just
 * reports the picked method, and closing the sheet is left to the caller.
 */
@Composable
internal fun MeasureSheetContent(
    arSupported: Boolean,
    onPick: (MeasurementMethod) -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            stringResource(R.string.measure_sheet_title),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.ExtraBold,
        )
        Text(
            stringResource(R.string.measure_sheet_subtitle),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(16.dp))

        // When AR is unsupported, the row is not clickable and the subtitle switches to the
        // unsupported text.
        MeasureSheetRow(
            icon = Icons.Outlined.ViewInAr,
            title = "Élő AR mérés",
            subtitle = if (arSupported) "ARCore, ~1-2 cm pontos" else "Eszközöd nem támogatja",
            enabled = arSupported,
            accent = BrandPrimary,
            onClick = { onPick(MeasurementMethod.Ar) },
        )
        Spacer(Modifier.height(10.dp))
        MeasureSheetRow(
            icon = Icons.Outlined.CameraAlt,
            title = "Fotó alapján",
            subtitle = "Referenciatárggyal, ~5 cm pontos",
            enabled = true,
            accent = BrandAccent,
            onClick = { onPick(MeasurementMethod.Photo) },
        )
        Spacer(Modifier.height(10.dp))
        MeasureSheetRow(
            icon = Icons.Outlined.Edit,
            title = "Kézi bevitel",
            subtitle = "Adj meg mm pontossággal méretet",
            enabled = true,
            accent = MaterialTheme.colorScheme.onSurfaceVariant,
            onClick = { onPick(MeasurementMethod.Manual) },
        )
        Spacer(Modifier.height(20.dp))
    }
}

@Composable
private fun MeasureSheetRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    enabled: Boolean,
    accent: Color,
    onClick: () -> Unit,
) {
    // clip comes before background so both the fill and the ripple follow the rounded corners.
    // clickable comes before padding so the whole row, padding included, is the touch target. When
    // enabled is false, clicks are ignored.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(SurfaceDim)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(accent.copy(alpha = if (enabled) 0.16f else 0.06f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(26.dp),
                tint = accent.copy(alpha = if (enabled) 1f else 0.45f),
            )
        }
        Spacer(Modifier.size(14.dp))
        // weight(1f) gives the text column whatever width is left after the 48 dp tile and the 14
        // dp spacer.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
