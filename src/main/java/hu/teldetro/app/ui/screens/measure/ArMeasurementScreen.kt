/*
 * Measures a rectangular opening in AR. The user taps four corners on a live ARCore camera view,
 * and each tap becomes an anchored sphere marker. The four world positions are then turned into a
 * width and height in millimetres. ArMeasurementScreen owns the state: the corner positions, their
 * marker nodes in a parallel list, and the result. It renders a header, the AR view and, once four
 * corners exist, a result bar. ArScene queues the latest tap and resolves it on the next session
 * update by hit-testing the frame, reports each marker back through onAnchorAdded, and
 * computeWHmmFromAnchors averages opposite edges and rounds to 10 mm.
 */
package hu.teldetro.app.ui.screens.measure

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Undo
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.google.ar.core.Config
import com.google.ar.core.Plane
import com.google.ar.core.Point
import com.google.ar.core.TrackingState
import dev.romainguy.kotlin.math.Float3
import hu.teldetro.app.ui.theme.BrandPrimary
import io.github.sceneview.ar.ARSceneView
import io.github.sceneview.ar.node.AnchorNode
import io.github.sceneview.node.SphereNode
import java.util.concurrent.atomic.AtomicReference

/**
 * AR mérés.
 *
 * Folyamat (négy-pontos perspektíva ablak-felismerés):
 *  1. Felhasználó leteker négy tap-et a sarkokra: bal-felső, jobb-felső,
 *     jobb-alsó, bal-alsó sorrendben.
 *  2. A 4 hit-pontból kiszámoljuk:
 *     szélesség = (|P0→P1| + |P3→P2|) / 2
 *     magasság  = (|P0→P3| + |P1→P2|) / 2
 *  3. ARCore Instant Placement + plane-finding mindkettő be van kapcsolva,
 *     hogy finom/instabil felületen is gyorsan tudjunk kihelyezni sarkot.
 *
 * SceneView integráció:
 *  - ARSceneView egy AndroidView-ban, benne hit-test a session frame.hitTest(x, y)-val.
 */
