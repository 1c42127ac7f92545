/*
 * A scene2d image that plays a frame animation: act adds the frame time to a clock and copies the
 * key frame for that time into one reused region, which the drawable made in setAnimation wraps,
 * so a new frame or flip needs no new drawable. While looping with a positive delay, the finished
 * animation holds its last frame for the delay before the clock restarts at zero.
 */
package com.lanlaria.dirtbikeshowdown.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnimatedImage extends Image {

    private Animation<TextureRegion> animation;
    private final TextureRegion frame = new TextureRegion();
    private float stateTime;
    private float delay;
    private boolean looping = true;
    private boolean flipX;
    private boolean flipY;

    public AnimatedImage() {
    }

    public AnimatedImage(Animation<TextureRegion> animation) {
        setAnimation(animation);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (animation == null) {
            return;
        }

        stateTime += delta;

        // Hold the last frame for the delay before playing again
        if (looping && delay > 0 && animation.isAnimationFinished(stateTime)) {
            // Example: for a 1 s animation with a 0.5 s delay, no frame is updated while the clock
            // is between 1 and 1.5, and after that it restarts.
            if (stateTime < animation.getAnimationDuration() + delay) {
                return;
            }
            // The clock goes to exactly zero, dropping any time past duration plus delay.
            stateTime = 0;
        }

        updateFrame();
    }

    public void setAnimation(Animation<TextureRegion> animation) {
        this.animation = animation;
        updateFrame();
        setDrawable(new TextureRegionDrawable(frame));
    }

    public void reset() {
        stateTime = 0;

        if (animation != null) {
            updateFrame();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public void flipFrames(boolean flipX, boolean flipY) {
        this.flipX = flipX;
        this.flipY = flipY;

        if (animation != null) {
            updateFrame();
        }
    }

    private void updateFrame() {
        frame.setRegion(animation.getKeyFrame(stateTime, looping));
        // setRegion copies the key frame's coordinates into the reused region, so only that copy
        // is flipped and the animation's own frames stay as they are.
        frame.flip(flipX, flipY);
    }
}
