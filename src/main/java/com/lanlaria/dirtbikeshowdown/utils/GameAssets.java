/*
 * Loads the game's skins, fonts, graphics and audio through one libGDX AssetManager and hands them
 * out through inner holder classes for UI, riders, bike, flags, level and audio. The constructor
 * loads both skins synchronously and builds the runtime fonts and derived styles. After that,
 * load() queues the game atlas and audio, update() must be called until it returns true, and only
 * then may finishLoading() give the loaded atlases and sounds to the groups. The inner classes are
 * non-static, so they share the outer manager. Their fields stay null until finishLoading() runs.
 */
package com.lanlaria.dirtbikeshowdown.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Disposable;
import com.lanlaria.dirtbikeshowdown.bike.Flag;
import com.lanlaria.dirtbikeshowdown.rider.Rider;

public class GameAssets implements Disposable {

    /**
     * Paths are resolved by the AssetManager's default internal resolver. The UI atlas has the
     * same base name as the game skin, so the skin loader brings it in as a dependency, which is
     * why load() never queues it.
     */
    private static final String SKIN_LIBGDX = "skins/libgdx/uiskin.json";
    private static final String SKIN_DIRT_BIKE_SHOWDOWN = "skins/dirtbikeshowdown/dirtbikeshowdown-skin.json";
    private static final String TEXTURE_ATLAS_GAME = "images/dirtbikeshowdown-game.atlas";
    private static final String TEXTURE_ATLAS_UI = "skins/dirtbikeshowdown/dirtbikeshowdown-skin.atlas";
    /**
     * Path of the TrueType file that FreeType reads in loadFont().
     */
    private static final String FONT_DIRECTORY = "fonts/upheavtt.ttf";
    public static final String PREFS_SETTINGS = "DBSSettings.xml";

    /**
     * Owns every asset loaded through it. The inner groups queue and fetch through this same
     * instance, and dispose() releases them all through it.
     */
    private AssetManager manager;
    /**
     * Both skins are set once in the constructor and stay valid until dispose().
     */
    private Skin libgdxSkin;
    private Skin dirtBikeShowdownSkin;

    //asset groups
    private UiAssets assetsUi;
    private RiderAssets assetsRider;
    private BikeAssets assetsBike;
    private FlagAssets assetsFlag;
    private LevelAssets assetsLevel;
    private AudioAssets assetsAudio;

    /**
     * Creates the groups empty, then blocks until only the two skins have loaded, so the skins and
     * fonts are usable as soon as the object exists. Everything else waits for load() and the
     * update() loop. loadInitialAssets() must come after the blocking call because manager.get()
     * throws for assets that have not finished loading.
     */
    public GameAssets() {
        manager = new AssetManager();
        assetsUi = new UiAssets();
        assetsRider = new RiderAssets();
        assetsBike = new BikeAssets();
        assetsFlag = new FlagAssets();
        assetsLevel = new LevelAssets();
        assetsAudio = new AudioAssets();

        //starting assets, loaded synchronously
        manager.load(SKIN_LIBGDX, Skin.class);
        manager.load(SKIN_DIRT_BIKE_SHOWDOWN, Skin.class);
        manager.finishLoading();

        loadInitialAssets();
    }

    /**
     * Queues the remaining assets for asynchronous loading, and none is ready until update() has
     * returned true. The two skins are queued again although they are already loaded. The manager
     * treats that as another reference to the same asset rather than a second load.
     */
    public void load() {
        manager.load(SKIN_LIBGDX, Skin.class);
        manager.load(SKIN_DIRT_BIKE_SHOWDOWN, Skin.class);
        manager.load(TEXTURE_ATLAS_GAME, TextureAtlas.class);
        // Only queues paths. AudioAssets fetches the Sound and Music objects later in its own
        // finishLoading().
        assetsAudio.load();
    }

    /**
     * Called only from the constructor after the blocking load. dirtBikeShowdownSkin must be set
     * before loadFont() runs, because loadFont() adds fonts and styles into it.
     */
    private void loadInitialAssets() {
        libgdxSkin = manager.get(SKIN_LIBGDX);
        dirtBikeShowdownSkin = manager.get(SKIN_DIRT_BIKE_SHOWDOWN);
        loadFont();
    }

    /**
     * Builds three kerning-enabled fonts at sizes 30, 35 and 60 from one generator. It registers
     * them, plus matching Label, TextField and TextButton styles, in the game skin under the names
     * small, normal and big, then frees the generator. The 35 font becomes the default LabelStyle,
     * so a Label created without a style name gets the normal size.
     */
    private void loadFont() {
        FreeTypeFontGenerator fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal(FONT_DIRECTORY));
        FreeTypeFontGenerator.FreeTypeFontParameter fontParam = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // One parameter object serves all three fonts. Only size changes between the generateFont
        // calls, so kerning and every other setting apply to each font.
        fontParam.kerning = true;