@Composable
fun ArMeasurementScreen(
    onResult: (Measurement) -> Unit,
    onBack: () -> Unit,
) {
    val ctx = LocalContext.current

    // ── Camera permission gate ────────────────────────────────────────────
    var hasCamera by remember {
        // Seeded from the current permission, so a user who already granted the camera is never
        // asked again; the launcher callback below overwrites it with the user's answer.
        mutableStateOf(
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED,
        )
    }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted -> hasCamera = granted }
    // Keyed on Unit, so the request is launched once when the screen first enters composition; a
    // denial leaves hasCamera false and the screen on the permission message.
    LaunchedEffect(Unit) {
        if (!hasCamera) permissionLauncher.launch(Manifest.permission.CAMERA)
    }

    // ── State ─────────────────────────────────────────────────────────────
    var category by remember { mutableStateOf(MeasurementCategory.Ablak) }
    // World-space corner positions in tap order; index i pairs with anchorNodes[i], because
    // onAnchorAdded appends to both lists together and undoLast and resetAll trim both.
    val anchors = remember { mutableStateListOf<Float3>() }
    val anchorNodes = remember { mutableStateListOf<AnchorNode>() }
    // Rounded width and height in mm; it is non-null only after the fourth corner, and while it is
    // set the undo and reset buttons are hidden.
    var resultMm by remember { mutableStateOf<Pair<Int, Int>?>(null) }
    // The scene view that ArScene builds; markers are its top-level nodes, with no parent node.
    val sceneViewRef = remember { AtomicReference<ARSceneView?>(null) }

    // Removes the newest corner and its marker, and does nothing when no corner exists; clearing
    // resultMm keeps the result bar hidden once fewer than four corners remain.
    val undoLast = {
        if (anchors.isNotEmpty()) {
            anchors.removeAt(anchors.lastIndex)
            val n = anchorNodes.removeAt(anchorNodes.lastIndex)
            runCatching {
                // Detaches through the node's parent first; the scene view is used when that path
                // yields null, as when the node has no parent, since markers are added to it
                // directly. An exception from detaching or destroying is swallowed, so the lists
                // are still trimmed.
                n.parent?.removeChildNode(n) ?: sceneViewRef.get()?.removeChildNode(n)
                n.destroy()
            }
            resultMm = null
        }
    }
    val resetAll = {
        // Detach and destroy the nodes from the end, then drop the points.
        while (anchorNodes.isNotEmpty()) {
            val n = anchorNodes.removeAt(anchorNodes.lastIndex)
            runCatching {
                n.parent?.removeChildNode(n) ?: sceneViewRef.get()?.removeChildNode(n)
                n.destroy()
            }
        }
        anchors.clear()
        resultMm = null
    }

    Column(Modifier.fillMaxSize().background(Color.Black)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(BrandPrimary)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Outlined.ArrowBack, contentDescription = "Vissza", tint = Color.White)
            }
            Spacer(Modifier.size(4.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    "AR mérés",
                    color = Color.White,
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.titleLarge,
                )
                // The hint follows the corner count, naming the next corner in the required
                // top-left, top-right, bottom-right, bottom-left order; at 4 it reports the
                // measurement as done.
                val hint = when (anchors.size) {
                    0 -> "Tap a bal-felső sarokra"
                    1 -> "Tap a jobb-felső sarokra"
                    2 -> "Tap a jobb-alsó sarokra"
                    3 -> "Tap a bal-alsó sarokra"
                    else -> "Mérés kész"
                }
                Text(
                    text = "$hint  (${anchors.size}/4)",
                    color = Color.White.copy(alpha = 0.9f),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Undo is offered only while corners exist and no result is shown; after the fourth
            // corner the result bar's retry is the only way back.
            if (anchors.isNotEmpty() && resultMm == null) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.18f))
                        .clickable(onClick = undoLast),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Outlined.Undo, contentDescription = "Utolsó tap törlése", tint = Color.White)
                }
            }
            // Reset appears from two corners on, since with one corner the undo button already
            // clears everything.
            if (anchors.size >= 2 && resultMm == null) {
                Spacer(Modifier.size(8.dp))
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.18f))
                        .clickable(onClick = resetAll),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Outlined.Refresh, contentDescription = "Mind törlése", tint = Color.White)
                }
            }
        }

        if (!hasCamera) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Kamera engedély szükséges.", color = Color.White)
            }
            // Column is an inline composable, so this returns from ArMeasurementScreen itself: the
            // header stays, but neither the AR view nor the result bar is composed.
            return
        }

        Box(Modifier.weight(1f).fillMaxWidth()) {
            ArScene(
                sceneViewRef = sceneViewRef,
                onAnchorAdded = { worldPos, node ->
                    // A tap after the fourth corner is no corner: its marker is taken off again.
                    if (anchors.size == 4) {
                        // ArScene has already added this marker to the scene before reporting it,
                        // so it must be detached here as well as destroyed.
                        sceneViewRef.get()?.removeChildNode(node)
                        node.destroy()
                        return@ArScene
                    }
                    anchors.add(worldPos)
                    anchorNodes.add(node)
                    if (anchors.size == 4) {
                        // Computed once, exactly when the fourth corner arrives; toList hands over
                        // a plain copy of the state list.
                        resultMm = computeWHmmFromAnchors(anchors.toList())
                    }
                },
                onMiss = {
                    Toast.makeText(
                        ctx,
                        "Mozgasd a kamerát — még nem találja a falat.",
                        Toast.LENGTH_SHORT,
                    ).show()
                },
            )
        }

        // The bar appears below the AR view only after four corners. accuracyMm = 20 matches the
        // ~20 mm text the bar shows, and retry reuses resetAll, which removes every marker and
        // hides the bar again.
        if (resultMm != null) {
            ArResultBar(
                widthMm = resultMm!!.first,
                heightMm = resultMm!!.second,
                category = category,
                onCategory = { category = it },
                onAccept = {
                    val (w, h) = resultMm!!
                    onResult(Measurement(w, h, category, MeasurementMethod.Ar, accuracyMm = 20))
                },
                onRetry = resetAll,
            )
        }
    }
}

