/*
 * Shows the credits inside a window as a vertical list that scrolls by itself. The list is built
 * once and padded at both ends with empty actors as tall as the scroll pane, so it starts and ends
 * on blank space. The window's content stays hidden until the open animation finishes. Each frame,
 * render moves the pane down by a fixed step and, at the bottom, jumps back to the top while
 * hidden. A touch on the content stops auto scrolling, and the return button or back key hides the
 * content and closes the window before switching to the options screen.
 */
package com.lanlaria.dirtbikeshowdown.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.ui.SoundButton;

public class CreditsScreen extends WindowScreen {
    /**
     * render zeroes the timer after each step, so at most one step runs per frame. At 60 frames
     * per second each delta of about 0.0167 exceeds the 0.003125 interval, so the list moves 0.75
     * units per frame, or 45 units per second.
     */
    private static final float SCROLLING_AMOUNT = 0.75F;
    private static final float SCROLLING_INTERVAL = 0.003125F;
    /**
     * The height of the visible pane and of both spacer actors, so the first and last entries
     * scroll fully into and out of view.
     */
    private static final float SCROLLPANE_HEIGHT = 230;
    private Table tblContent;
    private ScrollPane scrollPane;
    private VerticalGroup grpDevs;
    private SoundButton btnReturn;
    private boolean autoScrollEnabled;
    private float scrollTimer;
    /**
     * True while the pane has been sent back to the top and hidden, until its visual scroll
     * catches up.
     */
    private boolean resettingScrollPane;

    public CreditsScreen(DirtBikeShowdown dirtBikeShowdownGame) {
        super(dirtBikeShowdownGame);
    }

    @Override
    public void show() {
        super.show();

        if (getBuildUi()) {
            buildWindow();
        }

        // Each showing restarts auto scrolling, even if a touch stopped it last time.
        autoScrollEnabled = true;
        showWindow();
    }

    private void setWindowContentVisibility(boolean visibility) {
        tblContent.setVisible(visibility);
        btnReturn.setVisible(visibility);
    }

    @Override
    protected void onOpenWindowAnimationDone() {
        // The credits background and the content appear only once the window has finished opening.
        setWindowBackground(getGameSkin().getDrawable("window_background_credits"));
        setWindowContentVisibility(true);
    }

    @Override
    protected void onCloseWindowAnimationDone() {
        getGame().setScreen(DirtBikeShowdown.GameScreens.OPTIONS, false);
    }

    private void buildWindow() {
        setBuildUi(false);

        buildContent();
        buildReturnButton();
    }

