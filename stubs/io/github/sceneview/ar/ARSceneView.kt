// Stand-in for SceneView's ARSceneView and the AR camera behind it (stubs/): a device and a
// renderer that are not rebuilt here. It is a plain simulated camera facing a flat wall
// WALL_DISTANCE_M metres away: while attached, every frame (FRAME_MS) calls onSessionUpdated with a TRACKING
// frame whose hitTest maps a view pixel through a pinhole camera (focal length = view width in
// pixels, principal point at the view centre) onto the wall, and answers with a hit on the wall plane.
package io.github.sceneview.ar

import android.content.Context
import android.view.View
import com.google.android.filament.Engine
import com.google.ar.core.Anchor
import com.google.ar.core.Camera
import com.google.ar.core.Config
import com.google.ar.core.Frame
import com.google.ar.core.HitResult
import com.google.ar.core.Plane
import com.google.ar.core.Pose
import com.google.ar.core.Session
import com.google.ar.core.Trackable
import com.google.ar.core.TrackingState
import io.github.sceneview.node.Node

class ARSceneView(context: Context) : View(context) {
    val engine = Engine()
    private val nodes = mutableListOf<Node>()

    /** The scene's top-level nodes; as in SceneView, the scene is not a node, so their parent stays null. */
    val childNodes: List<Node> get() = nodes.toList()
    private val session = SimulatedSession()
    var onSessionUpdated: ((Session, Frame) -> Unit)? = null
    private val config: Config = SimulatedConfig()

    fun configureSession(block: (Session, Config) -> Unit) {
        block(session, config)
    }

    fun addChildNode(node: Node) {
        nodes += node
    }

    fun removeChildNode(node: Node) {
        nodes -= node
    }

    /** Stops the camera frames and releases the engine; the view is not used again. */
    fun destroy() {
        removeCallbacks(frame)
        engine.destroy()
    }

    private val frame = object : Runnable {
        override fun run() {
            onSessionUpdated?.invoke(session, WallFrame(width, height))
            postDelayed(this, FRAME_MS)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        postDelayed(frame, FRAME_MS)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(frame)
        super.onDetachedFromWindow()
    }

    companion object {
        const val WALL_DISTANCE_M = 2f
        const val FRAME_MS = 33L
    }
}

private class SimulatedSession : Session()

/** ARCore's Config setters are native; this one keeps the values it is given. */
private class SimulatedConfig : Config() {
    private var planeFinding = PlaneFindingMode.HORIZONTAL
    private var lightEstimation = LightEstimationMode.AMBIENT_INTENSITY
    private var depth = DepthMode.DISABLED
    private var instantPlacement = InstantPlacementMode.DISABLED
    override fun getPlaneFindingMode() = planeFinding
    override fun setPlaneFindingMode(mode: PlaneFindingMode) = apply { planeFinding = mode }
    override fun getLightEstimationMode() = lightEstimation
    override fun setLightEstimationMode(mode: LightEstimationMode) = apply { lightEstimation = mode }
    override fun getDepthMode() = depth
    override fun setDepthMode(mode: DepthMode) = apply { depth = mode }
    override fun getInstantPlacementMode() = instantPlacement
    override fun setInstantPlacementMode(mode: InstantPlacementMode) = apply { instantPlacement = mode }
}

private class TrackingCamera : Camera() {
    override fun getTrackingState() = TrackingState.TRACKING
}

private object Wall : Plane() {
    override fun getTrackingState() = TrackingState.TRACKING
    override fun getType() = Type.VERTICAL
}

private class WallAnchor(private val pose: Pose) : Anchor() {
    override fun getPose() = pose
    override fun getTrackingState() = TrackingState.TRACKING
    override fun detach() {}
}

private class WallHit(private val pose: Pose) : HitResult() {
    override fun getHitPose() = pose
    override fun getTrackable(): Trackable = Wall
    override fun createAnchor(): Anchor = WallAnchor(pose)
}

private class WallFrame(private val width: Int, private val height: Int) : Frame() {
    override fun getCamera(): Camera = TrackingCamera()

    override fun hitTest(x: Float, y: Float): List<HitResult> {
        val f = width.toFloat()
        val d = ARSceneView.WALL_DISTANCE_M
        val tx = (x - width / 2f) / f * d
        val ty = (height / 2f - y) / f * d
        return listOf(WallHit(Pose(floatArrayOf(tx, ty, -d), floatArrayOf(0f, 0f, 0f, 1f))))
    }

    override fun hitTestInstantPlacement(x: Float, y: Float, approximateDistanceMeters: Float): List<HitResult> = emptyList()
}