/**
 * Hosts one ARSceneView and publishes it through sceneViewRef. Each finger lift becomes at most
 * one anchored marker on a later session update. A hit is reported through onAnchorAdded and a
 * failed lookup through onMiss.
 */
@Composable
private fun ArScene(
    sceneViewRef: AtomicReference<ARSceneView?>,
    onAnchorAdded: (Float3, AnchorNode) -> Unit,
    onMiss: () -> Unit,
) {
    val ctx = LocalContext.current
    // The scene view and its listeners are built once per composition and kept by remember;
    // AndroidView just hands back this instance and destroys it when it leaves the composition.
    val sceneView = remember {
        // Pending tap markeri a main->render szál között. Egyetlen tap lehet
        // várakozóban, ezért egy AtomicReference elég.
        val pendingTap = AtomicReference<TapXY?>(null)
        // Published immediately so undo, reset and the fifth-tap handler can reach the view to
        // detach markers.
        val sv = ARSceneView(ctx).also { sceneViewRef.set(it) }
        // Plane finding covers horizontal and vertical surfaces. Instant placement has to be
        // enabled in the config for the hitTestInstantPlacement fallback below to return results.
        sv.configureSession { _, cfg ->
            cfg.planeFindingMode = Config.PlaneFindingMode.HORIZONTAL_AND_VERTICAL
            cfg.lightEstimationMode = Config.LightEstimationMode.AMBIENT_INTENSITY
            cfg.depthMode = Config.DepthMode.DISABLED
            cfg.instantPlacementMode = Config.InstantPlacementMode.LOCAL_Y_UP
        }

        // Runs on each session update. getAndSet(null) consumes the pending tap, so each tap is
        // hit-tested at most once. A tap taken while the camera is not tracking is consumed and
        // dropped without onMiss, so the user must tap again.
        sv.onSessionUpdated = { _, frame ->
            val tap = pendingTap.getAndSet(null)
            if (tap != null && frame.camera.trackingState == TrackingState.TRACKING) {
                // The coordinates are the view-relative pixel positions from the touch event,
                // tested against the current frame.
                val hits = frame.hitTest(tap.x, tap.y)
                // Prefer plane hits, then point hits, then any hit.
                val planeHit = hits.firstOrNull { it.trackable is Plane }
                    ?: hits.firstOrNull { it.trackable is Point }
                    ?: hits.firstOrNull()
                // The ARCore anchor keeps the marker attached to the tracked surface as tracking
                // refines, but the measurement uses pos, the hit position at tap time, not the
                // anchor's later pose.
                if (planeHit != null) {
                    val pose = planeHit.hitPose
                    val pos = Float3(pose.tx(), pose.ty(), pose.tz())
                    val anchor = planeHit.createAnchor()
                    val anchorNode = AnchorNode(sv.engine, anchor)
                    // Small sphere marker at the corner.
                    anchorNode.addChildNode(SphereNode(anchorNode.engine, radius = 0.015f))
                    sv.addChildNode(anchorNode)
                    // The node is already in the scene when it is reported, so a receiver that
                    // rejects the corner must detach it itself.
                    onAnchorAdded(pos, anchorNode)
                } else {
                    // Instant-placement fallback wired in by the ARCore config.
                    val instantHits = runCatching {
                        // 1.5f is ARCore's approximate distance in metres used to place the point
                        // before a surface is known. An exception counts as no hit, and only the
                        // first instant hit is used.
                        frame.hitTestInstantPlacement(tap.x, tap.y, 1.5f)
                    }.getOrNull()
                    val instant = instantHits?.firstOrNull()
                    if (instant != null) {
                        val pose = instant.hitPose
                        val pos = Float3(pose.tx(), pose.ty(), pose.tz())
                        val anchor = instant.createAnchor()
                        val anchorNode = AnchorNode(sv.engine, anchor)
                        anchorNode.addChildNode(SphereNode(anchorNode.engine, radius = 0.015f))
                        sv.addChildNode(anchorNode)
                        onAnchorAdded(pos, anchorNode)
                    } else {
                        // Reached only when neither the regular nor the instant-placement hit test
                        // yields a result.
                        onMiss()
                    }
                }
            }
        }

        // Returning true consumes every touch event. Only the finger lift records a tap, and it
        // replaces any tap not yet processed, because the slot holds one.
        sv.setOnTouchListener { _, ev ->
            if (ev.action == android.view.MotionEvent.ACTION_UP) {
                pendingTap.set(TapXY(ev.x, ev.y))
            }
            true
        }
        sv
    }

    AndroidView(factory = { sceneView }, modifier = Modifier.fillMaxSize(), onRelease = { it.destroy() })
}

