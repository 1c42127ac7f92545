/*
 * Host part: plays the phone for the game under Robolectric. It starts AndroidLauncher as the launcher does, then does
 * what the device's GL thread does (a do-nothing GL20, onSurfaceChanged once, onDrawFrame about 60 times a second in
 * real time, the main looper run between frames) and touches the screen with MotionEvents, the way a finger would.
 */
package com.lanlaria.dirtbikeshowdown;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.android.IAP;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.google.android.gms.games.Games;
import com.lanlaria.dirtbikeshowdown.android.AndroidLauncher;
import com.lanlaria.dirtbikeshowdown.gameservices.GamePlayer;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesController;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesUtils;
import com.lanlaria.dirtbikeshowdown.screens.FriendsScreen;
import com.lanlaria.dirtbikeshowdown.screens.MultiplayerScreen;
import com.lanlaria.dirtbikeshowdown.utils.PreferencesController;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow stands in for the libGDX Android graphics. The backend package is instrumented so the
 * shadow can apply to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public abstract class Phone {
    private static final int WIDTH = 1280, HEIGHT = 720;
    /**
     * That is 16,666,666 ns, for 60 frames a second.
     */
    private static final long FRAME_NANOS = 1_000_000_000L / 60;

    protected AndroidLauncher activity;
    protected DirtBikeShowdown game;
    private AndroidGraphics graphics;
    private GL10 gl10;
    private int handles;
    private Screen shown;
    private boolean covered;
    protected final List<String> screens = new ArrayList<>();

    /** The services forget everything, as on a new phone; the computer plays at random. */
    @Before
    public void newPhone() {
        Games.reset();
        IAP.setPurchasesPaid(false);
        FriendsScreen.setShowAlert(false);
        // This undoes any random source a test put in, such as ArcadeTest's.
        MathUtils.random = new RandomXS128();
    }

    /** Starts the game as the phone's launcher does. */
    protected void start() throws Exception {
        // Every media source gets a one-hour length (3,600,000 ms) and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        graphics = (AndroidGraphics) Gdx.graphics;
        // Every GL call goes to gl(), so no real GPU is needed.
        graphics.setGL20((GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (p, m, a) -> gl(m, a)));
        gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> gl(m, a));
        // setupGL is private, so it is called by reflection with the fake GL10 before the surface
        // size is set.
        Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
        setupGL.setAccessible(true);
        setupGL.invoke(graphics, gl10);
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
        game = (DirtBikeShowdown) Gdx.app.getApplicationListener();
    }

    /** Starts the game and waits for the main menu. */
    protected void startToMenu() throws Exception {
        start();
        waitFor("arcade");
    }

    private Object gl(Method m, Object[] a) {
        switch (m.getName()) {
            case "glGetShaderiv":
            case "glGetProgramiv":
                ((IntBuffer) a[2]).put(0, (int) a[1] == GL20.GL_COMPILE_STATUS || (int) a[1] == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            case "glGenTexture":
            case "glCreateShader":
            case "glCreateProgram":
            case "glGenBuffer":
                // Ids start at 1 and only grow, so every texture, shader, program and buffer gets
                // its own non-zero id.
                return ++handles;
            case "glGetString":
                return "OpenGL ES 2.0";
        }
        Class<?> type = m.getReturnType();
        // Any other call gets 0, false, an empty string or null, matched to its return type.
        return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : type == float.class ? (Object) 0f
                : type == String.class ? "" : null;
    }

    /**
     * One frame of the GL thread, then the main looper for the frame's length, in real time. While a screen the game
     * started for a result (a Play Games screen) covers it, the game is paused and draws no frames; an address the
     * game opens (a browser, no result) is taken as seen at once.
     */
    protected void frame() {
        long begin = System.nanoTime();
        // Activities started with a negative request code, as plain startActivity does, are
        // dropped. Such a link does not cover the game.
        while (!covered && shadowOf(activity).peekNextStartedActivityForResult() != null
                && shadowOf(activity).peekNextStartedActivityForResult().requestCode < 0) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
        // Any other activity started for a result covers the game: it pauses and draws nothing
        // until returnResult.
        if (!covered && shadowOf(activity).peekNextStartedActivityForResult() != null) {
            covered = true;
            game.pause();
        }
        if (!covered) {
            graphics.onDrawFrame(gl10);
        }
        // The main looper runs for one frame's length, so posted and delayed work keeps pace with
        // the frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(FRAME_NANOS));
        // Each screen change is recorded once in screens and printed.
        if (game.getScreen() != shown) {
            shown = game.getScreen();
            screens.add(shown.getClass().getSimpleName());
            System.out.println(shown.getClass().getSimpleName());
        }
        // Sleeping off the rest keeps the frames near 60 a second in real time. A frame that ran
        // long does not sleep.
        long rest = FRAME_NANOS - (System.nanoTime() - begin);
        if (rest > 0) {
            try {
                Thread.sleep(rest / 1_000_000, (int) (rest % 1_000_000));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The screen the game started for a result returns it, and the game resumes; returns the screen's intent. */
    protected Intent returnResult(int resultCode, Intent data) {
        // This fails after 10 seconds if nothing was started for a result.
        waitUntil("a screen started for a result", 10, () -> covered);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, data);
        // Covered is cleared before resume so the next frames draw again.
        covered = false;
        game.resume();
        return started;
    }

    protected void run(double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            frame();
        }
    }

    protected void waitUntil(String what, double seconds, BooleanSupplier condition) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        // A condition that is already true returns at once, without a frame.
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("Not seen within " + seconds + " s: " + what + "; showing " + shownText());
            }
            frame();
        }
    }

    protected Stage stage() {
        return game.getStage();
    }

    /** Every actor on the stage that the player can see. */
    protected Array<Actor> visible() {
        Array<Actor> actors = new Array<>();
        collect(stage().getRoot(), actors);
        return actors;
    }

    private void collect(Group group, Array<Actor> actors) {
        SnapshotArray<Actor> children = group.getChildren();
        for (Actor actor : children) {
            // An invisible actor hides its whole subtree, whatever its children's own flags say.
            if (actor.isVisible()) {
                actors.add(actor);
                if (actor instanceof Group) {
                    collect((Group) actor, actors);
                }
            }
        }
    }

    /** A button's skin style name, or its label's text. */
    protected String name(Button button) {
        // The style name is looked up in the game's skin first, then in the libGDX skin.
        String style = DirtBikeShowdown.getAssets().getDirtBikeShowdownSkin().find(button.getStyle());
        if (style == null) {
            style = DirtBikeShowdown.getAssets().getLibgdxSkin().find(button.getStyle());
        }
        for (Actor actor : button.getChildren()) {
            if (actor instanceof Label && ((Label) actor).getText().length() > 0) {
                // A label's text names the button only when the style is unnamed or "default"; any
                // other style name wins.
                return style == null || style.equals("default") ? ((Label) actor).getText().toString() : style;
            }
        }
        return style;
    }

    /** The visible button of that style name or label text that a touch on its centre would reach, or null. */
    protected Button button(String name) {
        for (Actor actor : visible()) {
            if (actor instanceof Button && name.equals(name((Button) actor)) && reachable(actor)) {
                return (Button) actor;
            }
        }
        return null;
    }

    protected boolean reachable(Actor actor) {
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        Actor hit = stage().hit(centre.x, centre.y, true);
        // The hit must be the actor or inside it. Otherwise something, such as a dialog, covers
        // its centre.
        return hit != null && hit.isDescendantOf(actor);
    }

    protected void waitFor(String button) {
        waitUntil("button " + button, 20, () -> button(button) != null);
    }

    /** Waits until the button can be reached and has come to rest, then touches it like a finger. */
    protected void touch(String name) {
        Vector2 last = new Vector2();
        int still = 0;
        // The centre must stay within half a pixel for 15 frames in a row, so a button still
        // moving is not missed. Each pass waits again in case it disappeared.
        while (still < 15) {
            waitFor(name);
            Button button = button(name);
            Vector2 centre = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
            still = centre.epsilonEquals(last, 0.5f) ? still + 1 : 0;
            last.set(centre);
            frame();
        }
        touch(button(name));
    }

    protected void touch(Actor actor) {
        Vector2 point = stage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        View view = graphics.getView();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        // Frames between down and up let the game see the press before the release.
        frame();
        frame();
        // Both events share one down time, making them a single gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, point.x, point.y, 0));
        frame();
        frame();
    }

    protected void back() {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame();
        frame();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
        frame();
    }

    /** Whether a visible label shows that text. */
    protected boolean shows(String text) {
        for (Actor actor : visible()) {
            if (actor instanceof Label && ((Label) actor).getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected void waitForText(String text) {
        waitUntil("text " + text, 20, () -> shows(text));
    }

    protected void waitForScreen(Class<?> screen) {
        waitUntil("screen " + screen.getSimpleName(), 20, () -> screen.isInstance(game.getScreen()));
    }

    /** The "coins" setting. */
    protected int coins() {
        // Reads as 0 when the setting was never written.
        return PreferencesController.readSetting("coins", 0);
    }

    /** The player kept in the cloud save. */
    protected GamePlayer saved() {
        return GameServicesUtils.parsePlayerFromBytes(Games.getSavedGame(GameServicesController.GPGS_SNAPSHOT_NAME));
    }

    /** Puts the player in the cloud save, for a test to start from. */
    protected void save(GamePlayer player) {
        Games.setSavedGame(GameServicesController.GPGS_SNAPSHOT_NAME, GameServicesUtils.writePlayerToBytes(player));
    }

    protected void save(int coins) {
        GamePlayer player = new GamePlayer();
        player.setCoins(coins);
        save(player);
    }

    /** Starts the game, signs in from the main menu's Online button and waits for the Multiplayer screen. */
    protected void startSignedIn() throws Exception {
        startToMenu();
        touch("online");
        waitForScreen(MultiplayerScreen.class);
    }

    /** The buttons (by style name or text) and the label texts the player sees. */
    protected String shownText() {
        StringBuilder buttons = new StringBuilder(), labels = new StringBuilder();
        for (Actor actor : visible()) {
            if (actor instanceof Button && reachable(actor)) {
                buttons.append(' ').append(name((Button) actor));
            } else if (actor instanceof Label && ((Label) actor).getText().length() > 0) {
                labels.append(" \"").append(((Label) actor).getText()).append('"');
            }
        }
        return "buttons:" + buttons + " labels:" + labels;
    }
}
