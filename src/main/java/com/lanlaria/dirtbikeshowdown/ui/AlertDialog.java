/*
 * A modal message box: a skinned table centered in a full-screen root table that is added to and
 * removed from a stage. Callers set a message and up to two buttons, each from a fixed set of
 * styles and sizes. Every set or clear call updates a presence flag and then rebuilds the whole
 * layout from those flags. hide() detaches the box and resets all three parts, so each showing
 * starts from empty content.
 */
package com.lanlaria.dirtbikeshowdown.ui;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;

public class AlertDialog extends Table {
    /**
     * Button styles with a width and a width-to-height ratio; the height is size / aspectRatio,
     * e.g. YES is 120 by about 81.1 and CANCEL is 220 by about 79.1.
     */
    public enum DialogButtons {
        YES("yes", 120, 1.48f),
        NO("no", 120, 1.48f),
        OK("ok", 120, 1.48f),
        CANCEL("cancel", 220, 2.78f);

        private String styleName;
        private float size;
        private float aspectRatio;

        DialogButtons(String styleName, float size, float aspectRatio) {
            this.styleName = styleName;
            this.size = size;
            this.aspectRatio = aspectRatio;
        }

        public String getStyleName() {
            return styleName;
        }

        public float getSize() {
            return size;
        }

        public float getAspectRatio() {
            return aspectRatio;
        }
    }

    private Table rootTable;
    private Label lblMessage;
    private SoundButton btnPositive;
    private SoundButton btnNegative;
    private DialogButtons dlgBtnPositive;
    private DialogButtons dlgBtnNegative;
    /**
     * The three flags are the only input updateLayout reads to decide which parts appear.
     */
    boolean isMessageSet;
    boolean isPositiveBtnSet;
    boolean isNegativeBtnSet;

    public AlertDialog(Skin skin, String name) {
        super(skin);

        setBackground(skin.getDrawable(name));
        // The full-screen parent centers the dialog on the stage, and it is the actor that show()
        // and hide() attach and detach.
        rootTable = new Table();
        rootTable.setFillParent(true);
        rootTable.add(this);
        pad(30);

        lblMessage = new Label("", skin);
        lblMessage.setAlignment(Align.center);

        // Both buttons are built once with starting styles, and setPositiveButton and
        // setNegativeButton later swap their styles in place.
        btnPositive = new SoundButton(skin, "yes", DirtBikeShowdown.getAssets().getAudioAssets().getMenuCustomSound());
        btnNegative = new SoundButton(skin, "no", DirtBikeShowdown.getAssets().getAudioAssets().getMenuCustomSound());
    }

    public void show(Stage stage) {
        stage.addActor(rootTable);
    }

    public void hide() {
        rootTable.remove();
        clearMessage();
        clearPositiveButton();
        clearNegativeButton();
    }

    public boolean isShowing() {
        // The dialog counts as showing exactly while its root table is attached to something.
        return rootTable.hasParent();
    }

    public void setMessage(String message) {
        lblMessage.setText(message);
        isMessageSet = true;
        updateLayout();
    }

    public void clearContent() {
        clearMessage();
        clearPositiveButton();
        clearNegativeButton();
    }

    public void clearMessage() {
        lblMessage.remove();
        isMessageSet = false;
        updateLayout();
    }

    public void setPositiveButton(DialogButtons button, ClickListener listener) {
        // Stored before the flag is set because updateLayout sizes the button from it.
        dlgBtnPositive = button;
        btnPositive.setStyle(DirtBikeShowdown.getAssets().getDirtBikeShowdownSkin().get(button.getStyleName(), Button.ButtonStyle.class));

        // With a null listener, whatever listener the button had from an earlier call stays in
        // place.
        if (listener != null) {
            setClickListener(btnPositive, listener);
        }
        isPositiveBtnSet = true;
        updateLayout();
    }

    public void clearPositiveButton() {
        btnPositive.remove();
        isPositiveBtnSet = false;
        updateLayout();
    }

    public void setNegativeButton(DialogButtons button, ClickListener listener) {
        dlgBtnNegative = button;
        btnNegative.setStyle(DirtBikeShowdown.getAssets().getDirtBikeShowdownSkin().get(button.getStyleName(), Button.ButtonStyle.class));
        if (listener != null) {
            setClickListener(btnNegative, listener);
        }
        isNegativeBtnSet = true;
        updateLayout();
    }

    public void clearNegativeButton() {
        btnNegative.remove();
        isNegativeBtnSet = false;
        updateLayout();
    }

    /**
     * Drops every listener except the button's own click listener and then adds the new one, so
     * repeated calls replace the caller's listener rather than stacking them.
     */
    private void setClickListener(SoundButton button, ClickListener listener) {
        ClickListener originalListener = button.getClickListener();
        button.getListeners().clear();
        button.addListener(originalListener);
        button.addListener(listener);
        button.initialize();
    }

    private void updateLayout() {
        // The table is rebuilt from scratch each time, so the order of cells is always message,
        // then positive, then negative, whatever order the setters were called in.
        clear();
        if (isMessageSet) {
            Cell<Label> cell = add(lblMessage);
            if (isPositiveBtnSet && isNegativeBtnSet) {
                // With both buttons on the row below, the message must span two columns to sit
                // centered above them.
                cell.colspan(2);
            }
            cell.row();
        }

        if (isPositiveBtnSet) {
            add(btnPositive).size(dlgBtnPositive.size, dlgBtnPositive.size / dlgBtnPositive.aspectRatio);
        }

        if (isNegativeBtnSet) {
            add(btnNegative).size(dlgBtnNegative.size, dlgBtnNegative.size / dlgBtnNegative.aspectRatio);
        }
    }
}
