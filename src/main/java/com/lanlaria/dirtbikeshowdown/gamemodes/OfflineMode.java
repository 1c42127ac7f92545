/*
 * Runs a match on one device between the local player and an opponent whose rider, bike and flag
 * are picked at random, with the first side to three round wins taking the match. The constructor
 * builds the HUD, sound button and dialogs, then starts a scripted intro whose actions chain into
 * the get-ready, round-number and countdown messages. When the countdown ends or a move is taken,
 * begin() starts the round, and the inherited collision callbacks update the win counters and
 * round icons. update() then watches the bikes until they stop and either swaps sides after a tie,
 * schedules the next round, or shows the result and the rematch/leave table. Round counters, phase
 * flags and the latest sound instance ids are shared by the timers, actions and listeners.
 */
package com.lanlaria.dirtbikeshowdown.gamemodes;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Timer;
import com.lanlaria.dirtbikeshowdown.DirtBikeShowdown;
import com.lanlaria.dirtbikeshowdown.bike.Bike;
import com.lanlaria.dirtbikeshowdown.bike.BikeRenderer;
import com.lanlaria.dirtbikeshowdown.bike.Flag;
import com.lanlaria.dirtbikeshowdown.gameservices.GamePlayer;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.rider.Rider;
import com.lanlaria.dirtbikeshowdown.screens.LevelScreen;
import com.lanlaria.dirtbikeshowdown.ui.AlertDialog;
import com.lanlaria.dirtbikeshowdown.ui.AnimatedImage;
import com.lanlaria.dirtbikeshowdown.ui.SoundButton;
import com.lanlaria.dirtbikeshowdown.utils.GameAssets;
import com.lanlaria.dirtbikeshowdown.utils.PrefencesKeys;
import com.lanlaria.dirtbikeshowdown.utils.PreferencesController;
import com.lanlaria.dirtbikeshowdown.utils.SoundFader;

public class OfflineMode extends BaseMode {

    /**
     * Number of round wins that ends the match, not the number of rounds played; a 3–2 match runs
     * five rounds.
     */
    private static final int NUMBER_OF_ROUNDS = 3;

    /**
     * Which bike side belongs to the local player; it is set to 1 here, so the player is on bike1
     * and the P1 HUD side. Every bike or HUD lookup maps through it.
     */
    protected int playerNumber;
    protected GamePlayer player;
    protected GamePlayer opponent;
    /**
     * Shares its name with locals in updateBikesAndHud; the field itself is reassigned by
     * updateCameraTarget, restart and the tie branch of update.
     */
    protected Bike opponentBike;
    /**
     * Round wins for bike1 (the P1 HUD side) and bike2. bikesAttacked increments them, the round
     * icons use the new value as a slot index, and restart zeroes them.
     */
    protected int bike1Rounds;
    protected int bike2Rounds;
    /**
     * The bike the player currently controls, 1 or 2. A tie flips it to the other side, and
     * updateCameraTarget or restart sets it back to playerNumber.
     */
    private int currentBike;
    /**
     * Set by restart and never cleared, so every later get-ready message skips its delays and
     * stays hidden.
     */
    private boolean rematch;
    /**
     * Makes update handle a round's win only once while the winning bike sits still; init clears
     * it for each round.
     */
    private boolean winPlayed;
    /**
     * Marks that a tied round's bikes have been stopped and flipped, so update waits for them to
     * go idle instead of flipping again.
     */
    private boolean flippedBikes;
    /**
     * Latched true by checkIfMatchWon once a side reaches NUMBER_OF_ROUNDS; update skips all
     * result handling while it is set, and restart clears it.
     */
    private boolean matchIsOver;
    /**
     * Set when begin runs and cleared by init, so the countdown's timeout only forces a move if
     * the player has not already started the round.
     */
    private boolean roundStarted;

    // HUD
    private Stack stkHud;
    private Table tblOutlines;
    private Table tblBars;
    private Table tblLabels;
    private Table tblRound1P1;
    private Table tblRound2P1;
    private Table tblRound3P1;
    private Table tblRound1P2;
    private Table tblRound2P2;
    private Table tblRound3P2;
    private Table tblControls;
    private Table tblRoundUi;
    private Table tblSelect;

    private Image imgOutlineP1;
    private Image imgOutlineP2;
    private Image imgBarP1;
    private Image imgBarP2;
    private Image imgRound1P1;
    private Image imgRound2P1;
    private Image imgRound3P1;
    private Image imgRound1P2;
    private Image imgRound2P2;
    private Image imgRound3P2;
    private AnimatedImage imgRoundMessage;

    private Label lblUsernameP1;
    private Label lblUsernameP2;
    private Label lblSelect;

    private Button btnSound;
    protected SoundButton btnRematch;
    private SoundButton btnExit;
    private SoundButton btnLeave;

    protected AlertDialog dlgAlertDialog;
    protected Table tblConclusion;

    private Animation animRoundUiIn;
    private Animation animRoundUiOut;

    // Sound
    private Music musicBattle = DirtBikeShowdown.getAssets().getAudioAssets().getBattleMusic();
    /**
     * Instance ids returned by the most recent play or loop of each bike sound, recorded by
     * playSound so setSoundsVolume and the faders can reach the playing instance.
     */
    private long soundIdBikeIdle;
    private long soundIdBikeMoving;
    private long soundIdBikeSlide;
    private long soundIdBike1WeaponHit;
    private long soundIdBike2WeaponHit;
    private long soundIdBike1RiderScream;
    private long soundIdBike2RiderScream;
    /**
     * Either 0 or 1, taken from the sound button; playSound applies it to every new sound
     * instance.
     */
    private float soundVolume;

