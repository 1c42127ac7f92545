/*
 * Lazily created single instance that holds the ChartboostListener used to ask the platform side
 * to show or cache videos. getListener returns null until setListener has been called.
 */
package com.lanlaria.dirtbikeshowdown.chartboost;

/**
 * Container class to track information required for interactions
 * with Chartboost.
 */
public class ChartboostController {

    public static final String APP_ID = "YOUR_CHARTBOOST_APP_ID";
    public static final String APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";

    private static ChartboostController instance;
    private ChartboostListener listener;

    private ChartboostController() { }

    public static ChartboostController getInstance() {
        if(instance == null) {
            instance = new ChartboostController();
        }
        return instance;
    }


    public ChartboostListener getListener() {
        return listener;
    }
    public void setListener(ChartboostListener listener) {
        this.listener = listener;
    }

}