    private void buildContent() {
        grpDevs = new VerticalGroup();

        Actor actorTop = new Actor();
        actorTop.setSize(0, SCROLLPANE_HEIGHT);
        grpDevs.addActor(actorTop);

        createRow("Designer", "Sam Rivera", "portrait_designer", "@SamRivera", "https://sam-rivera.example/");
        createRow("Programmer", "Alex Moreno", "portrait_programmer", "@AlexMoreno", "https://alex-moreno.example/");
        createRow("Artists", "Chris Walker", "portrait_artist","chris-walker.example", "https://chris-walker.example/");
        // Created with an empty title; its title and portrait cells are shrunk to zero below, so
        // it reads as a second name under the previous entry.
        Row rowSecondArtist = createRow("", "Dana Petrov", "spectacle_bros_logo", "dana-petrov.example", "https://dana-petrov.example/");
        createRow("Audio", "Jordan Reyes", "portrait_audio", "jordan-reyes.example","https://jordan-reyes.example/");

        //Move up fake row
        rowSecondArtist.tblRoot.getCell(rowSecondArtist.lblTitle).size(0);
        rowSecondArtist.tblRoot.getCell(rowSecondArtist.imgPortrait).size(0);

        Table tblSpecialThanks = new Table();
        Label lblSpecialTitle = new Label("Special Thanks", getGameSkin(), "big");
        Label lblSpecialName1 = new Label("Maria Lopez", getGameSkin());
        Label lblSpecialName2 = new Label("Taylor Brooks", getGameSkin());
        Label lblSpecialName3 = new Label("Casey Morgan", getGameSkin());
        Label lblThanks = new Label("\n\nThanks For\nPlaying!\n\n", getGameSkin(), "big");
        lblThanks.setAlignment(Align.center);
        tblSpecialThanks.add(lblSpecialTitle).padBottom(10).row();
        tblSpecialThanks.add(lblSpecialName1).padBottom(10).row();
        tblSpecialThanks.add(lblSpecialName2).padBottom(10).row();
        tblSpecialThanks.add(lblSpecialName3).padBottom(10).row();
        tblSpecialThanks.add(lblThanks);

        Image imgLogo = new Image(getGameSkin(), "spectacle_bros_logo");
        Table tblLogo = new Table();
        tblLogo.add(imgLogo).size(400);

        grpDevs.addActor(tblSpecialThanks);
        grpDevs.addActor(tblLogo);

        Actor actorBottom = new Actor();
        actorBottom.setSize(0, SCROLLPANE_HEIGHT);
        grpDevs.addActor(actorBottom);

        scrollPane = new ScrollPane(grpDevs);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setOverscroll(false, false);

        tblContent = new Table();
        tblContent.add(scrollPane).height(SCROLLPANE_HEIGHT);
        // Returning true claims the touch. The first touch on the content switches to manual
        // scrolling until the screen is shown again.
        tblContent.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                autoScrollEnabled = false;
                return true;
            }
        });
    }

    /**
     * Rows are appended in call order. The returned row lets the caller change its layout
     * afterwards.
     */
    private Row createRow(String title, String name, String portrait, String info, String url) {
        Row row = new Row();
        row.lblTitle.setText(title);
        row.lblName.setText(name);
        row.imgPortrait.setDrawable(getGameSkin(), portrait);
        row.lblInfo.setText(info);
        row.url = url;
        grpDevs.addActor(row);
        return row;
    }

    private void buildReturnButton() {
        btnReturn = new SoundButton(getGameSkin(), "return", getMenuSound());
        btnReturn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The content is hidden before the close animation runs;
                // onCloseWindowAnimationDone then switches screens.
                setWindowContentVisibility(false);
                showCloseWindowAnimation();
            }
        });
    }

    @Override
    protected void onBackKeyPressed() {
        // toggle fires the button's change event, so the back key takes the same close path as a
        // tap.
        btnReturn.toggle();
    }

    private void showWindow() {
        setWindowTopPad(55);
        setWindowBottomPad(15);
        setWindowLeftPad(30);
        setWindowRightPad(30);

        // Each showing starts from the top, hidden until render sees the visual scroll reach zero.
        resetScrollPane();
        addActorToWindow(tblContent);

        // An empty cell followed by a row break puts the return button on the row below the
        // window.
        addActorToRootTable(null).row();
        addActorToRootTable(btnReturn).size(120, 102.56411F).padTop(12).left();

        showOpenWindowAnimation();
        // The content is hidden right after the open animation starts; onOpenWindowAnimationDone
        // shows it again.
        setWindowContentVisibility(false);
    }

    @Override
    public void render(float deltaTime) {
        super.render(deltaTime);

        if (autoScrollEnabled) {
            scrollTimer += deltaTime;

            if (!resettingScrollPane && scrollTimer >= SCROLLING_INTERVAL) {
                scrollTimer = 0;
                scrollPane.setScrollY(scrollPane.getScrollY() + SCROLLING_AMOUNT);

                if (scrollPane.getScrollPercentY() >= 1) {
                    resetScrollPane();
                }
            } else if (resettingScrollPane && scrollPane.getVisualScrollY() <= 0) {
                scrollPane.setVisible(true);
                resettingScrollPane = false;
            }
        } else {
            // After a touch, manual scrolling is held between 8% and 92.5% of the range. This
            // keeps the view away from the ends, where the spacers leave it mostly blank.
            scrollPane.setScrollPercentY(MathUtils.clamp(scrollPane.getScrollPercentY(), 0.08F, 0.925F));
        }
    }

    private void resetScrollPane() {
        scrollPane.setScrollPercentY(0);
        scrollPane.setVisible(false);
        resettingScrollPane = true;
    }

    /**
     * One credits entry: title, name, portrait and an info label with an underline in the label's
     * color. Tapping the label opens the row's url through the platform; the url is read at click
     * time, so createRow can set it after construction.
     */
    private class Row extends Table {
        String url;
        Image imgPortrait;
        Label lblTitle;
        Label lblName;
        Label lblInfo;
        Image imgUnderline;
        Table tblRoot;
        Table tblInfo;

        Row() {
            padTop(5);
            padLeft(10);
            imgPortrait = new Image(getGameSkin(), "strikeout");
            lblTitle = new Label("", getGameSkin(), "big");
            lblTitle.setAlignment(Align.center);
            lblName = new Label("", getGameSkin());
            lblName.setAlignment(Align.center);
            lblInfo = new Label("", getGameSkin(), "small");
            lblInfo.setAlignment(Align.center);
            lblInfo.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Gdx.net.openURI(url);
                }
            });
            imgUnderline = new Image(getGameSkin(), "white");
            imgUnderline.setColor(lblInfo.getColor());
            tblRoot = new Table();
            tblInfo = new Table();
            tblRoot.add(lblTitle).row();
            tblRoot.add(lblName).row();
            tblRoot.add(imgPortrait).size(200).padTop(10).padBottom(10).row();
            tblInfo.add(lblInfo).row();
            tblInfo.add(imgUnderline).expandX().fillX().padTop(3).height(2);
            tblRoot.add(tblInfo);
            add(tblRoot).padBottom(100);
        }
    }
}
