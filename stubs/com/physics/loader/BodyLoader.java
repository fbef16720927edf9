// Stands in for the body editor loader the game calls, written from its callers:
// it reads the body files data/*.pbe and builds Box2D fixtures from them.
package com.physics.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The named bodies of one body file. A body file is JSON:
 * <pre>
 * {"bodies": [
 *   {"name": "pipe", "origin": {"x": 0.5, "y": 0.25},
 *    "polygons": [[{"x": 0.1, "y": 0.0}, {"x": 0.9, "y": 0.0}, {"x": 0.9, "y": 0.5}]],
 *    "circles": [{"x": 0.5, "y": 0.25, "r": 0.2}]}
 * ]}
 * </pre>
 * Points are in image-width units: x runs 0..1 across the image and y 0..(height/width) up it.
 * Each polygon is convex with 3 to 8 vertices; "polygons" and "circles" may be missing or empty.
 * A point p lands at ((p - origin), mirrored when flipped) * scale in body coordinates, so with
 * origin x at 0.5 a flip mirrors the body about the image's centre.
 */
public class BodyLoader {
    static {
        // The shapes below need Box2D's natives, which may not be loaded before the first World.
        Box2D.init();
    }

    private final ObjectMap<String, BodyModel> bodies = new ObjectMap<>();
    private final PolygonShape polygonShape = new PolygonShape();
    private final CircleShape circleShape = new CircleShape();
    private final Vector2 origin = new Vector2();
    private final Vector2 point = new Vector2();

    public BodyLoader(FileHandle file) {
        JsonValue root = new JsonReader().parse(file);
        for (JsonValue entry = root.getChild("bodies"); entry != null; entry = entry.next) {
            BodyModel model = new BodyModel();
            JsonValue origin = entry.get("origin");
            model.origin.set(origin.getFloat("x"), origin.getFloat("y"));
            for (JsonValue polygon = entry.getChild("polygons"); polygon != null; polygon = polygon.next) {
                if (polygon.size < 3 || polygon.size > 8) {
                    throw new GdxRuntimeException("Body '" + entry.getString("name") + "' in " + file
                            + " has a polygon of " + polygon.size + " vertices; 3 to 8 are allowed");
                }
                float[] vertices = new float[polygon.size * 2];
                int i = 0;
                for (JsonValue vertex = polygon.child; vertex != null; vertex = vertex.next) {
                    vertices[i++] = vertex.getFloat("x");
                    vertices[i++] = vertex.getFloat("y");
                }
                model.polygons.add(vertices);
            }
            for (JsonValue circle = entry.getChild("circles"); circle != null; circle = circle.next) {
                model.circles.add(new float[] {circle.getFloat("x"), circle.getFloat("y"), circle.getFloat("r")});
            }
            bodies.put(entry.getString("name"), model);
        }
    }

    public void attach(Body body, String name, FixtureDef fd, float scale) {
        attach(body, name, fd, scale, false, false);
    }

    /**
     * Adds one fixture per polygon and circle of the named body, each made from fd with fd.shape
     * set to this loader's shape for that part.
     */
    public void attach(Body body, String name, FixtureDef fd, float scale, boolean flipX, boolean flipY) {
        BodyModel model = model(name);
        float scaleX = flipX ? -scale : scale;
        float scaleY = flipY ? -scale : scale;
        // A single mirror turns the winding round; the vertices are fed backwards to keep it.
        boolean reverse = flipX != flipY;
        for (float[] polygon : model.polygons) {
            int count = polygon.length / 2;
            float[] vertices = new float[polygon.length];
            for (int i = 0; i < count; i++) {
                int from = reverse ? count - 1 - i : i;
                vertices[i * 2] = (polygon[from * 2] - model.origin.x) * scaleX;
                vertices[i * 2 + 1] = (polygon[from * 2 + 1] - model.origin.y) * scaleY;
            }
            polygonShape.set(vertices);
            fd.shape = polygonShape;
            body.createFixture(fd);
        }
        for (float[] circle : model.circles) {
            point.set((circle[0] - model.origin.x) * scaleX, (circle[1] - model.origin.y) * scaleY);
            circleShape.setPosition(point);
            circleShape.setRadius(circle[2] * scale);
            fd.shape = circleShape;
            body.createFixture(fd);
        }
    }

    /**
     * The named body's origin times scale. The vector is reused by the next call.
     */
    public Vector2 origin(String name, float scale) {
        return origin.set(model(name).origin).scl(scale);
    }

    private BodyModel model(String name) {
        BodyModel model = bodies.get(name);
        if (model == null) {
            throw new GdxRuntimeException("No body named '" + name + "'");
        }
        return model;
    }

    private static final class BodyModel {
        final Vector2 origin = new Vector2();
        final Array<float[]> polygons = new Array<>();
        final Array<float[]> circles = new Array<>();
    }
}