        //create labels
        //small label
        fontParam.size = 30;
        BitmapFont fontSmall = fontGenerator.generateFont(fontParam);
        // With markup on, text such as [RED]hit[] draws in colour, and a literal opening bracket
        // in label text must be written as [[.
        fontSmall.getData().markupEnabled = true; //enable colors

        //normal label
        fontParam.size = 35;
        BitmapFont fontNormal = fontGenerator.generateFont(fontParam);
        fontNormal.getData().markupEnabled = true; //enable colors

        //big label
        fontParam.size = 60;
        BitmapFont fontBig = fontGenerator.generateFont(fontParam);
        fontBig.getData().markupEnabled = true; //enable colors

        //create styles
        Label.LabelStyle labelStyleSmall = new Label.LabelStyle(fontSmall, Color.WHITE);
        Label.LabelStyle labelStyleNormal = new Label.LabelStyle(fontNormal, Color.WHITE);
        Label.LabelStyle labelStyleBig = new Label.LabelStyle(fontBig, Color.WHITE);

        //let the skin dispose of the fonts
        dirtBikeShowdownSkin.add("small", fontSmall);
        dirtBikeShowdownSkin.add("normal", fontNormal);
        dirtBikeShowdownSkin.add("big", fontBig);

        //add labels
        dirtBikeShowdownSkin.add("default", labelStyleNormal, Label.LabelStyle.class);
        dirtBikeShowdownSkin.add("small", labelStyleSmall, Label.LabelStyle.class);
        dirtBikeShowdownSkin.add("big", labelStyleBig, Label.LabelStyle.class);

        // These calls must come after the fonts exist, because each style copies drawables already
        // in the skin and then attaches one of the new fonts.
        loadTextField(fontSmall, "small");
        loadTextField(fontNormal, "normal");
        loadTextField(fontBig, "big");

        loadTextButtons(fontSmall, "small");
        loadTextButtons(fontNormal, "normal");
        loadTextButtons(fontBig, "big");

