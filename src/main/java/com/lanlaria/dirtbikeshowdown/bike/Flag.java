package com.lanlaria.dirtbikeshowdown.bike;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.Locale;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

/**
 * Draws a flag sprite on a Box2D fixture, picking the animation frame from the current state and a
 * shared renderer clock.
 */
public class Flag {

    // States the flags can be in (off, idle, moving, turning)
    public enum FlagState {
        OFF, IDLE, MOVING, TURNING;
    }

    // Different flags to choose from
    public enum Flags {
        BLUE(0x25, 0x1F, 0xBA),
        RED(0xBA, 0x20, 0x20),
        GREEN(0x1C, 0xB9, 0x16),
        YELLOW(0xF2, 0xEC, 0x08),
        ORANGE(0xF2, 0x66, 0x0A),
        PINK(0xD7, 0x7B, 0xBA),
        PURPLE(0x85, 0x2F, 0xAD),
        WHITE(0xEB, 0xEB, 0xEB),
        BLACK(0x09, 0x09, 0x09),

        // World flags
        US, BR, CA, CO, CN, CU, DO, GB, FR, DE, IT, JP, KR, PR, ES, WORLD;

        /**
         * Deliberately left without an initializer: enum statics initialize after the constants,
         * so "= 0" would wipe the count and make getLast return -1.
         */
        private static int count;
        /**
         * Assigned in declaration order, so BLUE is 0, BLACK is 8, US is 9 and WORLD is 24.
         */
        private int index;
        private Color color;
        private boolean isWorldFlag;

        private Flags() {
            updateCount();
            // World flags share the Color.WHITE object itself, so changing the returned color in
            // place changes it everywhere that constant is used.
            this.color = Color.WHITE;
            this.isWorldFlag = true;
        }

        private Flags(float r, float g, float b) {
            updateCount();
            // Scales 0-255 channels to 0-1, e.g. 0x25 (37) becomes about 0.145.
            this.color = new Color(r / 255f, g / 255f, b / 255f, 1f);
            this.isWorldFlag = false;
        }

        private Flags(Color color) {
            updateCount();
            this.color = color;
            this.isWorldFlag = false;
        }

        private void updateCount() {
            this.index = count;
            count++;
        }

        public int getIndex() {
            return index;
        }

        public Color getColor() {
            return color;
        }

        public boolean isWorldFlag() {
            return isWorldFlag;
        }

        @Override
        public String toString() {
            // Locale.US keeps the "I" in names like PINK from lower-casing to a dotless i under a
            // Turkish locale.
            return super.toString().toLowerCase(Locale.US);
        }

        /**
         * Matches lower-case names only; "BLUE", null or an unknown name all fall back to BLUE.
         */
        public static Flags findFlag(String name) {
            for(Flags flag : Flags.values()) {
                if(flag.toString().equals(name)) {
                    return flag;
                }
            }
            return BLUE;
        }

        public static int getLast() {
            return count - 1;
        }
    }


    private FlagRenderer renderer;
    private Box2DSprite flagSprite;
    private FlagState state;
    private boolean flip;


    public Flag(Flags flag) {
        // Needs DirtBikeShowdown assets already loaded. The flip flag starts false.
        renderer = FlagRenderer.FlagRendererBuilder.buildRenderer(flag);
        flagSprite = new Box2DSprite();
        state = FlagState.IDLE;
    }

    /**
     * Draws the flag on the given fixture
     * @param batch The batch to draw the sprite with
     * @param canvas The fixture defining the canvas
     */
    public void draw(Batch batch, Fixture canvas) {
        if(canvas != null) {
            flagSprite.draw(batch, canvas);
        }
    }

    /**
     * Sets the flag from the pre-defined set of flags.
     * @param flag The flag to use.
     */
    public void setFlag(Flags flag) {
        // The new renderer starts its clock at 0, but the state is kept, and the sprite shows the
        // old frame until the next update.
        renderer = FlagRenderer.FlagRendererBuilder.buildRenderer(flag);
    }

    /**
     * Sets the state of the flag (Off, Idle, Turning, Moving)
     * @param state The state to set the flag to.
     */
    public void setState(FlagState state) {
        // Resets the clock only on an actual change, and update(0) swaps in the new frame at once
        // without advancing time.
        if(this.state != state) {
            this.state = state;
            this.renderer.reset();
            update(0);
        }
    }

    /**
     * Gets the current state of the flag (Idle, Turning, Moving, Off)
     */
    public FlagState getState() {
        return state;
    }

    /**
     * Sets the tint color of the flag sprite.
     * @param r defines the red value for the flag
     * @param g defines the green value for the flag
     * @param b defines the blue value for the flag
     * @param a defines the transparency for the flag
     */
    public void setColor(float r, float g, float b, float a) {
        flagSprite.setColor(r, g, b, a);
    }

    /**
     * Sets the tint color of the flag sprite.
     * @param color The color class to read the final colors from
     */
    public void setColor(Color color) {
        flagSprite.setColor(color.r, color.g, color.b, color.a);
    }

    /**
     * @return The box2d sprites color
     */
    public Color getColor() {
        return flagSprite.getColor();
    }

    /**
     * Sets whether the flag is drawn flipped horizontally
     * @param flip True flips the flag horizontally
     */
    public void flip(boolean flip) {
        this.flip = flip;
    }

    /**
     * Updates the flags animation
     * @param deltaTime Time from the last render cycle (Gdx.graphics.getDeltaTime())
     */
    public void update(float deltaTime) {
        renderer.update(deltaTime);

        // Track the desired animation for each state
        switch (state) {
            case OFF:
                // Not looping, so once the idle time has run out the flag holds on the last frame.
                flagSprite.setRegion(renderer.getIdleAnim(false));
                break;
            case IDLE:
                flagSprite.setRegion(renderer.getIdleAnim(true));
                break;
            case MOVING:
                flagSprite.setRegion(renderer.getMoveAnim(true));
                break;
            case TURNING:
                if(renderer.isTurnAnimationDone()) {
                    setState(FlagState.IDLE);
                    flagSprite.flip(!flip, false);
                } else {
                    // Must not loop, or isTurnAnimationDone would never see the end of the turn.
                    flagSprite.setRegion(renderer.getTurnAnim(false));
                }
                break;
        }

        // TextureRegion.flip toggles rather than sets, so this is correct only because setRegion
        // replaced the region this frame.
        flagSprite.flip(flip, false);
    }

}
