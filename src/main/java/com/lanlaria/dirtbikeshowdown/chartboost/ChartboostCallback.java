package com.lanlaria.dirtbikeshowdown.chartboost;

/**
 * Allows Gdx class to connect to an Android class and give it a call back.
 */
public interface ChartboostCallback {
    /**
     * Receives the reward amount once the video has finished.
     */
    void onVideoFinished(int reward);
}
