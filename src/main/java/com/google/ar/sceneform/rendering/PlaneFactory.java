/*
 * Builds a single-quad ModelRenderable from a size, a center and a material: four corner vertices
 * are offset from the center by half the size, joined into two triangles, wrapped in one submesh
 * and a RenderableDefinition, and passed to ModelRenderable's builder. The builder's future is
 * waited on, so makePlane returns only once the model exists and otherwise throws.
 */
package com.google.ar.sceneform.rendering;

import com.google.android.filament.Engine;
import com.google.android.filament.MaterialInstance;
import com.google.ar.sceneform.utilities.AndroidPreconditions;

import io.github.sceneview.collision.Vector3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public class PlaneFactory {
  private static final int COORDS_PER_TRIANGLE = 3;

  public static ModelRenderable makePlane(Engine engine, Vector3 size, Vector3 center, MaterialInstance materialInstance) {
    AndroidPreconditions.checkMinAndroidApiLevel();

    // Each corner lies one half-extent from the center; with size (2,0,2) at the origin this gives
    // (1,0,1), so the corners are (-1,0,1), (-1,0,-1), (1,0,-1) and (1,0,1), a flat square in the
    // XZ plane.
    Vector3 halfExtents = size.scaled(0.5F);

    Vertex topLeft = Vertex.builder()
            .setPosition(Vector3.add(center, new Vector3(-halfExtents.x, -halfExtents.y, halfExtents.z))).setNormal(new Vector3())
            .setUvCoordinate(new Vertex.UvCoordinate(0.0F, 0.0F)).build();
    Vertex bottomLeft = Vertex.builder()
            .setPosition(Vector3.add(center, new Vector3(-halfExtents.x, halfExtents.y, -halfExtents.z))).setNormal(new Vector3())
            .setUvCoordinate(new Vertex.UvCoordinate(0.0F, 1.0F)).build();
    Vertex bottomRight = Vertex.builder()
            .setPosition(Vector3.add(center, new Vector3(halfExtents.x, halfExtents.y, -halfExtents.z))).setNormal(new Vector3())
            .setUvCoordinate(new Vertex.UvCoordinate(1.0F, 1.0F)).build();
    Vertex topRight = Vertex.builder()
            .setPosition(Vector3.add(center, new Vector3(halfExtents.x, -halfExtents.y, halfExtents.z))).setNormal(new Vector3())
            .setUvCoordinate(new Vertex.UvCoordinate(1.0F, 0.0F)).build();
    // List order sets the indices used below: 0 topLeft, 1 bottomLeft, 2 bottomRight, 3 topRight.
    List<Vertex> vertices = new ArrayList<>(Arrays.asList(topLeft, bottomLeft, bottomRight, topRight));

    // Two triangles making up the quad.
    List<Integer> triangleIndices = new ArrayList<>(6);
    // Triangle topRight, bottomLeft, topLeft.
    triangleIndices.add(3);
    triangleIndices.add(1);
    triangleIndices.add(0);

    // Triangle topRight, bottomRight, bottomLeft; both triangles share the diagonal from index 3
    // to index 1.
    triangleIndices.add(3);
    triangleIndices.add(2);
    triangleIndices.add(1);

    RenderableDefinition.Submesh submesh = RenderableDefinition.Submesh.builder().setTriangleIndices(triangleIndices).setMaterial(materialInstance).build(engine);
    RenderableDefinition renderableDefinition = RenderableDefinition.builder()
            .setVertices(vertices)
            .setSubmeshes(Arrays.asList(submesh)).build(engine);
    CompletableFuture<ModelRenderable> modelBuilder = ModelRenderable.builder().setSource(renderableDefinition).build(engine);

    ModelRenderable model;

    try {
      // Blocks the calling thread until the builder's future completes.
      model = modelBuilder.get();
    } catch (ExecutionException | InterruptedException ex) {
      // Wait failures are rethrown as an unchecked AssertionError carrying the cause, so callers
      // handle no checked exception.
      throw new AssertionError("Error creating renderable.", ex);
    }

    if (model == null) {
      throw new AssertionError("Error creating renderable.");
    } else {
      return model;
    }
  }
}
