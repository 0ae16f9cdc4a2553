/*
 * Defines the navigation destinations and the bottom-bar tab sets. Each Route carries the path
 * string used as its destination, and the top-level and tab destinations share one enum. BottomTab
 * pairs a route with its icon and a string resource for the label. The two public lists pick the
 * tabs a role sees, and the partner list differs only by the stock tab between quotes and
 * messages.
 */
package hu.teldetro.app.ui.nav

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.SquareFoot
import androidx.compose.ui.graphics.vector.ImageVector
import hu.teldetro.app.R

/** Navigációs célok: a felső szint (NavHost) és a MainScreen fülei. */
enum class Route(val path: String) {
    Splash("splash"),
    Auth("auth"),
    Main("main"),
    Home("home"),
    Planner("planner"),
    Quotes("quotes"),
    Stock("stock"),
    Messages("messages"),
    Profile("profile"),
    MeasureStart("measure"),
    MeasureManual("measure/manual"),
    MeasurePhoto("measure/photo"),
    MeasureAr("measure/ar"),
}

data class BottomTab(val route: Route, val icon: ImageVector, @StringRes val labelRes: Int)

/**
 * Each tab is built once and shared by both lists, so the two lists hold the same instances.
 */
private val HomeTab = BottomTab(Route.Home, Icons.Outlined.Home, R.string.nav_home)
private val PlannerTab = BottomTab(Route.Planner, Icons.Outlined.SquareFoot, R.string.nav_planner)
private val QuotesTab = BottomTab(Route.Quotes, Icons.Outlined.Description, R.string.nav_quotes)
private val StockTab = BottomTab(Route.Stock, Icons.Outlined.Inventory2, R.string.nav_stock)
private val MessagesTab = BottomTab(Route.Messages, Icons.Outlined.ChatBubbleOutline, R.string.nav_messages)

/** Vendég és ügyfél: négy fül, középen a mérés gomb. A Profil a Főoldalról érhető el. */
val BOTTOM_TABS_USER: List<BottomTab> = listOf(HomeTab, PlannerTab, QuotesTab, MessagesTab)

/** Partner és belsős: a raktárkészlet is fül. */
val BOTTOM_TABS_PARTNER: List<BottomTab> = listOf(HomeTab, PlannerTab, QuotesTab, StockTab, MessagesTab)
