/*
 * Drives an orthographic camera that either locks onto a bike or glides toward it, and also runs
 * timed zoom changes. Each update applies zoom first, then position, then rebuilds the camera
 * matrices. Zoom and glide share one time counter. reset sets that counter to zero and records the
 * camera's current position as the start of the glide. zoomOut, zoomIn and both setTarget
 * overloads call reset, so starting any one of them restarts the timing of the others. A glide
 * ends when the camera comes within the follow threshold of the target in x, or when the time runs
 * out, and then the camera locks on.
 */
package com.lanlaria.dirtbikeshowdown.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.lanlaria.dirtbikeshowdown.bike.Bike;

public class GameCamera {

    /**
     * Seconds a zoom or a glide takes.
     */
    private static final float DURATION = 1.0f;
    /**
     * A smaller zoom shows less of the world, so MAX_ZOOM 0.6 is the closest view and MIN_ZOOM 1.0
     * the widest.
     */
    private static final float MAX_ZOOM = 0.6f;
    private static final float MIN_ZOOM = 1.0f;
    /**
     * Glide goal when no target is set. The x and y offsets are added to it, which gives 29.3, 10
     * with the default offset.
     */
    private static final Vector2 MOVE_POSITION = new Vector2(22.3f, 7.0f);
    private static final float FOLLOW_THRESHOLD = 0.5f;

    private final Vector2 OFFSET = new Vector2(7f, 3f);

    private OrthographicCamera camera;
    private Bike target;

    private boolean zoomOut;
    private boolean zoomIn;
    private boolean followTarget;
    private float time;

    private Vector2 startingPosition;

    public GameCamera() {
        this.camera = new OrthographicCamera();
        this.camera.zoom = MAX_ZOOM;
        this.followTarget = true;
        this.startingPosition = new Vector2();
    }

    public void update(float deltaTime) {
        updateZoom(deltaTime);
        updatePosition(deltaTime);
        this.camera.update();
    }

    private void updateZoom(float deltaTime) {
        if (zoomOut) {
            applyZoomOut(deltaTime);
        }

        if (zoomIn) {
            applyZoomIn(deltaTime);
        }
    }

    /**
     * Eases zoom from 0.6 to 1.0 with pow2. At time 0.5, alpha is 0.5 and pow2 gives 0.5, so zoom
     * is 0.8. This method advances the shared time itself.
     */
    private void applyZoomOut(float deltaTime) {
        if (time < DURATION) {

            float alpha = Math.min(1f, time / DURATION);
            camera.zoom = Interpolation.pow2.apply(MAX_ZOOM, MIN_ZOOM, alpha);

            time += deltaTime;
        } else {
            zoomOut = false;
        }
    }

    private void applyZoomIn(float deltaTime) {
        if (time < DURATION) {

            float alpha = Math.min(1f, time / DURATION);
            camera.zoom = Interpolation.pow2.apply(MIN_ZOOM, MAX_ZOOM, alpha);

            time += deltaTime;
        } else {
            zoomIn = false;
        }
    }

    private void updatePosition(float deltaTime) {
        if (followTarget && target != null) {
            // When locked on, the camera stays ahead of the bike in the direction it faces, at a
            // fixed height of 5.5.
            float xValue = (target.getDirection() == Bike.BikeDirection.RIGHT) ? OFFSET.x : -OFFSET.x;
            camera.position.set(target.getPositition().x + xValue, 5.5f, 0f);
        } else if (!followTarget && time < DURATION) {
            Vector2 newPosition;
            if (target != null) {
                newPosition = target.getPositition();
            } else {
                newPosition = MOVE_POSITION;
            }

            Vector3 position = camera.position;

            float xValue;
            if (target != null) {
                xValue = (target.getDirection() == Bike.BikeDirection.RIGHT) ? OFFSET.x : -OFFSET.x;
            } else {
                xValue = OFFSET.x;
            }


            float alpha = Math.min(1f, time / DURATION);
            position.x = Interpolation.pow2.apply(startingPosition.x, newPosition.x + xValue, alpha);
            position.y = Interpolation.pow2.apply(startingPosition.y, newPosition.y + OFFSET.y, alpha);

            // A running zoom already advances time, so adding it here as well would make the glide
            // finish twice as fast.
            if (!zoomIn && !zoomOut) {
                time += deltaTime;
            }

            camera.position.set(position);

            if (target != null) {
                float distance = Math.abs((target.getPositition().x + xValue) - camera.position.x);
                // Only x is compared, so the camera can lock on while its y is still off; follow
                // mode then sets y to 5.5.
                if (distance <= FOLLOW_THRESHOLD) {
                    followTarget = true;
                }
            }
        } else {
            // Reached once the glide time is spent; from here the camera follows directly.
            this.followTarget = true;
        }
    }

    public void reset() {
        this.followTarget = false;
        this.zoomOut = false;
        this.zoomIn = false;
        this.time = 0;

        this.startingPosition.x = this.camera.position.x;
        this.startingPosition.y = this.camera.position.y;
    }

    public void zoomOut() {
        reset();
        this.zoomOut = true;
    }

    public void zoomIn() {
        reset();
        this.zoomIn = true;
    }

    public OrthographicCamera getOrthoCamera() {
        return this.camera;
    }

    public void setTarget(Bike bike) {
        this.target = bike;
        reset();
    }

    /**
     * Passing true locks on at once and skips the glide that reset would otherwise start.
     */
    public void setTarget(Bike bike, boolean instant) {
        this.target = bike;
        reset();
        this.followTarget = instant;
    }

    public void setOffset(float x, float y) {
        this.OFFSET.set(x, y);
    }

    public Bike getTarget() {
        return target;
    }

    public Matrix4 getCombinedMatrix() {
        return this.camera.combined;
    }

    /**
     * With no target and following set, updatePosition leaves the position as it is, so the camera
     * holds still.
     */
    public void stop() {
        setTarget(null);
        this.followTarget = true;
    }
}
