/*
 * Holds three animations built from one flag's assets and a single shared clock, stateTime. The
 * builder fills all three, update adds each frame's delta, and every getter samples its animation
 * at that same time. Because the clock is shared, reset sets it back to zero when the shown
 * animation changes, so the new one starts at its first frame instead of mid-cycle.
 */
package com.lanlaria.dirtbikeshowdown.bike;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.utils.GameAssets;

/**
 * Holds the three different flag animations (IDLE, MOVING, TURNING)
 * and the builder that creates them
 */
public class FlagRenderer {

    /**
     * Class to build the three flag animations
     */
    public static class FlagRendererBuilder {
        private FlagRendererBuilder() { }

        /**
         * Each call builds three new animations from the game-wide flag assets, and the new
         * renderer starts with stateTime at zero.
         */
        public static FlagRenderer buildRenderer(Flag.Flags flag) {
            GameAssets.FlagAssets flagAssets = DirtBikeShowdown.getAssets().getFlagAssets();
            FlagRenderer renderer = new FlagRenderer();

            renderer.idleAnim = flagAssets.buildIdleAnimation(flag);
            renderer.moveAnim = flagAssets.buildMoveAnimation(flag);
            renderer.turnAnim = flagAssets.builTurnAnimation(flag);

            return renderer;
        }
    }

    private Animation<TextureRegion> idleAnim;
    private Animation<TextureRegion> moveAnim;
    private Animation<TextureRegion> turnAnim;

    /**
     * Seconds since construction or the last reset, read by all three animations and by the
     * turn-finished check.
     */
    private float stateTime;

    private FlagRenderer() { }

    /**
     * Advances the animation time
     * @param deltaTime Time from the last render cycle
     */
    public void update(float deltaTime) {
        stateTime += deltaTime;
    }

    public TextureRegion getIdleAnim() {
        return idleAnim.getKeyFrame(stateTime);
    }

    /**
     * With looping false, a stateTime past the animation's duration keeps returning the last frame
     * instead of wrapping back to the first.
     */
    public TextureRegion getIdleAnim(boolean looping) {
        return idleAnim.getKeyFrame(stateTime, looping);
    }

    public TextureRegion getMoveAnim() {
        return moveAnim.getKeyFrame(stateTime);
    }

    public TextureRegion getMoveAnim(boolean looping) {
        return moveAnim.getKeyFrame(stateTime, looping);
    }

    public TextureRegion getTurnAnim() {
        return turnAnim.getKeyFrame(stateTime);
    }

    public TextureRegion getTurnAnim(boolean looping) {
        return turnAnim.getKeyFrame(stateTime, looping);
    }

    /**
     * Becomes true once stateTime passes the turn animation's duration, and returns to false only
     * after reset.
     */
    public boolean isTurnAnimationDone() {
        return turnAnim.isAnimationFinished(stateTime);
    }

    /**
     * Restarts the animations from the beginning
     */
    public void reset() {
        stateTime = 0f;
    }

}