        // The generated fonts keep their own glyph textures, so the generator is no longer needed
        // once all three fonts exist.
        fontGenerator.dispose();
    }

    /**
     * Copies the background, selection and cursor drawables of the skin's default TextFieldStyle
     * into a new style with the given font and black text, then registers it under name. Fetching
     * by class alone looks up the entry named default, so the game skin must define one or
     * Skin.get throws.
     */
    private void loadTextField(BitmapFont font, String name) {
        TextField.TextFieldStyle style = dirtBikeShowdownSkin.get(TextField.TextFieldStyle.class);
        // A new style is built instead of editing the fetched one, so the default entry keeps its
        // original font.
        TextField.TextFieldStyle newStyle = new TextField.TextFieldStyle();

        newStyle.background = style.background;
        newStyle.selection = style.selection;
        newStyle.cursor = style.cursor;
        newStyle.font = font;
        newStyle.fontColor = Color.BLACK;

        dirtBikeShowdownSkin.add(name, newStyle, TextField.TextFieldStyle.class);
    }

    /**
     * Registers three TextButtonStyles per font, named by colour plus the size name, for example
     * blue_small or red_big. The three calls from loadFont() therefore add nine styles in all. Up
     * and down drawables are read from the skin by name, so all six regions must exist in the game
     * skin or getDrawable throws.
     */
    private void loadTextButtons(BitmapFont font, String name) {
        String[] blueBackground = { "button_background_blue_up", "button_background_blue_down" };
        String[] greenBackground = { "button_background_green_up", "button_background_green_down" };
        String[] redBackground = { "button_background_red_up", "button_background_red_down" };

        //blue button
        TextButton.TextButtonStyle textButtonBlueStyle = new TextButton.TextButtonStyle();
        textButtonBlueStyle.up = dirtBikeShowdownSkin.getDrawable(blueBackground[0]);
        textButtonBlueStyle.down = dirtBikeShowdownSkin.getDrawable(blueBackground[1]);
        textButtonBlueStyle.font = font;
        // Shifts the button text down by 3 while pressed, so it sinks along with the down
        // background.
        textButtonBlueStyle.pressedOffsetY = -3;
        dirtBikeShowdownSkin.add("blue_" + name, textButtonBlueStyle, TextButton.TextButtonStyle.class);

        //green button
        TextButton.TextButtonStyle textButtonGreenStyle = new TextButton.TextButtonStyle();
        textButtonGreenStyle.up = dirtBikeShowdownSkin.getDrawable(greenBackground[0]);
        textButtonGreenStyle.down = dirtBikeShowdownSkin.getDrawable(greenBackground[1]);
        textButtonGreenStyle.font = font;
        textButtonGreenStyle.pressedOffsetY = -3;
        dirtBikeShowdownSkin.add("green_" + name, textButtonGreenStyle, TextButton.TextButtonStyle.class);

        //red button
        TextButton.TextButtonStyle textButtonRedStyle = new TextButton.TextButtonStyle();
        textButtonRedStyle.up = dirtBikeShowdownSkin.getDrawable(redBackground[0]);
        textButtonRedStyle.down = dirtBikeShowdownSkin.getDrawable(redBackground[1]);
        textButtonRedStyle.font = font;
        textButtonRedStyle.pressedOffsetY = -3;
        dirtBikeShowdownSkin.add("red_" + name, textButtonRedStyle, TextButton.TextButtonStyle.class);
    }

    /**
     * Must run only after update() has returned true, since manager.get() throws for any asset
     * still loading. The UI group takes the skin's atlas, every other graphics group takes the
     * game atlas, and the audio group fetches the files it queued.
     */
    public void finishLoading() {
        TextureAtlas gameAtlas = manager.get(TEXTURE_ATLAS_GAME);
        TextureAtlas uiAtlas = manager.get(TEXTURE_ATLAS_UI);

        assetsUi.createAnimations(uiAtlas);
        assetsRider.setAtlas(gameAtlas);
        assetsBike.createAssets(gameAtlas);
        assetsFlag.setTextureAtlas(gameAtlas);
        assetsLevel.setGameImages(gameAtlas);
        assetsAudio.finishLoading();
    }

    /**
     * Advances the asynchronous queue by one step per call and is meant to be called once per
     * rendered frame. It returns true once every queued asset has loaded.
     */
    public boolean update() {
        return manager.update();
    }

    /**
     * Returns the fraction of queued assets loaded, from 0 to 1.
     */
    public float getProgress() {
        return manager.getProgress();
    }

    /**
     * Shuts down CustomSound's shared updater first. The manager then unloads every asset,
     * including both skins, and the game skin in turn disposes the fonts added in loadFont().
     */
    @Override
    public void dispose() {
        CustomSound.CustomSoundUpdater.dispose();
        manager.dispose();
    }

    /**
     * The returned skins belong to the manager, so callers must not dispose them.
     */
    public Skin getLibgdxSkin() {
        return libgdxSkin;
    }

    public Skin getDirtBikeShowdownSkin() {
        return dirtBikeShowdownSkin;
    }

    /**
     * Each group getter returns the same object for the whole lifetime, but its contents are
     * filled only by finishLoading().
     */
    public UiAssets getUiAssets() {
        return assetsUi;
    }

    public RiderAssets getRiderAssets() {
        return assetsRider;
    }

    public BikeAssets getBikeAssets() {
        return assetsBike;
    }

    public FlagAssets getFlagAssets() {
        return assetsFlag;
    }

    public LevelAssets getLevelAssets() {
        return assetsLevel;
    }

    public AudioAssets getAudioAssets() {
        return assetsAudio;
    }

    /**
     * Holds Animation instances built once from the UI atlas and shared by every caller. Each
     * caller supplies its own elapsed time when drawing, so sharing causes no interference.
     */
    public class UiAssets {

        private Animation roundReadyIn;
        private Animation roundReadyOut;
        private Animation roundCountdown;
        private Animation round1In;
        private Animation round2In;
        private Animation round3In;
        private Animation round4In;
        private Animation round5In;
        private Animation round1Out;
        private Animation round2Out;
        private Animation round3Out;
        private Animation round4Out;
        private Animation round5Out;
        private Animation roundWin;
        private Animation roundLose;
        private Animation coin;
        private Animation windowOpen;
        private Animation windowClose;
        private Animation windowGarageOpen;
        private Animation windowGarageClose;
        private Animation title;

        private void createAnimations(TextureAtlas atlas) {
            // Only the title loops. The coin and the other animations without a play mode use
            // NORMAL, which holds the last frame once the time passes the end.
            title = new Animation(0.06f, atlas.findRegions("dirt_bike_showdown"), Animation.PlayMode.LOOP);
            coin = new Animation(0.115f, atlas.findRegions("coin"));

            // Each In animation plays the same regions as its Out counterpart in REVERSED mode, so
            // a banner enters by running its exit frames backwards. At 0.03 seconds per frame, a
            // 10-frame banner takes 0.3 seconds each way.
            round1In = new Animation(0.03f, atlas.findRegions("round_one"), Animation.PlayMode.REVERSED);
            round1Out = new Animation(0.03f, atlas.findRegions("round_one"));
            round2In = new Animation(0.03f, atlas.findRegions("round_two"), Animation.PlayMode.REVERSED);
            round2Out = new Animation(0.03f, atlas.findRegions("round_two"));
            round3In = new Animation(0.03f, atlas.findRegions("round_three"), Animation.PlayMode.REVERSED);
            round3Out = new Animation(0.03f, atlas.findRegions("round_three"));
            round4In = new Animation(0.03f, atlas.findRegions("round_four"), Animation.PlayMode.REVERSED);
            round4Out = new Animation(0.03f, atlas.findRegions("round_four"));
            round5In = new Animation(0.03f, atlas.findRegions("round_five"), Animation.PlayMode.REVERSED);
            round5Out = new Animation(0.03f, atlas.findRegions("round_five"));

            roundReadyIn = new Animation(0.03f, atlas.findRegions("round_ready"), Animation.PlayMode.REVERSED);
            roundReadyOut = new Animation(0.03f, atlas.findRegions("round_ready"));
            // One second per frame, so each countdown image stays on screen for a full second.
            roundCountdown = new Animation(1f, atlas.findRegions("round_countdown"));
            // Win and lose frames advance every half second.
            roundWin = new Animation(0.5f, atlas.findRegions("round_win"));
            roundLose = new Animation(0.5f, atlas.findRegions("round_lose"));

            windowOpen = new Animation(0.04f, atlas.findRegions("window_background_open"));
            windowClose = new Animation(0.04f, atlas.findRegions("window_background_close"));
            windowGarageOpen = new Animation(0.04f, atlas.findRegions("window_background_garage_open"));
            windowGarageClose = new Animation(0.04f, atlas.findRegions("window_background_garage_close"));
        }

        public Animation getCoinAnimation() {
            return coin;
        }

        public Animation getRound1InAnimation() {
            return round1In;
        }

        public Animation getRound1OutAnimation() {
            return round1Out;
        }

        public Animation getRound2InAnimation() {
            return round2In;
        }

        public Animation getRound2OutAnimation() {
            return round2Out;
        }

        public Animation getRound3InAnimation() {
            return round3In;
        }

        public Animation getRound3OutAnimation() {
            return round3Out;
        }

        public Animation getRound4InAnimation() {
            return round4In;
        }

        public Animation getRound4OutAnimation() {
            return round4Out;
        }

        public Animation getRound5InAnimation() {
            return round5In;
        }

        public Animation getRound5OutAnimation() {
            return round5Out;
        }

        public Animation getRoundReadyInAnimation() {
            return roundReadyIn;
        }

        public Animation getRoundReadyOutAnimation() {
            return roundReadyOut;
        }

        public Animation getRoundCountdownAnimation() {
            return roundCountdown;
        }

        public Animation getRoundWinAnimation() {
            return roundWin;
        }

        public Animation getRoundLoseAnimation() {
            return roundLose;
        }

        public Animation getWindowOpenAnimation() {
            return windowOpen;
        }

        public Animation getWindowCloseAnimation() {
            return windowClose;
        }

        public Animation getGarageWindowOpenAnimation() {
            return windowGarageOpen;
        }

        public Animation getGarageWindowCloseAnimation() {
            return windowGarageClose;
        }

        public Animation getTitleAnimation() {
            return title;
        }
    }

    /**
     * Builds rider graphics on demand from region names made of the rider's toString() plus a
     * suffix such as _idle or _win_a. Each call returns a new object.
     */
    public class RiderAssets {
        private TextureAtlas atlas;

        /**
         * Called only from finishLoading(). Every build method reads atlas, so calling one earlier
         * throws a NullPointerException.
         */
        private void setAtlas(TextureAtlas atlas) {
            this.atlas = atlas;
        }

        public TextureRegion buildIntroImage(Rider.Riders rider) {
            // Copies the intro region into a new TextureRegion, so a caller can flip or adjust its
            // copy without changing the atlas region.
            return new TextureRegion(atlas.findRegion(rider.toString() + "_intro"));
        }

        public Animation buildIdleAnimation(Rider.Riders rider) {
            // Only the idle animation loops. The other rider animations play once and hold their
            // last frame.
            return new Animation(0.05f, atlas.findRegions(rider.toString() + "_idle"), Animation.PlayMode.LOOP);
        }

        public Animation buildMoveAnimation(Rider.Riders rider) {
            return new Animation(0.1f, atlas.findRegions(rider.toString() + "_moving"));
        }

        public Animation buildTurnAnimation(Rider.Riders rider) {
            return new Animation(0.07f, atlas.findRegions(rider.toString() + "_turn"));
        }

        public Animation buildAttackAnimation(Rider.Riders rider) {
            return new Animation(0.13f, atlas.findRegions(rider.toString() + "_attacking"));
        }

        public Animation buildDeadAnimation(Rider.Riders rider) {
            return new Animation(0.115f, atlas.findRegions(rider.toString() + "_dying"));
        }

        public Animation buildWin1Animation(Rider.Riders rider) {
            return new Animation(0.1f, atlas.findRegions(rider.toString() + "_win_a"));
        }

        public Animation buildWin2Animation(Rider.Riders rider) {
            return new Animation(0.1f, atlas.findRegions(rider.toString() + "_win_b"));
        }
    }

    public class BikeAssets {

        private TextureAtlas atlas;
        private TextureAtlas.AtlasRegion regWheelTrimmed;
        private TextureAtlas.AtlasRegion regWheelLeft;
        private TextureAtlas.AtlasRegion regWheelRight;

        /**
         * Keeps the atlas for animations built later and fetches the three wheel regions once.
         * findRegion returns null for a name not in the atlas, and the wheel getters would then
         * return that null.
         */
        private void createAssets(TextureAtlas atlas) {
            this.atlas = atlas;
            regWheelTrimmed = atlas.findRegion("bike_wheel");
            regWheelLeft = atlas.findRegion("bike_wheel_left");
            regWheelRight = atlas.findRegion("bike_wheel_right");
        }

        /**
         * Each call builds a new Animation over the same regions. Chassis and frame share the same
         * durations, 0.05 seconds idle and 0.07 seconds turning, so the two layers stay in step
         * when driven by the same time.
         */
        public Animation getChassisIdleAnimation() {
            return new Animation(0.05f, atlas.findRegions("bike_chassis_idle"), Animation.PlayMode.LOOP);
        }

        public Animation getFrameIdleAnimation() {
            return new Animation(0.05f, atlas.findRegions("bike_frame_idle"), Animation.PlayMode.LOOP);
        }

        public Animation getChassisTurnAnimation() {
            return new Animation(0.07f, atlas.findRegions("bike_chassis_turn"));
        }

        public Animation getFrameTurnAnimation() {
            return new Animation(0.07f, atlas.findRegions("bike_frame_turn"));
        }

        public TextureRegion getWheelTrimmedImage() {
            return regWheelTrimmed;
        }

        public TextureRegion getLeftWheelImage() {
            return regWheelLeft;
        }

        public TextureRegion getRightWheelImage() {
            return regWheelRight;
        }
    }

    public class FlagAssets {

        private TextureAtlas atlas;

        private void setTextureAtlas(TextureAtlas atlas) {
            this.atlas = atlas;
        }

        /**
         * Region names are built as flag_ plus the name from getFlagFileName plus a suffix. Only
         * the idle animation loops.
         */
        public Animation buildIdleAnimation(Flag.Flags flag) {
            return new Animation(0.05f, atlas.findRegions("flag_" + getFlagFileName(flag) + "_idle"),
                    Animation.PlayMode.LOOP);
        }

        public Animation buildMoveAnimation(Flag.Flags flag) {
            return new Animation(0.06f, atlas.findRegions("flag_" + getFlagFileName(flag) + "_moving"));
        }

        public Animation builTurnAnimation(Flag.Flags flag) {
            return new Animation(0.07f, atlas.findRegions("flag_" + getFlagFileName(flag) + "_turn"));
        }

        public TextureRegion getPreviewFrame(Flag.Flags flag) {
            return atlas.findRegion("flag_" + getFlagFileName(flag) + "_preview");
        }

        /**
         * Only world flags have their own frames, and every other flag uses the blank set. For a
         * non-world flag, the idle lookup therefore becomes flag_blank_idle.
         */
        private String getFlagFileName(Flag.Flags flag) {
            return flag.isWorldFlag() ? flag.toString() : "blank";
        }
    }

    /**
     * Fetches sky layers, backgrounds and hit effects once from the game atlas. Every getter
     * returns the same shared instance.
     */
    public class LevelAssets {

        private TextureAtlas.AtlasRegion skyOrange;
        private TextureAtlas.AtlasRegion skyBlue;
        private TextureAtlas.AtlasRegion skyBlack;
        private TextureAtlas.AtlasRegion stars;
        private TextureAtlas.AtlasRegion mountains;
        private TextureAtlas.AtlasRegion cloudsDaySpread;
        private TextureAtlas.AtlasRegion cloudsNightSpread;
        private TextureAtlas.AtlasRegion levelBackground;
        private Animation levelAnimatedBackground;

        private TextureAtlas.AtlasRegion sun;
        private Animation effectStrike;
        private Animation effectClash;
        private Animation effectDirt;

        private void setGameImages(TextureAtlas atlas) {

            skyOrange = atlas.findRegion("level_sky_orange");
            skyBlue = atlas.findRegion("level_sky_blue");
            skyBlack = atlas.findRegion("level_sky_black");
            stars = atlas.findRegion("level_sky_stars");
            sun = atlas.findRegion("sun");
            mountains = atlas.findRegion("level_mountains");
            cloudsDaySpread = atlas.findRegion("level_clouds_day_spread");
            cloudsNightSpread = atlas.findRegion("level_clouds_night_spread");
            levelBackground = atlas.findRegion("level_background");
            // Runs at 0.35 seconds per frame in the default NORMAL mode, so it stops on its last
            // frame unless the caller loops its time or asks for a looping frame.
            levelAnimatedBackground = new Animation(0.35f, atlas.findRegions("level_animated_background"));

            // The strike and clash effects run at 0.04 seconds per frame and dirt at 0.055, each
            // playing once.
            effectStrike = new Animation(0.04f, atlas.findRegions("effect_strike"));
            effectClash = new Animation(0.04f, atlas.findRegions("effect_clash"));
            effectDirt = new Animation(0.055f, atlas.findRegions("effect_dirt"));
        }

        public TextureAtlas.AtlasRegion getLevelOrangeSkyImage() {
            return skyOrange;
        }

        public TextureAtlas.AtlasRegion getLevelBlueSkyImage() {
            return skyBlue;
        }

        public TextureAtlas.AtlasRegion getLevelBlackSkyImage() {
            return skyBlack;
        }

        public TextureAtlas.AtlasRegion getLevelStarsImage() {
            return stars;
        }

        public TextureAtlas.AtlasRegion getLevelBackgroundImage() {
            return levelBackground;
        }

        public Animation getLevelBackgroundAnimation() {
            return levelAnimatedBackground;
        }

        public TextureAtlas.AtlasRegion getLevelSunImage() {
            return sun;
        }

        public TextureAtlas.AtlasRegion getLevelMountainsImage() {
            return mountains;
        }

        public TextureAtlas.AtlasRegion getLevelSpreadDayCloudsImage() {
            return cloudsDaySpread;
        }

        public TextureAtlas.AtlasRegion getLevelSpreadNightCloudsImage() {
            return cloudsNightSpread;
        }

        public Animation getStrikeEffectAnimation() {
            return effectStrike;
        }

        public Animation getClashEffectAnimation() {
            return effectClash;
        }

        public Animation getDirtEffectAnimation() {
            return effectDirt;
        }
    }

    /**
     * Works in two phases. load() queues every file under the music or sounds directory, and
     * finishLoading() fetches each one by the same joined path, so a file name must be identical
     * in both phases. Sounds with several variants are kept in arrays, and the getters pick from
     * them at random or in rotation.
     */
    public class AudioAssets extends BaseAssets {

        private final String MUSIC_MENU = "china_street_court.mp3"; // menu music
        private final String MUSIC_BATTLE = "beta_battle_music.wav"; //background music during battle

        private final String MUSIC_DIRECTORY = "audio/music/";
        private final String SOUNDS_DIRECTORY = "audio/sounds/";

        // bike sounds
        private final String SOUND_BIKE_IDLE = "beta_bike_idle.wav";
        private final String SOUND_BIKE_SLIDING = "beta_bike_slide.wav";

        /**
         * Order matters: getBikeMovingSound reserves the last entry for slow motion, so any new
         * ordinary variant must go before it.
         */
        private final String[] SOUNDS_BIKE_MOVING = new String[] { "beta_bike_moving_00.wav", "beta_bike_moving_01.wav",
                "beta_bike_moving_02.wav" };

        // strike sounds
        private final String[] SOUNDS_STRIKE_GENERIC = new String[] { "beta_strike_generic_00.wav",
                "beta_strike_generic_01.wav" };

        private final String[] SOUNDS_STRIKE_KATANA = new String[] { "beta_strike_katana_00.wav",
                "beta_strike_katana_01.wav" };

        private final String[] SOUNDS_STRIKE_LIGHTSABER = new String[] { "beta_strike_lightsaber_00.wav",
                "beta_strike_lightsaber_01.wav" };

        // riders yell/scream/fart sounds
        private final String[] SOUNDS_SCREAM_MALE = new String[] { "beta_scream_male_00.wav", "beta_scream_male_01.wav" };

        private final String[] SOUNDS_ECHO_MALE = new String[] { "beta_echo_male_00.wav", "beta_echo_male_01.wav" };

        private final String[] SOUNDS_SCREAM_FEMALE = new String[] { "beta_scream_female_00.wav",
                "beta_scream_female_01.wav" };

        private final String[] SOUNDS_ECHO_FEMALE = new String[] { "beta_echo_female_00.wav", "beta_echo_female_01.wav" };

        private final String SOUND_SCREAM_PANDA = "beta_scream_panda.wav";

        private final String SOUND_BOB_FART = "fart.mp3";

        // game controls sounds
        private final String SOUND_SELECT_MENU = "menu_select.wav";
        private final String SOUND_SELECT_CHARACTER = "menu_scroll.wav";
        private final String SOUND_SELECT_COIN = "coin.wav";

        // audio data
        private Music musicMenu;
        private Music musicBattle;

        // bike
        private Sound soundBikeIdle;
        private Sound[] soundBikeMoving;
        private Sound soundBikeSliding;

        // strikes
        private Sound[] soundStrikeGeneric;
        private Sound[] soundStrikeKatana;
        private Sound[] soundStrikeLightsaber;

        // screams
        private Sound[] soundScreamMale;
        private Sound[] soundEchoMale;
        private Sound[] soundScreamFemale;
        private Sound[] soundEchoFemale;
        private Sound soundScreamPanda;

        // characters/enemy
        private Sound soundBobFart;

        // game controls sounds
        private Sound soundSelectMenu;
        private Sound soundSelectCharacter;
        private Sound soundSelectCoin;

        //custom sounds
        private CustomSound customSoundMenuSelect;
        private CustomSound customSoundCharacterSelect;
        private CustomSound customSoundCoinSelect;

        // sound counters
        private int counterScreamMale;
        private int counterScreamFemale;

        @Override
        protected void load() {
            // music
            loadMusic(MUSIC_MENU);
            loadMusic(MUSIC_BATTLE);

            // bike sounds
            loadSound(SOUND_BIKE_IDLE);
            loadSounds(SOUNDS_BIKE_MOVING);
            loadSound(SOUND_BIKE_SLIDING);

            // combat sounds
            loadSounds(SOUNDS_STRIKE_GENERIC);
            loadSounds(SOUNDS_STRIKE_KATANA);
            loadSounds(SOUNDS_STRIKE_LIGHTSABER);
            loadSounds(SOUNDS_SCREAM_MALE);
            loadSounds(SOUNDS_SCREAM_FEMALE);
            loadSounds(SOUNDS_ECHO_MALE);
            loadSounds(SOUNDS_ECHO_FEMALE);
            loadSound(SOUND_SCREAM_PANDA);
            loadSound(SOUND_SELECT_MENU);
            loadSound(SOUND_SELECT_CHARACTER);
            loadSound(SOUND_SELECT_COIN);
            loadSound(SOUND_BOB_FART);
        }

        /**
         * Each path is the directory plus the file name, for example audio/music/ followed by
         * beta_battle_music.wav. getMusic joins them the same way so manager.get finds the entry.
         */
        private void loadMusic(String fileName) {
            manager.load(MUSIC_DIRECTORY + fileName, Music.class);
        }

        private void loadSound(String fileName) {
            manager.load(SOUNDS_DIRECTORY + fileName, Sound.class);
        }

        private void loadSounds(String[] fileNames) {
            for (String soundFile : fileNames) {
                manager.load(SOUNDS_DIRECTORY + soundFile, Sound.class);
            }
        }

        @Override
        protected void finishLoading() {
            // menu
            musicMenu = getMusic(MUSIC_MENU);
            musicMenu.setLooping(true);

            // battle
            musicBattle = getMusic(MUSIC_BATTLE);
            musicBattle.setLooping(true);

            // bike sounds
            soundBikeIdle = getSound(SOUND_BIKE_IDLE);
            soundBikeMoving = getSounds(SOUNDS_BIKE_MOVING);
            soundBikeSliding = getSound(SOUND_BIKE_SLIDING);

            // strikes
            soundStrikeGeneric = getSounds(SOUNDS_STRIKE_GENERIC);
            soundStrikeKatana = getSounds(SOUNDS_STRIKE_KATANA);
            soundStrikeLightsaber = getSounds(SOUNDS_STRIKE_LIGHTSABER);

            // yells/screams/fart
            soundScreamMale = getSounds(SOUNDS_SCREAM_MALE);
            soundScreamFemale = getSounds(SOUNDS_SCREAM_FEMALE);
            soundEchoMale = getSounds(SOUNDS_ECHO_MALE);
            soundEchoFemale = getSounds(SOUNDS_ECHO_FEMALE);
            soundScreamPanda = getSound(SOUND_SCREAM_PANDA);
            soundSelectMenu = getSound(SOUND_SELECT_MENU);
            soundSelectCharacter = getSound(SOUND_SELECT_CHARACTER);
            soundSelectCoin = getSound(SOUND_SELECT_COIN);
            soundBobFart = getSound(SOUND_BOB_FART);

            //custom sounds
            customSoundMenuSelect = new CustomSound(soundSelectMenu, 0.37f);
            customSoundCharacterSelect = new CustomSound(soundSelectCharacter, 0.6f);
            customSoundCoinSelect = new CustomSound(soundSelectCoin, 0.35f);
        }

        private Music getMusic(String fileName) {
            return manager.get(MUSIC_DIRECTORY + fileName);
        }

        private Sound getSound(String fileName) {
            return manager.get(SOUNDS_DIRECTORY + fileName);
        }

        /**
         * Returns the sounds in the same order as fileNames, which the last-index rule in
         * getBikeMovingSound depends on.
         */
        private Sound[] getSounds(String[] fileNames) {
            Sound[] sounds = new Sound[fileNames.length];

            for (int i = 0; i < fileNames.length; i++) {
                sounds[i] = manager.get(SOUNDS_DIRECTORY + fileNames[i]);
            }

            return sounds;
        }

        public Music getMenuMusic() {
            return musicMenu;
        }

        public Music getBattleMusic() {
            return musicBattle;
        }

        public Sound getBikeIdleSound() {
            return soundBikeIdle;
        }

        /**
         * With three moving sounds, slow motion always gets index 2. Otherwise MathUtils.random(0,
         * 1) picks index 0 or 1, since both bounds are inclusive. The array needs at least two
         * entries for the normal case to have a valid range.
         */
        public Sound getBikeMovingSound(boolean slowMotion) {
            int i;

            // the last moving sound is reserved for slow motion
            if (slowMotion) {
                i = soundBikeMoving.length - 1;
            }
            else {
                i = MathUtils.random(0, soundBikeMoving.length - 2);
            }

            return soundBikeMoving[i];
        }

        public Sound getBikeSlideSound() {
            return soundBikeSliding;
        }

        /**
         * MathUtils.random(int, int) includes both ends, so 0 to length - 1 covers every variant.
         * With two files, each plays about half the time.
         */
        public Sound getStrikeGenericSound() {
            return soundStrikeGeneric[MathUtils.random(0, soundStrikeGeneric.length - 1)];
        }

        public Sound getKatanaStrikeSound() {
            return soundStrikeKatana[MathUtils.random(0, soundStrikeKatana.length - 1)];
        }

        public Sound getLightsaberStrikeSound() {
            return soundStrikeLightsaber[MathUtils.random(0, soundStrikeLightsaber.length - 1)];
        }

        /**
         * Picks sounds in rotation rather than at random. With two entries and the counter at 0,
         * the first call returns index 0 and sets the counter to 1. The next call returns index 1
         * and wraps the counter to 0. The echo flag only chooses which array is used, and both
         * arrays advance the same counter.
         */
        public Sound getMaleScreamSound(boolean echo) {
            Sound[] sounds;

            if (echo) {
                sounds = soundEchoMale;
            }
            else {
                sounds = soundScreamMale;
            }

            int currentScream = counterScreamMale;

            counterScreamMale++;

            // The wrap is checked against the array just used, so echo and plain calls interleave
            // as one shared sequence.
            if (counterScreamMale > sounds.length - 1) {
                counterScreamMale = 0;
            }

            return sounds[currentScream];
        }

        /**
         * Uses the same rotation as the male version but its own counter, so male and female
         * screams advance independently.
         */
        public Sound getFemaleScreamSound(boolean echo) {
            Sound[] sounds;

            if (echo) {
                sounds = soundEchoFemale;
            }
            else {
                sounds = soundScreamFemale;
            }

            int currentScream = counterScreamFemale;

            counterScreamFemale++;

            if (counterScreamFemale > sounds.length - 1) {
                counterScreamFemale = 0;
            }

            return sounds[currentScream];
        }

        public Sound getPandaScreamSound() {
            return soundScreamPanda;
        }

        /**
         * These plain sounds are the same objects the CustomSound getters below were built from.
         */
        public Sound getMenuSelectSound() {
            return soundSelectMenu;
        }

        public Sound getCharacterSelectSound() {
            return soundSelectCharacter;
        }

        public Sound getBobFartSound() {
            return soundBobFart;
        }

        public CustomSound getMenuCustomSound() {
            return customSoundMenuSelect;
        }

        public CustomSound getCharacterSelectCustomSound() {
            return customSoundCharacterSelect;
        }

        public CustomSound getCoinSelectCustomSound() {
            return customSoundCoinSelect;
        }
    }

    /**
     * Empty two-phase hooks: a group overrides load() to queue its files and finishLoading() to
     * fetch them. AudioAssets is the only subclass, and GameAssets calls its hooks from its own
     * load() and finishLoading().
     */
    private class BaseAssets {

        protected void load() {

        }

        protected void finishLoading() {

        }
    }
}
