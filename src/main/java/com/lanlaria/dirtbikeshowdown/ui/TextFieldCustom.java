/*
 * Wraps a TextField in a Table that draws the field's background itself, so the background spans
 * the padding around the field.
 */
package com.lanlaria.dirtbikeshowdown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class TextFieldCustom extends Table {
    private Drawable background;
    private TextField txtField;

    public TextFieldCustom(String text, Skin skin) {
        txtField = new TextField(text, skin.get(TextField.TextFieldStyle.class));
        init();
    }

    public TextFieldCustom(String text, Skin skin, String styleName) {
        txtField = new TextField(text, skin.get(styleName, TextField.TextFieldStyle.class));
        init();
    }

    public TextFieldCustom(String text, TextField.TextFieldStyle style) {
        txtField = new TextField(text, style);
        init();
    }

    private void init() {
        // Copies the style before clearing its background, so the skin's shared style and other
        // fields using it keep their background.
        txtField.setStyle(new TextField.TextFieldStyle(txtField.getStyle()));
        if (txtField.getStyle().background != null) {
            background = txtField.getStyle().background;
            txtField.getStyle().background = null;
        }

        // A style with no background leaves the table with none; the bottom padding of 7 against 5
        // on the other sides leaves more room below the text.
        setBackground(background);
        pad(5).padBottom(7);
        add(txtField).expand().fill().left();
    }

    public TextField getTextField() {
        return txtField;
    }
}
