/*
 * Counts down a number of seconds and shows the rest as zero-padded minutes and seconds in its
 * label text. While started, act feeds each frame delta to update, which subtracts it and rebuilds
 * the text. At zero, update clamps the time, notifies the listener if the clock was running, and
 * stops. The other mutators refresh the text through update(0).
 */
package com.lanlaria.dirtbikeshowdown.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Clock extends Label {

    private int minutes;
    private int seconds;
    private int startingTime;
    /**
     * Fractional time left, in seconds; minutes and seconds are derived from it on each update and
     * never feed back into it.
     */
    private float secondsRemaining;
    private boolean started;
    private OnCountdownOverListener listener;

    // ----------------------------
    // Constructors
    // ----------------------------
    public Clock(int startingTime, Skin skin) {
        super("", skin);
        init(startingTime);
    }

    public Clock(int startingTime, Skin skin, String styleName) {
        super("", skin, styleName);
        init(startingTime);
    }

    public Clock(int startingTime, Skin skin, String fontName, Color color) {
        super("", skin, fontName, color);
        init(startingTime);
    }

    public Clock(int startingTime, Skin skin, String fontName, String colorName) {
        super("", skin, fontName, colorName);
        init(startingTime);
    }

    public Clock(int startingTime, LabelStyle style) {
        super("", style);
        init(startingTime);
    }

    // ----------------------------
    // Logic
    // ----------------------------
    @Override
    public void act(float delta) {
        super.act(delta);

        if (started) {
            update(delta);
        }
    }

    public void setOnCountdownOverListener(OnCountdownOverListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Refuses to run a clock that has already reached zero, so start after the end leaves
        // started false until time is restored by reset or increase and start is called again.
        started = !done();
    }

    public void stop() {
        started = false;
    }

    public void reset() {
        secondsRemaining = startingTime;
        update(0);
    }

    public boolean done() {
        return secondsRemaining <= 0;
    }

    public int getStartingTime() {
        return startingTime;
    }

    public void setStartingTime(int startingTime) {
        // Negative values become zero; the new value only takes effect on the next reset, and the
        // running count is untouched.
        this.startingTime = startingTime < 0 ? 0 : startingTime;
    }

    public int getRemainingSeconds() {
        return (int) secondsRemaining;
    }

    public void increase(int amountOfSeconds) {
        secondsRemaining += amountOfSeconds;
        update(0);
    }

    public void decrease(int amountOfSeconds) {
        secondsRemaining -= amountOfSeconds;
        update(0);
    }

    private void init(int startingTime) {
        this.startingTime = startingTime;
        secondsRemaining = startingTime;
        update(0);
    }

    private void update(float deltaTime) {
        secondsRemaining -= deltaTime;
        // Both parts truncate: 125.7 seconds gives 2 minutes and 5 seconds, shown as 02:05. 0.4
        // seconds already shows 00:00 although done is still false.
        minutes = (int) (secondsRemaining / 60);
        seconds = (int) (secondsRemaining % 60);

        if (secondsRemaining <= 0) {
            secondsRemaining = 0;
            minutes = seconds = 0;

            // Firing only while started means the initial update(0), and a reset or decrease on a
            // stopped clock, never report the end.
            if (listener != null && started) {
                listener.onCountdownOver();
            }

            stop();
        }

        setText(String.format("%02d:%02d", minutes, seconds));
    }

    public interface OnCountdownOverListener {
        public void onCountdownOver();
    }
}
