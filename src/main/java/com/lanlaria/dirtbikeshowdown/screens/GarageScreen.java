/*
 * Lets the player cycle through bike colours and flags, preview the choice on a layered bike
 * image, and save it to the player profile. show() builds the widgets once, then showWindow()
 * loads the player's saved bike and flag into the preview and plays the garage open animation with
 * the content hidden; the content appears only when that animation ends. The arrow listeners move
 * the shared indexBike and indexFlag values, and the getters near the end of the class turn those
 * indexes into enum names and colours. Confirm saves the choice and plays the close animation,
 * whose end switches to the store screen; the back key saves and switches at once.
 */
package com.lanlaria.dirtbikeshowdown.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.bike.BikeRenderer;
import com.lanlaria.dirtbikeshowdown.bike.Flag;
import com.lanlaria.dirtbikeshowdown.gameservices.GamePlayer;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.ui.AlertDialog;
import com.lanlaria.dirtbikeshowdown.ui.SoundButton;
import com.lanlaria.dirtbikeshowdown.utils.GameAssets;

/**
 * Screen built on WindowScreen's window lifecycle: this class fills in the content and reacts to
 * the open and close animation callbacks.
 */
public class GarageScreen extends WindowScreen {
    // Tables / Stacks
    private Stack stkBike;
    /**
     * The only actor added to the window; it layers tblFlag beneath tblControls.
     */
    private Stack stkUi;
    private Table tblControls;
    private Table tblFlag;

    // Buttons
    private SoundButton btnArrowLeftTop;
    private SoundButton btnArrowRightTop;
    private SoundButton btnArrowLeftBottom;
    private SoundButton btnArrowRightBottom;
    private SoundButton btnConfirm;

    // Images
    private Image imgBikeChassis;
    private Image imgBikeFrame;
    private Image imgBikeFlag;
    private Image imgBikeWheelLeft;
    private Image imgBikeWheelRight;

    // Dialogs
    private AlertDialog dlgAlertDialog;

    // Special
    private TextureRegionDrawable flagPreview;

    // Misc
    private int indexBike;
    /**
     * Both indexes point into the values() arrays of their enums. Every arrow listener wraps them
     * so they stay between 0 and getLast().
     */
    private int indexFlag;

    public GarageScreen(DirtBikeShowdown dirtBikeShowdownGame) {
        super(dirtBikeShowdownGame);
    }

    /**
     * Build UI and show new window.
     */
    @Override
    public void show() {
        // The base class show() runs first, before the window content is built or shown.
        super.show();

        // Build UI first
        if (getBuildUi()) {
            buildUi();
        }

        // Show new window
        showWindow();
    }

    /**
     * Animation stuff.
     */
    private void setWindowContentVisibility(boolean visibility) {
        // Hides the content while the open animation plays. It is called again with false before
        // the close animation starts.
        btnArrowLeftTop.setVisible(visibility);
        btnArrowRightTop.setVisible(visibility);
        btnArrowLeftBottom.setVisible(visibility);
        btnArrowRightBottom.setVisible(visibility);
        imgBikeChassis.setVisible(visibility);
        imgBikeChassis.setVisible(visibility);
        imgBikeFrame.setVisible(visibility);
        imgBikeFlag.setVisible(visibility);
        imgBikeWheelLeft.setVisible(visibility);
        imgBikeWheelRight.setVisible(visibility);
        btnConfirm.setVisible(visibility);
    }

    @Override
    protected void onOpenWindowAnimationDone() {
        // Change background and make UI visible
        setWindowBackground(getGameSkin().getDrawable("window_background_garage"));
        setWindowContentVisibility(true);
    }

    @Override
    protected void onCloseWindowAnimationDone() {
        getGame().setScreen(DirtBikeShowdown.GameScreens.STORE, false);
    }

    /**
     * Build UI items.
     */
    private void buildUi() {
        // The build order matters. buildImages reads the indexes set in buildButtons, buildStack
        // needs the images, and buildTables adds to the stkUi created in buildStack.
        setBuildUi(false);
        buildButtons();
        buildImages();
        buildStack();
        buildTables();
        buildDialog();
    }

