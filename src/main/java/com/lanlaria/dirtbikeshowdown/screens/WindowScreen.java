/*
 * Holds one padded background table shared by every screen of this type and plays frame animations
 * as its background when the window opens or closes. The table, the animation drawable, the two
 * flags, the timer and both animations are static, so all instances draw into the same table and
 * share animation state, while each instance keeps its own resting background. show() rebuilds the
 * table and loads the animations. A subclass requests an animation, and render() advances it frame
 * by frame before calling the matching done hook.
 */
package com.lanlaria.dirtbikeshowdown.screens;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;

public class WindowScreen extends BaseScreen {
    private static Table window;
    private static TextureRegionDrawable animationBackground;
    private static boolean showOpenAnim;
    private static boolean showCloseAnim;
    private static float animTimer;
    private static Animation<TextureRegion> animOpen;
    private static Animation<TextureRegion> animClose;
    /**
     * The resting background, kept so that it can be put back after the open animation has
     * borrowed the table's background slot.
     */
    private Drawable currentBackground;

    public WindowScreen(DirtBikeShowdown dirtBikeShowdownGame) {
        super(dirtBikeShowdownGame);
    }

    /**
     * Creates the shared table and the reusable animation drawable together on first use, so
     * render() can rely on both once any window exists.
     */
    private static Table getWindow() {
        if (window == null) {
            window = new Table();
            animationBackground = new TextureRegionDrawable();
        }
        return window;
    }

    protected void setWindowPad(float pad) {
        window.pad(pad);
    }

    protected void setWindowTopPad(float pad) {
        window.padTop(pad);
    }

    protected void setWindowBottomPad(float pad) {
        window.padBottom(pad);
    }

    protected void setWindowLeftPad(float pad) {
        window.padLeft(pad);
    }

    protected void setWindowRightPad(float pad) {
        window.padRight(pad);
    }

    protected void setWindowBackground(Drawable background) {
        this.currentBackground = background;
        getWindow().setBackground(background);
    }

    protected Cell<Actor> addActorToWindow(Actor actor) {
        return getWindow().add(actor);
    }

    protected void showOpenWindowAnimation() {
        showOpenAnim = true;
    }

    protected void showCloseWindowAnimation() {
        showCloseAnim = true;
    }

    /**
     * Empty by default and called once, from render(), on the frame where the open animation has
     * finished.
     */
    protected void onOpenWindowAnimationDone() {

    }

    protected void onCloseWindowAnimationDone() {

    }

    /**
     * Values set here before show() are replaced there by the animations from the UI assets.
     */
    protected void setOpenCloseAnimation(Animation newAnimOpen, Animation newAnimClose) {
        animOpen = newAnimOpen;
        animClose = newAnimClose;
    }

    @Override
    public void show() {
        super.show();
        // Clearing removes the actors left by whichever window last used the shared table, so each
        // screen starts empty.
        getWindow().clear();
        addActorToRootTable(getWindow());
        window.pad(30).padTop(70);
        animOpen = DirtBikeShowdown.getAssets().getUiAssets().getWindowOpenAnimation();
        animClose = DirtBikeShowdown.getAssets().getUiAssets().getWindowCloseAnimation();
    }

    @Override
    public void hide() {
        super.hide();
        // Passing null also clears the saved background, so the next screen does not inherit this
        // one.
        setWindowBackground(null);
    }

    @Override
    public void render(float deltaTime) {
        super.render(deltaTime);

        // The open animation takes priority: if both flags are set, the close animation starts
        // only after the open one ends, with the timer back at 0.
        if (showOpenAnim) {
            animTimer += deltaTime;

            if (animOpen.isAnimationFinished(animTimer)) {
                showOpenAnim = false;
                animTimer = 0;
                // Puts back the background saved by setWindowBackground, replacing the last
                // animated frame.
                setWindowBackground(currentBackground);
                onOpenWindowAnimationDone();
            } else {
                // One drawable is reused and only its region is swapped each frame, and
                // getKeyFrame with looping off holds the final frame instead of wrapping.
                animationBackground.setRegion(animOpen.getKeyFrame(animTimer, false));
                getWindow().setBackground(animationBackground);
            }
        } else if (showCloseAnim) {
            animTimer += deltaTime;

            if (animClose.isAnimationFinished(animTimer)) {
                showCloseAnim = false;
                animTimer = 0;
                // The background is not restored here, so the last close frame stays until the
                // hook or another call changes it.
                onCloseWindowAnimationDone();
            } else {
                animationBackground.setRegion(animClose.getKeyFrame(animTimer, false));
                getWindow().setBackground(animationBackground);
            }
        }
    }
}
