package com.lanlaria.dirtbikeshowdown.chartboost;

/**
 * Defines callbacks between the Android class (implementing ChartboostListener) and the
 * Gdx class containing an active stage (has properties set by Android class)
 */
public interface ChartboostListener {
    /**
     * Implemented on the Android side, which calls back through chartboostCallback when the video
     * ends.
     */
    void showVideo(ChartboostCallback chartboostCallback);
    void cacheVideo();
}