    private void buildButtons() {
        // Retrieve current preferences
        indexBike = GameServicesController.getPlayer().getBike().getIndex();
        indexFlag = GameServicesController.getPlayer().getFlag().getIndex();

        // Top left arrow button
        btnArrowLeftTop = new SoundButton(getGameSkin(), "arrow_left", getCharacterSound());
        btnArrowLeftTop.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Moving back from index 0 gives -1, which wraps to the last bike. Only
                        // the chassis colour changes; the frame and wheels are shared by every
                        // bike.
                        indexBike--;
                        if (indexBike < 0)
                            indexBike = BikeRenderer.Bikes.getLast();
                        imgBikeChassis.setColor(getBikeColor());
                    }
                }
        );

        // Top right arrow button
        btnArrowRightTop = new SoundButton(getGameSkin(), "arrow_right", getCharacterSound());
        btnArrowRightTop.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Moving forward past getLast() wraps to index 0.
                        indexBike++;
                        if (indexBike > BikeRenderer.Bikes.getLast())
                            indexBike = 0;
                        imgBikeChassis.setColor(getBikeColor());
                    }
                }
        );

        // Bottom left arrow button
        btnArrowLeftBottom = new SoundButton(getGameSkin(), "arrow_left", getCharacterSound());
        btnArrowLeftBottom.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The flag state is captured before the index moves, so the skip loop
                        // below runs only when the player is leaving a world flag while world
                        // flags are locked.
                        boolean flagsUnlocked = getFlagsUnlocked();
                        boolean oldFlagState = Flag.Flags.values()[indexFlag].isWorldFlag();

                        // Go to previous flag
                        indexFlag--;
                        if (indexFlag < 0)
                            indexFlag = Flag.Flags.getLast();

                        GameAssets.FlagAssets assets = DirtBikeShowdown.getAssets().getFlagAssets();

                        // If unlockable flags are not unlocked and current index is unlockable then
                        // try to find a flag that is unlocked (=nonunlockable flag).
                        if (!flagsUnlocked && oldFlagState) {
                            while (Flag.Flags.values()[indexFlag].isWorldFlag()) {
                                indexFlag--;
                                if (indexFlag < 0)
                                    indexFlag = Flag.Flags.getLast();
                            }
                        }

                        // Find current flag
                        Flag.Flags flag = Flag.Flags.findFlag(getFlagName());
                        if (!flagsUnlocked && flag.isWorldFlag())
                            flag = Flag.Flags.WORLD; // Show locked flag
                        else if (flagsUnlocked && flag == Flag.Flags.WORLD) {
                            indexFlag--;
                            flag = Flag.Flags.findFlag(getFlagName());
                        }

                        // Change preview accordingly
                        flagPreview.setRegion(assets.getPreviewFrame(flag));
                        imgBikeFlag.setDrawable(flagPreview);
                        imgBikeFlag.setColor(getFlagColor());
                    }
                }
        );

        // Bottom right arrow button
        btnArrowRightBottom = new SoundButton(getGameSkin(), "arrow_right", getCharacterSound());
        btnArrowRightBottom.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        boolean flagsUnlocked = getFlagsUnlocked();
                        boolean oldFlagState = Flag.Flags.values()[indexFlag].isWorldFlag();

                        // Go to next flag
                        indexFlag++;
                        if (indexFlag > Flag.Flags.getLast())
                            indexFlag = 0;

                        GameAssets.FlagAssets assets = DirtBikeShowdown.getAssets().getFlagAssets();

                        // If unlockable flags are not unlocked and current index is unlockable then
                        // try to find a flag that is unlocked (=nonunlockable flag).
                        if (!flagsUnlocked && oldFlagState) {
                            while (Flag.Flags.values()[indexFlag].isWorldFlag()) {
                                indexFlag++;
                                if (indexFlag > Flag.Flags.getLast())
                                    indexFlag = 0;
                            }
                        }

                        // Find current flag
                        Flag.Flags flag = Flag.Flags.findFlag(getFlagName());
                        // Same rule as the left button, except that when flags are unlocked,
                        // landing on WORLD jumps to index 0.
                        if (!flagsUnlocked && flag.isWorldFlag())
                            flag = Flag.Flags.WORLD; // Show locked flag
                        else if (flagsUnlocked && flag == Flag.Flags.WORLD) {
                            indexFlag = 0;
                            flag = Flag.Flags.findFlag(getFlagName());
                        }

                        // Change preview accordingly
                        flagPreview.setRegion(assets.getPreviewFrame(flag));
                        imgBikeFlag.setDrawable(flagPreview);
                        imgBikeFlag.setColor(getFlagColor());
                    }
                }
        );

        // Apply button
        btnConfirm = new SoundButton(getGameSkin(), "ok_check", getMenuSound());
        btnConfirm.addListener(
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // Compares the region by identity with the WORLD preview frame, so it is
                        // true only when the locked placeholder is showing.
                        if (flagPreview.getRegion() == DirtBikeShowdown.getAssets().getFlagAssets().getPreviewFrame(Flag.Flags.WORLD)) {
                            dlgAlertDialog.setMessage("Unlock [GREEN]Insert Coin[] achievement\nto use country flags\n\n");
                            dlgAlertDialog.setPositiveButton(AlertDialog.DialogButtons.OK, new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    dlgAlertDialog.hide();
                                    // Touch on the screen stays off from the moment the dialog
                                    // opens until OK is clicked or the back key dismisses it.
                                    setTouchable(Touchable.enabled);
                                }
                            });
                            dlgAlertDialog.show(getGame().getStage());
                            // Turns touch off for this screen while the dialog is showing, so no
                            // other button can be pressed.
                            setTouchable(Touchable.disabled);
                        } else {
                            // Change player preferences
                            GamePlayer player = GameServicesController.getPlayer();
                            // The enum is looked up by the name built from the current index, so
                            // what is saved matches what the preview shows.
                            player.setBike(BikeRenderer.Bikes.findBike(getBikeColorName()));
                            player.setFlag(Flag.Flags.findFlag(getFlagName()));

                            // Hide UI and make window closable
                            setWindowContentVisibility(false);
                            showCloseWindowAnimation();
                        }
                    }
                }
        );
    }

    private boolean getFlagsUnlocked() {
        // Flags count as unlocked if the player flag is set or if the achievement list contains
        // the achievement id, compared with equals.
        return GameServicesController.getPlayer().getFlagsUnlocked() || GameServicesController.getPlayer().getUnlockedAchievements().contains(GameServicesController.GPGS_ACHIEVEMENT_IC, false);
    }

    /**
     * The back key skips the close animation. If the dialog is open, it only closes the dialog and
     * turns touch back on.
     */
    @Override
    protected void onBackKeyPressed() {
        // Check if dialog is not already showing
        if (!dlgAlertDialog.isShowing()) {
            // Apply assigned flag and bike
            GamePlayer player = GameServicesController.getPlayer();
            // The bike is always saved. The flag is saved only if it is allowed; otherwise the
            // player keeps the flag saved before.
            player.setBike(BikeRenderer.Bikes.values()[indexBike]);
            if (getFlagsUnlocked() || !Flag.Flags.values()[indexFlag].isWorldFlag())
                player.setFlag(Flag.Flags.values()[indexFlag]);

            getGame().setScreen(DirtBikeShowdown.GameScreens.STORE, false);
        } else {
            // Hide dialog when showing and enable UI
            dlgAlertDialog.hide();
            setTouchable(Touchable.enabled);
        }
    }

    private void buildImages() {
        // The preview starts from indexFlag, which buildButtons has already filled.
        Flag.Flags flag = Flag.Flags.findFlag(getFlagName());
        GameAssets assets = DirtBikeShowdown.getAssets();

        // The first key frame of each idle animation serves as a still image. The cast is needed
        // because getKeyFrames returns a generic array.
        imgBikeChassis = new Image((TextureRegion) assets.getBikeAssets().getChassisIdleAnimation().getKeyFrames()[0]);
        imgBikeFrame = new Image((TextureRegion) assets.getBikeAssets().getFrameIdleAnimation().getKeyFrames()[0]);
        imgBikeFlag = new Image(assets.getFlagAssets().getPreviewFrame(flag));

        imgBikeChassis.setColor(getBikeColor());
        imgBikeFlag.setColor(getFlagColor());

        imgBikeWheelLeft = new Image(assets.getBikeAssets().getLeftWheelImage());
        imgBikeWheelRight = new Image(assets.getBikeAssets().getRightWheelImage());

        // Create drawable for flag preview
        flagPreview = new TextureRegionDrawable(assets.getFlagAssets().getPreviewFrame(flag));
    }

    private void buildStack() {
        // Create stack containing bike
        stkBike = new Stack();
        // Actors added later in a Stack draw on top, so the wheels sit at the bottom, the chassis
        // over the frame, and the flag above everything.
        stkBike.add(imgBikeWheelLeft);
        stkBike.add(imgBikeWheelRight);
        stkBike.add(imgBikeFrame);
        stkBike.add(imgBikeChassis);
        stkBike.add(imgBikeFlag);

        stkUi = new Stack();
    }

    private void buildTables() {
        // Create controls
        tblControls = new Table();
        // Arrow cells are 100 wide by 100 / 1.17, about 85.5 high. The bike stack in the middle is
        // 160 square with 50 of padding.
        tblControls.add(btnArrowLeftTop).size(100, 100 / 1.17f);
        tblControls.add(stkBike).size(160).padLeft(50).padRight(50).padBottom(50);
        tblControls.add(btnArrowRightTop).size(100, 100 / 1.17f).row();
        tblControls.add(btnArrowLeftBottom).size(100, 100 / 1.17f);
        // The empty middle cell keeps the bottom arrows in columns one and three, under the top
        // arrows.
        tblControls.add(); // No graphic for empty slot
        tblControls.add(btnArrowRightBottom).size(100, 100 / 1.17f).row();
        // The confirm button spans all three columns and measures 130 by about 72.6.
        tblControls.add(btnConfirm).colspan(3).size(130, 130 / 1.79f);

        // Show preview at top
        tblFlag = new Table();
        // Adding imgBikeFlag here takes it out of stkBike, because a scene2d actor has only one
        // parent. The flag is therefore drawn from this table, 100 below the top.
        tblFlag.add(imgBikeFlag).size(100).padTop(100);

        stkUi.add(tblFlag);
        stkUi.add(tblControls);
    }

    private void buildDialog() {
        // Create a new alert dialog
        dlgAlertDialog = new AlertDialog(getGameSkin(), "dialog_background");
    }

    /**
     * Show new window.
     */
    private void showWindow() {
        // Show new window stuff
        setWindowBackground(getGameSkin().getDrawable("window_background_garage"));
        // The top pad is set to 0 before stkUi is added to the window.
        setWindowTopPad(0);
        addActorToWindow(stkUi);
        // Runs on every show, so any choice left unsaved on an earlier visit is replaced by the
        // player's saved bike and flag.
        updatePreviews();

        // Set new open and close animation
        GameAssets.UiAssets assets = DirtBikeShowdown.getAssets().getUiAssets();
        // Swaps in the garage-specific animations before the open animation is played.
        setOpenCloseAnimation(assets.getGarageWindowOpenAnimation(), assets.getGarageWindowCloseAnimation());

        // Hide UI before playing animation
        setWindowContentVisibility(false);
        showOpenWindowAnimation();
    }

    /**
     * Refresh preview stuff.
     */
    private void updatePreviews() {
        // Reads the saved bike and flag straight from the player rather than from the indexes,
        // then sets the indexes to match them.
        GamePlayer player = GameServicesController.getPlayer();
        GameAssets.FlagAssets assets = DirtBikeShowdown.getAssets().getFlagAssets();

        imgBikeChassis.setColor(player.getBike().getColor());

        flagPreview.setRegion(assets.getPreviewFrame(player.getFlag()));
        imgBikeFlag.setDrawable(flagPreview);
        imgBikeFlag.setColor(player.getFlag().getColor());

        // Retrieve current preferences
        indexBike = player.getBike().getIndex();
        indexFlag = player.getFlag().getIndex();
    }

    private String getBikeColorName() {
        // The name of the enum value at indexBike, which the confirm listener passes to findBike.
        return BikeRenderer.Bikes.values()[indexBike].toString();
    }

    private Color getBikeColor() {
        return BikeRenderer.Bikes.values()[indexBike].getColor();
    }

    private String getFlagName() {
        // The name of the enum value at indexFlag, used for every findFlag lookup.
        return Flag.Flags.values()[indexFlag].toString();
    }

    private Color getFlagColor() {
        // Finds the flag again by the name at indexFlag and returns that flag's colour.
        return Flag.Flags.findFlag(getFlagName()).getColor();
    }
}