/**
 * View-relative pixel position of a finger lift, carried from the touch listener to the next
 * session update.
 */
private data class TapXY(val x: Float, val y: Float)

/**
 * Perspective window dim from 4 ordered corners (top-left, top-right,
 * bottom-right, bottom-left). Uses AVERAGED opposite edges so the result
 * tolerates perspective skew (manual sarok-jelölés laza pontossága).
 */
private fun computeWHmmFromAnchors(p: List<Float3>): Pair<Int, Int> {
    /**
     * Euclidean distance in metres between two ARCore world positions, widened to Double before
     * squaring.
     */
    fun dist(a: Float3, b: Float3): Double {
        val dx = (a.x - b.x).toDouble()
        val dy = (a.y - b.y).toDouble()
        val dz = (a.z - b.z).toDouble()
        return kotlin.math.sqrt(dx * dx + dy * dy + dz * dz)
    }
    /**
     * Needs at least four points in top-left, top-right, bottom-right, bottom-left order. Fewer
     * points throw IndexOutOfBoundsException, and a different order averages the wrong edges.
     */
    val hTopM = dist(p[0], p[1])
    val hBotM = dist(p[3], p[2])
    val vLeftM = dist(p[0], p[3])
    val vRightM = dist(p[1], p[2])
    /**
     * Example: a top edge of 1.203 m and a bottom edge of 1.197 m average to 1.200 m. Left 1.496 m
     * and right 1.512 m average to 1.504 m.
     */
    val wM = (hTopM + hBotM) / 2.0
    val hM = (vLeftM + vRightM) / 2.0
    /**
     * Rounds metres to whole centimetres, then scales to mm. For example, 1.504 m gives 150.4,
     * rounds to 150 and becomes 1500 mm, while 1.2051 m gives 120.51, rounds to 121 and becomes
     * 1210 mm. Math.round returns a Long, which toInt narrows.
     */
    fun toMmRound10(m: Double): Int = (Math.round(m * 1000.0 / 10.0) * 10).toInt()
    return toMmRound10(wM) to toMmRound10(hM)
}

/**
 * Stateless result panel: it shows the rounded size, passes category changes back through
 * onCategory, and leaves accept and retry to the caller's lambdas.
 */
@Composable
private fun ArResultBar(
    widthMm: Int,
    heightMm: Int,
    category: MeasurementCategory,
    onCategory: (MeasurementCategory) -> Unit,
    onAccept: () -> Unit,
    onRetry: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = BrandPrimary),
        ) {
            Column(Modifier.padding(20.dp)) {
                Text(
                    "$widthMm × $heightMm mm",
                    color = Color.White,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
                Text(
                    "ARCore tracking — pontosság ~20 mm.",
                    color = Color.White.copy(alpha = 0.85f),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        CategoryRow(category, onCategory)
        Button(
            onClick = onAccept,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = BrandPrimary, contentColor = Color.White),
        ) { Text("Mérés elfogadása", fontWeight = FontWeight.SemiBold) }
        OutlinedButton(
            onClick = onRetry,
            modifier = Modifier.fillMaxWidth().height(46.dp),
            shape = RoundedCornerShape(14.dp),
        ) { Text("Újra mérés") }
    }
}
