/*
 * Supplies the textures a bike is drawn with. A builder copies idle and turning animations plus
 * three wheel images from the shared bike assets, and each renderer keeps one clock that picks the
 * current frame of every animation. Callers pass the elapsed time to update each frame and then
 * read frames through the getters; reset rewinds the clock. The nested enum lists the selectable
 * bike colors, each with a tint, an index and a lookup by lowercase name.
 */
package com.lanlaria.dirtbikeshowdown.bike;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.utils.GameAssets;

import java.util.Locale;

public class BikeRenderer {
    private Animation<TextureRegion> frameIdleAnim;
    private Animation<TextureRegion> chassisIdleAnim;

    private Animation<TextureRegion> frameTurnAnim;
    private Animation<TextureRegion> chassisTurnAnim;

    private TextureRegion wheelTrimmed;
    private TextureRegion wheelLeft;
    private TextureRegion wheelRight;

    /**
     * Seconds accumulated by update and shared by all four animations, so frame and chassis stay
     * on matching frames.
     */
    private float stateTime;

    /**
     * Private so instances come only from BikeRendererBuilder, which fills the animation and wheel
     * fields.
     */
    private BikeRenderer() {
    }

    public static class BikeRendererBuilder {
        private BikeRendererBuilder() {
        }

        /**
         * Each call creates a new renderer with its clock at zero, holding the regions and
         * animations returned by the global asset store.
         */
        public static BikeRenderer buildRenderer(final Flag.Flags flag) {
            GameAssets.BikeAssets bikeAssets = DirtBikeShowdown.getAssets().getBikeAssets();

            BikeRenderer renderer = new BikeRenderer();

            // Idle animation
            renderer.chassisIdleAnim = bikeAssets.getChassisIdleAnimation();
            renderer.frameIdleAnim = bikeAssets.getFrameIdleAnimation();

            // Turning animation
            renderer.chassisTurnAnim = bikeAssets.getChassisTurnAnimation();
            renderer.frameTurnAnim = bikeAssets.getFrameTurnAnimation();

            // Wheels
            renderer.wheelTrimmed = bikeAssets.getWheelTrimmedImage();
            renderer.wheelLeft = bikeAssets.getLeftWheelImage();
            renderer.wheelRight = bikeAssets.getRightWheelImage();

            return renderer;
        }
    }

    /**
     * The clock grows with no bound, e.g. three 0.016 s frames give 0.048 s.
     */
    public void update(final float deltaTime) {
        stateTime += deltaTime;
    }

    public TextureRegion getChassisIdleAnim() {
        // Without a looping flag, the frame is chosen by the animation's own play mode.
        return chassisIdleAnim.getKeyFrame(stateTime);
    }

    public TextureRegion getChassisIdleAnim(final boolean loop) {
        // With loop true, time wraps to the first frame after the last one; with false, the last
        // frame is held once stateTime passes the animation length.
        return chassisIdleAnim.getKeyFrame(stateTime, loop);
    }

    public TextureRegion getFrameIdleAnim() {
        return frameIdleAnim.getKeyFrame(stateTime);
    }

    public TextureRegion getFrameIdleAnim(final boolean loop) {
        return frameIdleAnim.getKeyFrame(stateTime, loop);
    }

    public TextureRegion getChassisTurnAnim() {
        return chassisTurnAnim.getKeyFrame(stateTime);
    }

    public TextureRegion getChassisTurnAnim(final boolean loop) {
        return chassisTurnAnim.getKeyFrame(stateTime, loop);
    }

    public TextureRegion getFrameTurnAnim() {
        return frameTurnAnim.getKeyFrame(stateTime);
    }

    public TextureRegion getFrameTurnAnim(final boolean loop) {
        return frameTurnAnim.getKeyFrame(stateTime, loop);
    }

    public TextureRegion getTrimmedWheel() {
        return wheelTrimmed;
    }

    public TextureRegion getLeftWheel() {
        return wheelLeft;
    }

    public TextureRegion getRightWheel() {
        return wheelRight;
    }

    /**
     * Rewinds the shared clock so the next getter calls return each animation's first frame.
     */
    public void reset() {
        stateTime = 0;
    }

    public enum Bikes {
        BLUE(37, 31, 186),
        RED(186, 32, 32),
        GREEN(28, 185, 22),
        YELLOW(242, 236, 8),
        ORANGE(242, 102, 10),
        PINK(215, 123, 186),
        PURPLE(133, 47, 173),
        WHITE(235, 235, 235),
        BLACK(9, 9, 9);

        /**
         * Has no initializer, so the static initialization that runs after the constants are built
         * does not reset it; it ends at 9.
         */
        private static int count;
        private int index;
        private Color color;

        Bikes(Color color) {
            this.updateCount();
            this.color = color;
        }

        Bikes(float r, float g, float b) {
            this.updateCount();
            // Channels are given on a 0 to 255 scale and divided by 255 for libGDX's 0 to 1 range,
            // e.g. RED's 186 becomes about 0.729; alpha is fully opaque.
            this.color = new Color(r / 255.0f, g / 255.0f, b / 255.0f, 1.0f);
        }

        /**
         * Called from each constructor in declaration order, so BLUE gets index 0 and BLACK index
         * 8, matching the ordinal.
         */
        private void updateCount() {
            this.index = count;
            count++;
        }

        public int getIndex() {
            return this.index;
        }

        public Color getColor() {
            return this.color;
        }

        @Override
        public String toString() {
            // Lowercases the constant name with a fixed locale so the result does not depend on
            // the device's locale, e.g. "yellow".
            return super.toString().toLowerCase(Locale.US);
        }

        /**
         * Returns 8, the highest index, computed from the counter after all constants are built.
         */
        public static int getLast() {
            return count - 1;
        }

        /**
         * Matches only the lowercase names from toString, so "red" gives RED while "RED", unknown
         * text or null all fall back to BLUE.
         */
        public static Bikes findBike(String bike) {
            Bikes[] bikes = Bikes.values();
            for (Bikes curBike : bikes) {
                if (curBike.toString().equals(bike)) {
                    return curBike;
                }
            }

            return Bikes.BLUE;
        }
    }
}