    public OfflineMode(LevelScreen screen) {
        super(screen);
        // Battle music starts only when both the music and sound settings are on, both defaulting
        // to true when unset.
        if (PreferencesController.readSetting(PrefencesKeys.MUSIC, true) && PreferencesController.readSetting(PrefencesKeys.SOUND, true)) {
            musicBattle.play();
        }
        debugWorld = false;
        playerNumber = 1;
        // The player object is taken from the game services controller and its name is rewritten
        // from its rider, with the BASEBALL rider shown as "Batter".
        player = GameServicesController.getPlayer();
        player.setUsername(GameServicesController.getPlayer().getRider() == Rider.Riders.BASEBALL ? "Batter" : GameServicesController.getPlayer().getRider().toString());
        player.setRider(GameServicesController.getPlayer().getRider());
        player.setBike(GameServicesController.getPlayer().getBike());
        player.setFlag(GameServicesController.getPlayer().getFlag());
        // The random opponent may pick the same rider or bike as the player, since the picks
        // ignore the player's choices.
        Rider.Riders randomOpponent = Rider.Riders.values()[MathUtils.random(0, Rider.Riders.values().length - 1)];
        opponent = new GamePlayer();
        opponent.setUsername(randomOpponent == Rider.Riders.BASEBALL ? "Batter" : randomOpponent.toString());
        opponent.setRider(randomOpponent);
        opponent.setBike(BikeRenderer.Bikes.values()[MathUtils.random(0, BikeRenderer.Bikes.values().length - 1)]);
        // The opponent's flag is the flag whose ordinal equals the bike's index, so every bike
        // index must fall inside the Flag.Flags range.
        opponent.setFlag(Flag.Flags.values()[opponent.getBike().getIndex()]);
        // Order matters here. Tables, images, labels and buttons must exist before buildHud stacks
        // them and showUi places them, and updateBikesAndHud needs the labels and bars.
        // buildRematch uses tblConclusion from buildTables, and showIntros uses the HUD it hides.
        buildTables();
        buildImages();
        buildLabels();
        buildButtons();
        buildHud();
        buildDialog();
        showUi();
        updateCameraTarget();
        updateBikesAndHud();
        buildRematch();
        showIntros();
        screen.showFadeIn();
    }

    @Override
    protected void init() {
        super.init();
        winPlayed = false;
        roundStarted = false;
        // player is null until the constructor assigns it, so an init call before then only
        // performs the base reset and skips the bike and HUD refresh.
        if (player != null) {
            updateBikesAndHud();
        }
    }

    protected void updateBikesAndHud() {
        // Both locals follow playerNumber rather than the current tie-swapped side, so this puts
        // the riders back on their home bikes. With playerNumber 1, the player rider, colour and
        // flag go to bike1 and the P1 bar and label.
        Bike playerBike = (playerNumber == 1 ? bike1 : bike2),
                opponentBike = (playerNumber == 1 ? bike2 : bike1);
        playerBike.setRider(player.getRider());
        playerBike.setBikeColor(player.getBike().getColor());
        playerBike.setFlag(player.getFlag());
        opponentBike.setRider(opponent.getRider());
        opponentBike.setBikeColor(opponent.getBike().getColor());
        opponentBike.setFlag(opponent.getFlag());
        if (playerBike == bike1) {
            setBarP1Color(player.getBike().getColor());
            setBarP2Color(opponent.getBike().getColor());
            setLabelP1Text(player.getUsername());
            setLabelP2Text(opponent.getUsername());
        } else {
            setBarP2Color(player.getBike().getColor());
            setBarP1Color(opponent.getBike().getColor());
            setLabelP2Text(player.getUsername());
            setLabelP1Text(opponent.getUsername());
        }
    }

    @Override
    protected void buildControls() {
        super.buildControls();
        // tblSelect is null until buildTables runs, so an earlier call only performs the base
        // control build. After that the "Select Your Move!" label is rebuilt on the side of the
        // bike currently controlled: right-aligned for bike1, left-aligned for bike2.
        if (tblSelect != null) {
            tblSelect.clear();
            Cell<Label> cellSelect = tblSelect.add(lblSelect).expandX().padBottom(5f);
            if (playerBike == bike1) {
                cellSelect.padRight(60f).right();
            } else {
                cellSelect.padLeft(50f).left();
            }
        }
    }

    private void buildHud() {
        // Stack children are drawn in insertion order, so the round message table added last is
        // drawn above the bars, icons and controls. Every layer fills the screen and positions
        // itself with its own alignment and padding.
        stkHud = new Stack();
        stkHud.setFillParent(true);
        stkHud.add(tblOutlines);
        stkHud.add(tblBars);
        stkHud.add(tblLabels);
        stkHud.add(tblRound1P1);
        stkHud.add(tblRound2P1);
        stkHud.add(tblRound3P1);
        stkHud.add(tblRound1P2);
        stkHud.add(tblRound2P2);
        stkHud.add(tblRound3P2);
        stkHud.add(tblControls);
        stkHud.add(tblSelect);
        stkHud.add(tblRoundUi);
    }

    private void buildTables() {
        tblOutlines = generateTable().padTop(10f);
        tblBars = generateTable().padTop(10f);
        tblLabels = generateTable().padTop(20f);
        tblRound1P1 = generateTable();
        tblRound2P1 = generateTable();
        tblRound3P1 = generateTable();
        tblRound1P2 = generateTable();
        tblRound2P2 = generateTable();
        tblRound3P2 = generateTable();
        tblControls = generateTable().padLeft(5f).padRight(5f);
        tblSelect = generateTable().bottom();
        tblConclusion = generateTable().center();
        tblRoundUi = generateTable().center();
    }

    private Table generateTable() {
        // Every HUD layer fills its parent and aligns its contents to the top, so each layer's
        // padding alone decides where its widget sits.
        Table table = new Table();
        table.top().setFillParent(true);
        return table;
    }

    private void buildImages() {
        imgOutlineP1 = new Image(gameSkin, "level_outline_p1");
        imgOutlineP2 = new Image(gameSkin, "level_outline_p2");
        imgBarP1 = new Image(gameSkin, "level_bar");
        imgBarP2 = new Image(gameSkin, "level_bar");
        imgRound1P1 = new Image(gameSkin, "level_rock");
        imgRound2P1 = new Image(gameSkin, "level_paper");
        imgRound3P1 = new Image(gameSkin, "level_scissors");
        imgRound1P2 = new Image(gameSkin, "level_rock");
        imgRound2P2 = new Image(gameSkin, "level_paper");
        imgRound3P2 = new Image(gameSkin, "level_scissors");
        // Round icons stay hidden until a round is won; addBike1Round and addBike2Round then swap
        // in the winning move's drawable and show them.
        imgRound1P1.setVisible(false);
        imgRound2P1.setVisible(false);
        imgRound3P1.setVisible(false);
        imgRound1P2.setVisible(false);
        imgRound2P2.setVisible(false);
        imgRound3P2.setVisible(false);
        imgRoundMessage = new AnimatedImage();
        imgRoundMessage.setLooping(false);
    }

    private void buildLabels() {
        // Initial P1 text only; updateBikesAndHud, called later in the constructor, rewrites both
        // labels from the usernames.
        String name = (GameServicesController.isSignedIn() ? player.getUsername() : "Player");
        lblUsernameP1 = new Label(name, gameSkin);
        lblUsernameP2 = new Label(opponent.getUsername(), gameSkin);
        lblSelect = new Label("Select Your Move!", gameSkin);
    }

