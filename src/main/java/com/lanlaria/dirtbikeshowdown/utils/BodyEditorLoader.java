package com.lanlaria.dirtbikeshowdown.utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Loads the rigid bodies exported by Physics Body Editor, whose coordinates are normalised to the body's width.
 */
public class BodyEditorLoader {

    private final JsonValue rigidBodies;

    public BodyEditorLoader(FileHandle file) {
        rigidBodies = new JsonReader().parse(file).get("rigidBodies");
    }

    /**
     * Adds one fixture per polygon and circle of the named rigid body, scaled by scale and placed so the
     * rigid body's origin sits at the body's position.
     */
    public void attachFixture(Body body, String name, FixtureDef fd, float scale) {
        JsonValue rigidBody = findRigidBody(name);
        JsonValue origin = rigidBody.get("origin");
        Vector2 offset = new Vector2(origin.getFloat("x"), origin.getFloat("y")).scl(scale);
        Shape fdShape = fd.shape;

        for (JsonValue polygon : rigidBody.get("polygons")) {
            float[] vertices = new float[polygon.size * 2];
            int i = 0;
            for (JsonValue vertex : polygon) {
                vertices[i++] = vertex.getFloat("x") * scale - offset.x;
                vertices[i++] = vertex.getFloat("y") * scale - offset.y;
            }

            PolygonShape shape = new PolygonShape();
            shape.set(vertices);
            fd.shape = shape;
            body.createFixture(fd);
            shape.dispose();
        }

        for (JsonValue circle : rigidBody.get("circles")) {
            CircleShape shape = new CircleShape();
            shape.setPosition(new Vector2(circle.getFloat("cx"), circle.getFloat("cy")).scl(scale).sub(offset));
            shape.setRadius(circle.getFloat("r") * scale);
            fd.shape = shape;
            body.createFixture(fd);
            shape.dispose();
        }

        // Don't leave the caller's definition pointing at a disposed shape
        fd.shape = fdShape;
    }

    private JsonValue findRigidBody(String name) {
        for (JsonValue rigidBody : rigidBodies) {
            if (rigidBody.getString("name").equals(name)) {
                return rigidBody;
            }
        }
        throw new IllegalArgumentException("Rigid body not found: " + name);
    }
}