    private void buildButtons() {
        btnSound = new Button(gameSkin, "options_small");
        // soundVolume follows the saved sound setting: 0 mutes the music and, through playSound,
        // every effect, and 1 restores them. The music volume is raised only if the music setting
        // is also on.
        updateSoundButton(PreferencesController.readSetting(PrefencesKeys.SOUND, true));
        if (!btnSound.isChecked()) {
            soundVolume = 0f;
            musicBattle.setVolume(soundVolume);
        } else {
            soundVolume = 1f;
            if (PreferencesController.readSetting(PrefencesKeys.MUSIC, true)) {
                musicBattle.setVolume(soundVolume);
            }
        }
        btnSound.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Reads the already toggled checked state, restyles the button and saves it. It
                // then pushes the new volume to the music and to the latest instance of each bike
                // sound, so sounds already playing change at once.
                updateSoundButton(btnSound.isChecked());
                PreferencesController.writeSetting(PrefencesKeys.SOUND, btnSound.isChecked());
                if (!btnSound.isChecked()) {
                    soundVolume = 0f;
                    musicBattle.setVolume(soundVolume);
                    setSoundsVolume(soundVolume);
                } else {
                    soundVolume = 1f;
                    if (PreferencesController.readSetting(PrefencesKeys.MUSIC, true)) {
                        musicBattle.setVolume(soundVolume);
                        musicBattle.play();
                    }
                    // The confirmation click is played directly, after the button has been
                    // switched on, so it is heard only when sound becomes enabled.
                    DirtBikeShowdown.getAssets().getAudioAssets().getMenuSelectSound().play();
                    setSoundsVolume(soundVolume);
                }
            }
        });
        btnExit = new SoundButton(gameSkin, "quit", screen.getMenuSound());
        btnExit.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The confirmation only opens while the controls table is visible, so exit
                // requests made during the intro, when the whole HUD is hidden, are ignored.
                if (tblControls.isVisible()) {
                    dlgAlertDialog.setMessage("Are you sure you want to exit?\n\n");
                    dlgAlertDialog.setPositiveButton(AlertDialog.DialogButtons.YES, new ClickListener() {

                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // Both answers clear the message and both buttons before hiding, so
                            // the next exit request starts with an empty dialog instead of piling
                            // up listeners.
                            dlgAlertDialog.clearMessage();
                            dlgAlertDialog.clearPositiveButton();
                            dlgAlertDialog.clearNegativeButton();
                            dlgAlertDialog.hide();
                            screen.showFadeOut(new Runnable() {

                                @Override
                                public void run() {
                                    OfflineMode.this.exit();
                                }
                            });
                        }
                    });
                    dlgAlertDialog.setNegativeButton(AlertDialog.DialogButtons.NO, new ClickListener() {

                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            dlgAlertDialog.clearMessage();
                            dlgAlertDialog.clearPositiveButton();
                            dlgAlertDialog.clearNegativeButton();
                            dlgAlertDialog.hide();
                        }
                    });
                    dlgAlertDialog.show(movesTable.getStage());
                }
            }
        });
        btnLeave = new SoundButton(gameSkin, "leave", screen.getMenuSound());
        // Leave sits on the end-of-match table and exits after the fade-out with no confirmation.
        btnLeave.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showFadeOut(new Runnable() {

                    @Override
                    public void run() {
                        OfflineMode.this.exit();
                    }
                });
            }
        });
    }

    private void buildDialog() {
        dlgAlertDialog = new AlertDialog(gameSkin, "dialog_background");
    }

    private void updateSoundButton(boolean checked) {
        // The style is swapped together with the checked flag, so the icon shows the current
        // state; it is called with the saved setting and after each click.
        String styleName = (checked ? "sound_small_on" : "sound_small_off");
        btnSound.setStyle(gameSkin.get(styleName, Button.ButtonStyle.class));
        btnSound.setChecked(checked);
    }

    /**
     * Only the instance whose id was last stored for each sound is changed; older instances of the
     * same sound keep their volume.
     */
    private void setSoundsVolume(float volume) {
        soundBikeIdle.setVolume(soundIdBikeIdle, volume);
        soundBikeMoving.setVolume(soundIdBikeMoving, volume);
        soundBikeSliding.setVolume(soundIdBikeSlide, volume);
        soundBike1WeaponHit.setVolume(soundIdBike1WeaponHit, volume);
        soundBike2WeaponHit.setVolume(soundIdBike2WeaponHit, volume);
        soundBike1RiderScream.setVolume(soundIdBike1RiderScream, volume);
        soundBike2RiderScream.setVolume(soundIdBike2RiderScream, volume);
    }

    @Override
    protected void playSound(Sound sound) {
        // Routes the base class's one-argument playback through the id-tracking version, as a
        // one-shot.
        playSound(sound, false);
    }

    protected void playSound(Sound sound, boolean looping) {
        long id;
        if (looping) {
            id = sound.loop();
        } else {
            id = sound.play();
        }
        // Ids are stored by comparing object identity against the inherited sound fields. Any
        // other sound still gets soundVolume but has no id stored, so setSoundsVolume cannot reach
        // it later.
        if (sound == soundBikeIdle) {
            soundIdBikeIdle = id;
        } else if (sound == soundBikeMoving) {
            soundIdBikeMoving = id;
        } else if (sound == soundBikeSliding) {
            soundIdBikeSlide = id;
        } else if (sound == soundBike1WeaponHit) {
            soundIdBike1WeaponHit = id;
        } else if (sound == soundBike2WeaponHit) {
            soundIdBike2WeaponHit = id;
        } else if (sound == soundBike1RiderScream) {
            soundIdBike1RiderScream = id;
        } else if (sound == soundBike2RiderScream) {
            soundIdBike2RiderScream = id;
        }
        sound.setVolume(id, soundVolume);
    }

    private void showUi() {
        // Each player side gets an outline and a colour bar at matching paddings, and the three
        // round icons per side are spaced 60 pixels apart by their paddings. The fixed sizes keep
        // each texture's aspect ratio.
        generateOutlineCell(tblOutlines, imgOutlineP1).left().padLeft(65f);
        generateOutlineCell(tblOutlines, imgOutlineP2).right().padRight(80f).row();
        generateOutlineCell(tblBars, imgBarP1).left().padLeft(65f);
        generateOutlineCell(tblBars, imgBarP2).right().padRight(80f);
        tblLabels.add(lblUsernameP1).expandX().left().padLeft(120f);
        tblLabels.add(lblUsernameP2).expandX().right().padRight(110f);
        generateRoundCell(tblRound1P1, imgRound1P1).left().padLeft(197f);
        generateRoundCell(tblRound2P1, imgRound2P1).left().padLeft(257f);
        generateRoundCell(tblRound3P1, imgRound3P1).left().padLeft(317f);
        generateRoundCell(tblRound1P2, imgRound1P2).right().padRight(351f);
        generateRoundCell(tblRound2P2, imgRound2P2).right().padRight(291f);
        generateRoundCell(tblRound3P2, imgRound3P2).right().padRight(231f);
        generateButtonCell(tblControls, btnSound).left();
        generateButtonCell(tblControls, btnExit).right();
        tblRoundUi.add(imgRoundMessage).size(700f, 175f);
        screen.addActor(stkHud);
        screen.addActor(tblConclusion);
        // These first bar colours assume the player is on P1; updateBikesAndHud, run next in the
        // constructor, recolours by playerNumber.
        setBarP1Color(player.getBike().getColor());
        setBarP2Color(opponent.getBike().getColor());
    }

    private Cell<Image> generateOutlineCell(Table table, Image image) {
        return table.add(image).expandX().size(350f, 97.765366f);
    }

    private Cell<Image> generateRoundCell(Table table, Image image) {
        return table.add(image).expandX().size(71f, 37.36842f).padTop(63f);
    }

    private Cell<Button> generateButtonCell(Table table, Button button) {
        return table.add(button).expandX().size(60f, 74.07407f);
    }

    private void buildRematch() {
        btnRematch = new SoundButton(gameSkin, "rematch", screen.getMenuSound());
        btnRematch.setTouchable(Touchable.enabled);
        btnRematch.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The idle engine is faded over 0.25 s and stopped. After the screen fade-out the
                // button is marked checked and disabled, and restart then runs and resets both.
                SoundFader.SoundFadeConfig soundConfig = new SoundFader.SoundFadeConfig();
                soundConfig.stop = true;
                SoundFader.fadeOut(soundBikeIdle, soundIdBikeIdle, soundVolume, 0.25f, soundConfig);
                screen.showFadeOut(new Runnable() {

                    @Override
                    public void run() {
                        btnRematch.setChecked(true);
                        btnRematch.setTouchable(Touchable.disabled);
                        restart();
                    }
                });
            }
        });
        tblConclusion.setVisible(false);
        // The pad is read once, while the constructor builds this table, so an override must
        // return its value without relying on subclass fields that are not yet set.
        tblConclusion.padBottom(getConclusionPad());
        tblConclusion.add(btnRematch).size(300f, 107.91367f).row();
        tblConclusion.add(btnLeave).size(300f, 107.91367f);
    }

    protected float getConclusionPad() {
        return 0f;
    }

    @Override
    public void update(float delta) {
        boolean matchOver = false;
        super.update(delta);
        // Result handling starts once the base class has determined a winner, and stops after
        // matchIsOver latches. Horizontal velocities decide when bikes have stopped or slowed
        // down.
        if (winnerDetermined && !matchIsOver) {
            float p1Velocity = bike1.getChassis().getLinearVelocity().x;
            float p2Velocity = bike2.getChassis().getLinearVelocity().x;
            switch (result) {
                case RESULT_TIE:
                    // A tie ends when both bikes have slowed to 6 or less: they are zeroed,
                    // flipped once, and the moving sound gives way to the slide.
                    if (p1Velocity <= 6.0f && p2Velocity <= 6.0f && !flippedBikes) {
                        flippedBikes = true;
                        bike1.getChassis().setLinearVelocity(0f, 0f);
                        bike2.getChassis().setLinearVelocity(0f, 0f);
                        bike1.flip();
                        bike2.flip();
                        soundBikeMoving.stop();
                        playSound(soundBikeSliding);
                    } else if (!flippedBikes) {
                        // Before the flip, the camera stops following once the player's bike has
                        // slowed below a threshold past a fixed x position, which differs per
                        // side.
                        if (playerBike == bike1 && p1Velocity <= 12.86f && bike1.getPositition().x >= 80f) {
                            camera.stop();
                        } else if (playerBike == bike2 && p2Velocity <= 12.5f && bike2.getPositition().x <= -30f) {
                            camera.stop();
                        }
                    } else if (flippedBikes && bike1.getState() == Bike.BikeState.IDLE && bike2.getState() == Bike.BikeState.IDLE) {
                        // init resets the round and puts the riders back by playerNumber, so the
                        // side swap must follow it. currentBike toggles, and the player's rider,
                        // colour and flag move to the other bike, with controls rebuilt for that
                        // side. The HUD bars are not swapped.
                        init();
                        currentBike = (currentBike == 1 ? 2 : 1);
                        playerBike = (currentBike == 1 ? bike1 : bike2);
                        camera.stop();
                        buildControls();
                        flippedBikes = false;
                        opponentBike = (currentBike == 1 ? bike2 : bike1);
                        playerBike.setRider(player.getRider());
                        playerBike.setBikeColor(player.getBike().getColor());
                        playerBike.setFlag(player.getFlag());
                        opponentBike.setRider(opponent.getRider());
                        opponentBike.setBikeColor(opponent.getBike().getColor());
                        opponentBike.setFlag(opponent.getFlag());
                        playSound(soundBikeIdle, true);
                        showCountdownMessage();
                    }
                    break;
                case RESULT_BIKE_1:
                    // Fires once, when the winning bike's x velocity is exactly zero. The counters
                    // were already incremented in bikesAttacked, so a side at 3 marks this as the
                    // deciding round.
                    if (p1Velocity == 0f && !winPlayed) {
                        winPlayed = true;
                        if (bike1Rounds >= NUMBER_OF_ROUNDS || bike2Rounds >= NUMBER_OF_ROUNDS) {
                            matchOver = true;
                        }
                        if (!matchIsOver) {
                            // matchIsOver is latched inside this task, after 3 s for a deciding
                            // round or 1 s otherwise. Until then winPlayed blocks repeats. If the
                            // match continues, the idle fades over 0.15 s, the screen cross-fades,
                            // and 0.3 s later the next round is reset and announced.
                            Timer.schedule(new Timer.Task() {

                                @Override
                                public void run() {
                                    checkIfMatchWon();
                                    if (!matchIsOver) {
                                        SoundFader.SoundFadeConfig soundConfig = new SoundFader.SoundFadeConfig();
                                        soundConfig.stop = true;
                                        SoundFader.fadeOut(soundBikeIdle, soundIdBikeIdle, soundVolume, 0.15f, soundConfig);
                                        screen.showFadeInOut();
                                        Timer.schedule(new Timer.Task() {

                                            @Override
                                            public void run() {
                                                init();
                                                playSound(soundBikeIdle, true);
                                                updateCameraTarget();
                                                showCurrentRoundMessage();
                                            }
                                        }, 0.3f);
                                    }
                                }
                            }, matchOver ? 3f : 1f);
                        }
                        // A deciding round plays the long win pose and loops the idle engine under
                        // the win or lose banner. Other rounds play the short pose and the idle
                        // once.
                        bike1.win(matchOver ? Rider.RiderState.WIN_LONG : Rider.RiderState.WIN_SHORT);
                        // The deciding-round extra sound plays only for the BOB rider and only
                        // with sound enabled, half a second after the win.
                        if (matchOver && bike1.getRider() == Rider.Riders.BOB && PreferencesController.readSetting(PrefencesKeys.SOUND, true)) {
                            Timer.schedule(new Timer.Task() {

                                @Override
                                public void run() {
                                    DirtBikeShowdown.getAssets().getAudioAssets().getBobFartSound().play();
                                }
                            }, 0.5f);
                        }
                        soundBikeMoving.stop();
                        playSound(soundBikeIdle, matchOver);
                        if (matchOver) {
                            showWinOrLoseMessage();
                        }
                    }
                    break;
                case RESULT_BIKE_2:
                    // Mirrors the bike1 branch for a bike2 win, with bike2's velocity, pose and
                    // rider.
                    if (p2Velocity == 0f && !winPlayed) {
                        winPlayed = true;
                        if (bike1Rounds >= NUMBER_OF_ROUNDS || bike2Rounds >= NUMBER_OF_ROUNDS) {
                            matchOver = true;
                        }
                        if (!matchIsOver) {
                            Timer.schedule(new Timer.Task() {

                                @Override
                                public void run() {
                                    checkIfMatchWon();
                                    if (!matchIsOver) {
                                        SoundFader.SoundFadeConfig soundConfig = new SoundFader.SoundFadeConfig();
                                        soundConfig.stop = true;
                                        SoundFader.fadeOut(soundBikeIdle, soundIdBikeIdle, soundVolume, 0.15f, soundConfig);
                                        screen.showFadeInOut();
                                        Timer.schedule(new Timer.Task() {

                                            @Override
                                            public void run() {
                                                init();
                                                playSound(soundBikeIdle, true);
                                                updateCameraTarget();
                                                showCurrentRoundMessage();
                                            }
                                        }, 0.3f);
                                    }
                                }
                            }, matchOver ? 3f : 1f);
                        }
                        bike2.win(matchOver ? Rider.RiderState.WIN_LONG : Rider.RiderState.WIN_SHORT);
                        if (matchOver && bike2.getRider() == Rider.Riders.BOB && PreferencesController.readSetting(PrefencesKeys.SOUND, true)) {
                            Timer.schedule(new Timer.Task() {

                                @Override
                                public void run() {
                                    DirtBikeShowdown.getAssets().getAudioAssets().getBobFartSound().play();
                                }
                            }, 0.5f);
                        }
                        soundBikeMoving.stop();
                        playSound(soundBikeIdle, matchOver);
                        if (matchOver) {
                            showWinOrLoseMessage();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Takes the icon from the winning bike's move and adds it to the winner's HUD side. With
     * playerNumber 1, a player win on bike1 fills P1 and a loss fills P2. A tie result changes
     * nothing.
     */
    private void updateRound(int result) {
        if (result == RESULT_BIKE_1) {
            Drawable draw = getMoveImage(bike1Move);
            if (playerBike == winner) {
                if (playerNumber == 1) {
                    addBike1Round(draw);
                } else {
                    addBike2Round(draw);
                }
            } else {
                if (playerNumber == 1) {
                    addBike2Round(draw);
                } else {
                    addBike1Round(draw);
                }
            }
        } else if (result == RESULT_BIKE_2) {
            Drawable draw = getMoveImage(bike2Move);
            if (playerBike == winner) {
                if (playerNumber == 1) {
                    addBike1Round(draw);
                } else {
                    addBike2Round(draw);
                }
            } else {
                if (playerNumber == 1) {
                    addBike2Round(draw);
                } else {
                    addBike1Round(draw);
                }
            }
        }
    }

    private void addBike1Round(Drawable drawable) {
        // Expects the counter already incremented for this win: a count of 1 fills the first slot,
        // and 0 or anything above 3 shows nothing.
        if (bike1Rounds == 1) {
            imgRound1P1.setDrawable(drawable);
            imgRound1P1.setVisible(true);
        } else if (bike1Rounds == 2) {
            imgRound2P1.setDrawable(drawable);
            imgRound2P1.setVisible(true);
        } else if (bike1Rounds == 3) {
            imgRound3P1.setDrawable(drawable);
            imgRound3P1.setVisible(true);
        }
    }

    private void addBike2Round(Drawable drawable) {
        if (bike2Rounds == 1) {
            imgRound1P2.setDrawable(drawable);
            imgRound1P2.setVisible(true);
        } else if (bike2Rounds == 2) {
            imgRound2P2.setDrawable(drawable);
            imgRound2P2.setVisible(true);
        } else if (bike2Rounds == 3) {
            imgRound3P2.setDrawable(drawable);
            imgRound3P2.setVisible(true);
        }
    }

    private Drawable getMoveImage(int move) {
        // Move 1 maps to rock and 2 to paper; any other value, including 3 and the forced move 4,
        // maps to scissors.
        return (move == 1 ? gameSkin.getDrawable("level_rock") : (move == 2 ? gameSkin.getDrawable("level_paper") : gameSkin.getDrawable("level_scissors")));
    }

    private void checkIfMatchWon() {
        // Once set, the flag is only cleared by restart, so later calls do nothing.
        if (!matchIsOver) {
            if (bike1Rounds >= NUMBER_OF_ROUNDS || bike2Rounds >= NUMBER_OF_ROUNDS) {
                matchIsOver = true;
            }
        }
    }

    protected void showIntros() {
        // The HUD and move controls stay hidden for the whole intro, and showHud is the final
        // action that brings them back.
        hideHud();
        movesTable.setVisible(false);
        tblSelect.setVisible(false);
        final Stack stkRoot = new Stack();
        stkRoot.setFillParent(true);
        screen.addActor(stkRoot);
        // The steps start at 1, 1.5, 2, 2.5, 4.5 and 4.75 seconds after the sequence begins, the
        // last one restoring the HUD and the level.
        DelayAction delay1 = Actions.delay(1f);
        RunnableAction showOverlay = Actions.run(new Runnable() {

            @Override
            public void run() {
                // The level renderer and clouds stay paused until the last intro step resumes
                // them. A half-opacity black overlay fades in, and the idle engine fades out and
                // stops.
                level.getRenderer().stop();
                level.getRenderer().setCloudsMoving(false);
                Image imgOverlay = new Image(gameSkin, "black_overlay");
                imgOverlay.setColor(1f, 1f, 1f, 0f);
                imgOverlay.addAction(Actions.alpha(0.5f, 0.7f, Interpolation.exp5));
                Table table = new Table();
                table.add(imgOverlay).expand().fill();
                stkRoot.add(table);
                SoundFader.SoundFadeConfig soundConfig = new SoundFader.SoundFadeConfig();
                soundConfig.stop = true;
                SoundFader.fadeOut(soundBikeIdle, soundIdBikeIdle, soundVolume, 0.25f, soundConfig);
            }
        });
        DelayAction delay2 = Actions.delay(0.5f);
        RunnableAction showBlackBars = Actions.run(new Runnable() {

            @Override
            public void run() {
                // Bars behind the rider portraits at the top and bottom of the screen
                Image imgTopBar = new Image(gameSkin, "black_overlay");
                Image imgBottomBar = new Image(gameSkin, "black_overlay");
                Table table = new Table();
                table.add(imgTopBar).expandX().fillX().height(150f).top().row();
                table.add().expand().row();
                table.add(imgBottomBar).expandX().fillX().height(150f).bottom();
                stkRoot.add(table);
            }
        });
        DelayAction delay3 = Actions.delay(0.5f);
        RunnableAction showRiders = Actions.run(new Runnable() {

            @Override
            public void run() {
                GameAssets.RiderAssets assets = DirtBikeShowdown.getAssets().getRiderAssets();
                // The top-left portrait shows the bike1 rider and the bottom-right shows bike2's,
                // which is the player when playerNumber is 1.
                TextureRegion rightImage = assets.buildIntroImage(playerNumber == 1 ? player.getRider() : opponent.getRider());
                TextureRegion leftImage = assets.buildIntroImage(playerNumber == 1 ? opponent.getRider() : player.getRider());
                final Image imgRightRider = new Image(rightImage);
                imgRightRider.setVisible(false);
                // Each portrait is first jumped off-screen while hidden, then shown and slid in
                // over 0.25 s. For bike1 the top one starts at x -500 and the bottom one at 515 +
                // 500 = 1015.
                float xTranslation = (playerBike == bike1 ? -1 : 1) * 500;
                MoveToAction rightSlideOut = Actions.moveTo(xTranslation, 350f, 0.1f);
                MoveToAction rightSlideIn = Actions.moveTo(0f, 350f, 0.25f);
                RunnableAction showRightRider = Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        imgRightRider.setVisible(true);
                    }
                });
                imgRightRider.addAction(Actions.sequence(rightSlideOut, showRightRider, rightSlideIn));
                // The bottom portrait's region is mirrored horizontally before it is wrapped in an
                // image.
                leftImage.flip(true, false);
                final Image imgLeftRider = new Image(leftImage);
                imgLeftRider.setVisible(false);
                MoveToAction leftSlideOut = Actions.moveTo(515f - xTranslation, 0f, 0.1f);
                // The bottom portrait's target x is the stage width minus its 325.5 width, which
                // lines its right edge up with the screen edge.
                MoveToAction leftSlideIn = Actions.moveTo(movesTable.getStage().getWidth() - 325.5f, 0f, 0.25f);
                RunnableAction showLeftRider = Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        imgLeftRider.setVisible(true);
                    }
                });
                imgLeftRider.addAction(Actions.sequence(leftSlideOut, showLeftRider, leftSlideIn));
                Table table = new Table();
                table.add(imgRightRider).expand().size(325.5f, 150f).top().left().row();
                table.add(imgLeftRider).expand().size(325.5f, 150f).bottom().right();
                stkRoot.add(table);
            }
        });
        DelayAction delay4 = Actions.delay(0.5f);
        RunnableAction showFlash = Actions.run(new Runnable() {

            @Override
            public void run() {
                Container<Image> imgVersus = new Container<Image>();
                imgVersus.setActor(new Image(gameSkin, "versus"));
                // The versus image is 200 wide and 200 / 1.8 ≈ 111.1 tall. A white layer flashes
                // to full opacity and back over 0.4 s.
                imgVersus.size(200f, 200f / 1.8f);
                Image imgFlashOverlay = new Image(gameSkin, "white");
                imgFlashOverlay.addAction(Actions.sequence(Actions.alpha(1f, 0.2f, Interpolation.exp5), Actions.alpha(0f, 0.2f, Interpolation.exp5)));
                Table tblFlash = new Table();
                tblFlash.add(imgFlashOverlay).expand().fill();
                stkRoot.add(imgVersus);
                stkRoot.add(tblFlash);
            }
        });
        DelayAction delay5 = Actions.delay(2f);
        RunnableAction hideIntro = Actions.run(new Runnable() {

            @Override
            public void run() {
                // The whole intro layer fades out over 0.15 s; the next step removes it 0.25 s
                // later.
                stkRoot.addAction(Actions.alpha(0f, 0.15f, Interpolation.exp5));
            }
        });
        DelayAction delay6 = Actions.delay(0.25f);
        RunnableAction showHud = Actions.run(new Runnable() {

            @Override
            public void run() {
                showHud();
                stkRoot.remove();
                level.getRenderer().resume();
                level.getRenderer().setCloudsMoving(true);
                // The idle engine is restarted as a loop, and it fades in only when the sound
                // button is on, since soundVolume is 0 otherwise.
                playSound(soundBikeIdle, true);
                if (btnSound.isChecked()) {
                    SoundFader.fadeIn(soundBikeIdle, soundIdBikeIdle, soundVolume, 0.15f);
                }
                showGetReadyMessage();
            }
        });
        stkRoot.addAction(Actions.sequence(delay1, showOverlay, delay2, showBlackBars, delay3, showRiders, delay4, showFlash, delay5, hideIntro, delay6, showHud));
        playSound(soundBikeIdle, true);
    }

    private void showGetReadyMessage() {
        final GameAssets.UiAssets assets = DirtBikeShowdown.getAssets().getUiAssets();
        // On a rematch both delays are 0 and the round UI stays hidden, so play goes straight to
        // the round-number message.
        DelayAction delay1 = Actions.delay(rematch ? 0f : 1f);
        RunnableAction switchToReadyOut = Actions.run(new Runnable() {

            @Override
            public void run() {
                imgRoundMessage.setAnimation(assets.getRoundReadyOutAnimation());
                imgRoundMessage.reset();
            }
        });
        DelayAction delay2 = Actions.delay(rematch ? 0f : 0.25f);
        RunnableAction switchToCurrentRound = Actions.run(new Runnable() {

            @Override
            public void run() {
                showCurrentRoundMessage();
            }
        });
        tblRoundUi.setVisible(!rematch);
        movesTable.setVisible(false);
        tblSelect.setVisible(false);
        imgRoundMessage.setAnimation(assets.getRoundReadyInAnimation());
        imgRoundMessage.reset();
        imgRoundMessage.addAction(Actions.sequence(delay1, switchToReadyOut, delay2, switchToCurrentRound));
    }

    private void showCurrentRoundMessage() {
        final GameAssets.UiAssets assets = DirtBikeShowdown.getAssets().getUiAssets();
        // The number of rounds already won, 0–4, selects the round 1–5 banners; with three wins
        // needed the match cannot get past a 2–2 fifth round. Ties add no wins, so a replayed tie
        // keeps the same number.
        switch (bike1Rounds + bike2Rounds) {
            case 0: {
                animRoundUiIn = assets.getRound1InAnimation();
                animRoundUiOut = assets.getRound1OutAnimation();
                break;
            }
            case 1: {
                animRoundUiIn = assets.getRound2InAnimation();
                animRoundUiOut = assets.getRound2OutAnimation();
                break;
            }
            case 2: {
                animRoundUiIn = assets.getRound3InAnimation();
                animRoundUiOut = assets.getRound3OutAnimation();
                break;
            }
            case 3: {
                animRoundUiIn = assets.getRound4InAnimation();
                animRoundUiOut = assets.getRound4OutAnimation();
                break;
            }
            case 4: {
                animRoundUiIn = assets.getRound5InAnimation();
                animRoundUiOut = assets.getRound5OutAnimation();
                break;
            }
        }
        // The banner's in-animation plays for 1 s and its out-animation for 0.25 s, then the
        // countdown starts.
        DelayAction delay1 = Actions.delay(1f);
        RunnableAction switchToOut = Actions.run(new Runnable() {

            @Override
            public void run() {
                imgRoundMessage.setAnimation(animRoundUiOut);
                imgRoundMessage.reset();
            }
        });
        DelayAction delay2 = Actions.delay(0.25f);
        RunnableAction switchToCountdown = Actions.run(new Runnable() {

            @Override
            public void run() {
                showCountdownMessage();
            }
        });
        tblRoundUi.setVisible(true);
        movesTable.setVisible(false);
        tblSelect.setVisible(false);
        imgRoundMessage.setAnimation(animRoundUiIn);
        imgRoundMessage.reset();
        imgRoundMessage.addAction(Actions.sequence(delay1, switchToOut, delay2, switchToCountdown));
    }

    private void showCountdownMessage() {
        GameAssets.UiAssets assets = DirtBikeShowdown.getAssets().getUiAssets();
        // The move controls slide in as the countdown starts. If the player has not started the
        // round after 3 s, move 4 is forced and the round begins.
        DelayAction delay1 = Actions.delay(3f);
        RunnableAction showUi = Actions.run(new Runnable() {

            @Override
            public void run() {
                tblRoundUi.setVisible(false);
                if (!roundStarted) {
                    tblSelect.setVisible(false);
                    setMove(4);
                    begin();
                }
            }
        });
        tblRoundUi.setVisible(true);
        slideInMoves();
        imgRoundMessage.setAnimation(assets.getRoundCountdownAnimation());
        imgRoundMessage.reset();
        imgRoundMessage.addAction(Actions.sequence(delay1, showUi));
    }

    private void showWinOrLoseMessage() {
        GameAssets.UiAssets assets = DirtBikeShowdown.getAssets().getUiAssets();
        // The win or lose banner follows the player's own side counter, and it loops until the
        // timer below clears it after 1.5 s.
        if (playerNumber == 1) {
            if (bike1Rounds >= NUMBER_OF_ROUNDS) {
                imgRoundMessage.setAnimation(assets.getRoundWinAnimation());
            } else {
                imgRoundMessage.setAnimation(assets.getRoundLoseAnimation());
            }
        } else {
            if (bike2Rounds >= NUMBER_OF_ROUNDS) {
                imgRoundMessage.setAnimation(assets.getRoundWinAnimation());
            } else {
                imgRoundMessage.setAnimation(assets.getRoundLoseAnimation());
            }
        }
        tblRoundUi.setVisible(true);
        imgRoundMessage.setLooping(true);
        imgRoundMessage.reset();
        Timer.schedule(new Timer.Task() {

            @Override
            public void run() {
                tblRoundUi.setVisible(false);
                imgRoundMessage.setLooping(false);
                // The HUD slides up 500 over 0.5 s, then is put back at the origin but hidden. The
                // conclusion table is jumped up 500, shown, and slid back down into place.
                MoveByAction moveHud = Actions.moveBy(0f, 500f, 0.5f, Interpolation.exp5);
                RunnableAction showConclusion = Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        stkHud.setPosition(0f, 0f);
                        hideHud();
                        MoveByAction moveConclusionRight = Actions.moveBy(0f, 500f);
                        MoveByAction moveConclusionLeft = Actions.moveBy(0f, -500f, 0.5f, Interpolation.exp5);
                        RunnableAction showConclusion = Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                tblConclusion.setVisible(true);
                            }
                        });
                        tblConclusion.addAction(Actions.sequence(moveConclusionRight, showConclusion, moveConclusionLeft));
                    }
                });
                stkHud.addAction(Actions.sequence(moveHud, showConclusion));
            }
        }, 1.5f);
    }

    private void hideMoves() {
        // The moves slide 500 off toward the far side (right for bike1) over 0.25 s and are then
        // hidden. The flashing action is cleared so it cannot show the label again.
        MoveToAction slideOut = Actions.moveTo((playerBike == bike1 ? 1 : -1) * 500, 0f, 0.25f);
        RunnableAction hide = Actions.run(new Runnable() {

            @Override
            public void run() {
                movesTable.setVisible(false);
                tblSelect.setVisible(false);
                tblSelect.clearActions();
            }
        });
        movesTable.addAction(Actions.sequence(slideOut, hide));
        tblSelect.setVisible(false);
    }

    private void slideInMoves() {
        // Moves are jumped off-screen in 0.1 s, shown, then slid to x 0 over 0.25 s. The select
        // label starts flashing at the moment they appear.
        final float xTranslation = (playerBike == bike1 ? 1 : -1) * 500;
        movesTable.setVisible(false);
        tblSelect.setVisible(false);
        MoveToAction slideOut = Actions.moveTo(xTranslation, 0f, 0.1f);
        RunnableAction show = Actions.run(new Runnable() {

            @Override
            public void run() {
                movesTable.setVisible(true);
                tblSelect.setVisible(true);
                tblSelect.addAction(createFlashingAction(tblSelect));
            }
        });
        MoveToAction slideIn = Actions.moveTo(0f, 0f, 0.25f);
        movesTable.addAction(Actions.sequence(slideOut, show, slideIn));
    }

    private Action createFlashingAction(final Actor actor) {
        // Repeats forever in a 1 s cycle of 0.5 s hidden then 0.5 s visible. It reappears only
        // while bike1 is idle, whichever side the player controls.
        RunnableAction hide = Actions.run(new Runnable() {

            @Override
            public void run() {
                actor.setVisible(false);
            }
        });
        DelayAction delay1 = Actions.delay(0.5f);
        RunnableAction show = Actions.run(new Runnable() {

            @Override
            public void run() {
                if (bike1.getState() == Bike.BikeState.IDLE) {
                    actor.setVisible(true);
                }
            }
        });
        DelayAction delay2 = Actions.delay(0.5f);
        return Actions.forever(Actions.sequence(hide, delay1, show, delay2));
    }

    protected void updateCameraTarget() {
        // Undoes a tie swap: control, the opponent reference and the camera all return to the
        // playerNumber side, and the controls are rebuilt for it.
        currentBike = playerNumber;
        playerBike = (currentBike == 1 ? bike1 : bike2);
        opponentBike = (currentBike == 1 ? bike2 : bike1);
        camera.setTarget(playerBike, true);
        buildControls();
    }

    protected boolean isMatchOver() {
        return matchIsOver;
    }

    protected void showHud() {
        stkHud.setVisible(true);
    }

    protected void hideHud() {
        stkHud.setVisible(false);
    }

    protected void setMove(int move) {
        // The move is written to the bike the player currently controls, which after a tie is the
        // opposite of playerNumber's bike.
        if (playerBike == bike1) {
            bike1Move = move;
        } else {
            bike2Move = move;
        }
    }

    @Override
    protected void begin() {
        // The state check stops a second begin, from the countdown timeout or a late move, while
        // the bike is already moving.
        if (playerBike.getState() != Bike.BikeState.MOVING) {
            super.begin();
            roundStarted = true;
            tblRoundUi.setVisible(false);
            hideMoves();
            camera.setTarget(playerBike, true);
            // Local only, used to pick the moving sound. If the winner determined in advance
            // already holds two wins, this round decides the match, so the slow-motion engine
            // sound is used. For example, at a 2–1 score with bike1 winning, the slow variant
            // plays.
            boolean slowMotion = false;
            Bike winner = determineWinner();
            if (winner == bike1 && bike1Rounds >= 2) {
                slowMotion = true;
            } else if (winner == bike2 && bike2Rounds >= 2) {
                slowMotion = true;
            }
            soundBikeMoving = DirtBikeShowdown.getAssets().getAudioAssets().getBikeMovingSound(slowMotion);
            soundBikeIdle.stop();
            playSound(soundBikeMoving);
        }
    }

    protected void exit() {
        screen.setScreen(DirtBikeShowdown.GameScreens.MAIN_MENU);
    }

    @Override
    public void backKeyPressed() {
        // Toggling fires the exit button's change listener, so the back key opens the same
        // confirmation and is likewise ignored while the controls are hidden.
        btnExit.toggle();
    }

    @Override
    public void stopAudio() {
        super.stopAudio();
        musicBattle.stop();
    }

    protected void restart() {
        imgRound1P1.setVisible(false);
        imgRound2P1.setVisible(false);
        imgRound3P1.setVisible(false);
        imgRound1P2.setVisible(false);
        imgRound2P2.setVisible(false);
        imgRound3P2.setVisible(false);
        // Counters, icons and the conclusion table are cleared before init, so init's HUD refresh
        // and the next round-number message start from round 1.
        bike1Rounds = 0;
        bike2Rounds = 0;
        tblConclusion.setVisible(false);
        btnRematch.setTouchable(Touchable.enabled);
        // Mute the button's click sound while resetting it, then restore the user's setting
        boolean soundEnabled = PreferencesController.readSetting(PrefencesKeys.SOUND, true);
        PreferencesController.writeSetting(PrefencesKeys.SOUND, false);
        btnRematch.setChecked(false);
        PreferencesController.writeSetting(PrefencesKeys.SOUND, soundEnabled);
        matchIsOver = false;
        // The result is reset to a tie and the renderer reset before init. Control and the camera
        // return to the playerNumber bike, and rematch makes the following intro skip the
        // get-ready delays.
        result = RESULT_TIE;
        level.getRenderer().reset();
        init();
        currentBike = playerNumber;
        playerBike = (currentBike == 1 ? bike1 : bike2);
        opponentBike = (currentBike == 1 ? bike2 : bike1);
        camera.setTarget(playerBike, true);
        buildControls();
        rematch = true;
        showIntros();
        screen.showFadeIn();
    }

    @Override
    protected void bikesAttacked() {
        // Credits the winner's side by mapping through playerNumber; no winner means a tie and no
        // change. Reaching three wins sets the inherited slow-motion flag, which the jump sensors
        // below clear.
        if (winner != null) {
            if (playerBike == winner) {
                if (playerNumber == 1) {
                    bike1Rounds++;
                } else {
                    bike2Rounds++;
                }
            } else {
                if (playerNumber == 1) {
                    bike2Rounds++;
                } else {
                    bike1Rounds++;
                }
            }
            if (bike1Rounds >= NUMBER_OF_ROUNDS || bike2Rounds >= NUMBER_OF_ROUNDS) {
                slowMotion = true;
            }
        }
    }

    @Override
    public void onBikesCollided() {
        super.onBikesCollided();
        // Runs after the base handling, so the round icon is added from the result and counters
        // already set for this collision.
        updateRound(result);
    }

    @Override
    public void onBike1TriggeredRightJumpSensor() {
        super.onBike1TriggeredRightJumpSensor();
        slowMotion = false;
    }

    @Override
    public void onBike2TriggeredLeftJumpSensor() {
        super.onBike2TriggeredLeftJumpSensor();
        slowMotion = false;
    }

    protected void setBarP1Color(Color color) {
        imgBarP1.setColor(color);
        // The colour is copied onto the image and compared by value. WHITE, YELLOW and PINK bike
        // colours give the name label black text, and every other colour gives white.
        if (imgBarP1.getColor().equals(BikeRenderer.Bikes.WHITE.getColor()) ||
                imgBarP1.getColor().equals(BikeRenderer.Bikes.YELLOW.getColor()) ||
                imgBarP1.getColor().equals(BikeRenderer.Bikes.PINK.getColor())) {
            lblUsernameP1.setColor(Color.BLACK);
        } else {
            lblUsernameP1.setColor(Color.WHITE);
        }
    }

    protected void setBarP2Color(Color color) {
        imgBarP2.setColor(color);
        if (imgBarP2.getColor().equals(BikeRenderer.Bikes.WHITE.getColor()) ||
                imgBarP2.getColor().equals(BikeRenderer.Bikes.YELLOW.getColor()) ||
                imgBarP2.getColor().equals(BikeRenderer.Bikes.PINK.getColor())) {
            lblUsernameP2.setColor(Color.BLACK);
        } else {
            lblUsernameP2.setColor(Color.WHITE);
        }
    }

    protected void setLabelP1Text(String text) {
        lblUsernameP1.setText(text);
    }

    protected void setLabelP2Text(String text) {
        lblUsernameP2.setText(text);
    }
}
