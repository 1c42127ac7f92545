/*
 * Converts GamePlayer objects to and from JSON-encoded byte arrays for saved data, and builds and
 * parses the small JSON messages sent to an opponent. Writing copies player fields under fixed
 * keys. Parsing reads each key through a helper that logs a failure and falls back to a default,
 * so one bad or missing field does not stop the rest. Message bytes carry a type, a content value
 * and the send time in milliseconds, under key names defined on GameServicesController.
 */
package com.lanlaria.dirtbikeshowdown.gameservices;

import com.badlogic.gdx.utils.Array;
import com.lanlaria.dirtbikeshowdown.bike.BikeRenderer;
import com.lanlaria.dirtbikeshowdown.bike.Flag;
import com.lanlaria.dirtbikeshowdown.rider.Rider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServicesUtils {

    private static final String KEY_RIDER = "rider";
    private static final String KEY_BIKE = "bike";
    private static final String KEY_FLAG = "flag";
    private static final String KEY_COINS = "coins";
    private static final String KEY_WINS = "wins";
    private static final String KEY_LOSSES = "losses";
    private static final String KEY_EARN = "earn";
    private static final String KEY_DAILY = "daily";
    private static final String KEY_FACEBOOK = "facebook";
    private static final String KEY_TWITTER = "twitter";
    private static final String KEY_BETA_TESTER = "beta_tester";
    private static final String KEY_UNLOCKED_RIDERS = "unlocked_riders";
    private static final String KEY_UNLOCKED_ACHIEVEMENTS = "unlocked_achievements";

    /**
     * Shared fallback for list fields; it is only handed to addAll, which copies its entries, and
     * nothing here adds to it, so it stays empty.
     */
    private static final Array<String> EMPTY_STRING_LIST = new Array<String>();

    /**
     * Enum choices are stored by their toString text and the unlock lists become JSON arrays. If a
     * put fails, the error is logged and the keys written so far are still returned. getBytes uses
     * the platform default charset, as does new String in the parsers below.
     */
    public static byte[] writePlayerToBytes(GamePlayer player) {
        JSONObject playerJson = new JSONObject();

        try {
            playerJson.put(KEY_RIDER, player.getRider().toString());
            playerJson.put(KEY_BIKE, player.getBike().toString());
            playerJson.put(KEY_FLAG, player.getFlag().toString());
            playerJson.put(KEY_COINS, player.getCoins());
            playerJson.put(KEY_WINS, player.getWins());
            playerJson.put(KEY_LOSSES, player.getLosses());
            playerJson.put(KEY_EARN, player.getEarnRewardAvailableTime());
            playerJson.put(KEY_EARN, player.getEarnRewardAvailableTime());
            playerJson.put(KEY_DAILY, player.getDailyRewardAvailableTime());
            playerJson.put(KEY_FACEBOOK, player.isFacebookLiked());
            playerJson.put(KEY_TWITTER, player.isTwitterFollowed());
            playerJson.put(KEY_BETA_TESTER, player.isBetaTester());
            playerJson.put(KEY_UNLOCKED_RIDERS, new JSONArray(player.getUnlockedRiders().toArray()));
            playerJson.put(KEY_UNLOCKED_ACHIEVEMENTS, new JSONArray(player.getUnlockedAchievements().toArray()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return playerJson.toString().getBytes();
    }

    public static GamePlayer parsePlayerFromBytes(byte[] playerBytes) {
        GamePlayer player = new GamePlayer();
        parsePlayerFromBytes(playerBytes, player);
        return player;
    }

    /**
     * Fills an existing player instead of creating one. If the bytes are not a JSON object, the
     * exception is thrown before the lists are cleared, so the player is left untouched. Once
     * parsing succeeds, both unlock lists are emptied first, so the saved entries replace the old
     * ones rather than adding to them. Keys absent from the JSON take the defaults given here: a
     * save without "coins" sets coins to 0, not to the previous value.
     */
    public static void parsePlayerFromBytes(byte[] playerBytes, GamePlayer player) {
        try {
            JSONObject playerJson = new JSONObject(new String(playerBytes));

            player.getUnlockedRiders().clear();
            player.getUnlockedAchievements().clear();

            player.setRider(Rider.Riders.findRider(parseStringFromJson(playerJson, KEY_RIDER, Rider.Riders.SAMURAI.toString())));
            player.setBike(BikeRenderer.Bikes.findBike(parseStringFromJson(playerJson, KEY_BIKE, BikeRenderer.Bikes.BLUE.toString())));
            player.setFlag(Flag.Flags.findFlag(parseStringFromJson(playerJson, KEY_FLAG, Flag.Flags.BLUE.toString())));
            player.setCoins(parseIntFromJson(playerJson, KEY_COINS, 0));
            player.setWins(parseIntFromJson(playerJson, KEY_WINS, 0));
            player.setLosses(parseIntFromJson(playerJson, KEY_LOSSES, 0));
            player.setEarnRewardAvailableTime(parseLongFromJson(playerJson, KEY_EARN, 0));
            player.setDailyRewardAvailableTime(parseLongFromJson(playerJson, KEY_DAILY, 0));
            player.setFacebookLiked(parseBooleanFromJson(playerJson, KEY_FACEBOOK, false));
            player.setTwitterFollowed(parseBooleanFromJson(playerJson, KEY_TWITTER, false));
            player.setBetaTester(parseBooleanFromJson(playerJson, KEY_BETA_TESTER, false));
            player.getUnlockedRiders().addAll(parseStringArrayFromJson(playerJson, KEY_UNLOCKED_RIDERS, EMPTY_STRING_LIST));
            player.getUnlockedAchievements().addAll(parseStringArrayFromJson(playerJson, KEY_UNLOCKED_ACHIEVEMENTS, EMPTY_STRING_LIST));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The passed default is overwritten only when the lookup succeeds; a missing key or a wrong
     * type is logged and the default is returned unchanged. The int, long and boolean helpers
     * below follow the same pattern.
     */
    private static String parseStringFromJson(JSONObject json, String key, String defaultValue) {
        try {
            defaultValue = json.getString(key);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Reads the value as text, parses that text again as a JSON array, then copies its entries
     * while dropping repeats by equals, so ["A","B","A"] yields ["A","B"]. A failure at any step
     * returns the default instead of a partial list.
     */
    private static Array<String> parseStringArrayFromJson(JSONObject json, String key, Array<String> defaultValue) {
        try {
            JSONArray jsonArray = new JSONArray(json.getString(key));

            Array<String> array = new Array<String>();

            for (int i = 0; i < jsonArray.length(); i++) {
                String value = jsonArray.getString(i);

                if (!array.contains(value, false)) {
                    array.add(value);
                }
            }

            return array;
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    private static int parseIntFromJson(JSONObject json, String key, int defaultValue) {
        try {
            defaultValue = json.getInt(key);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    private static long parseLongFromJson(JSONObject json, String key, long defaultValue) {
        try {
            defaultValue = json.getLong(key);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    private static boolean parseBooleanFromJson(JSONObject json, String key, boolean defaultValue) {
        try {
            defaultValue = json.getBoolean(key);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Any failure returns an empty array rather than throwing, so callers should treat a
     * zero-length result as a failed build.
     */
    public static byte[] writeMessage(int type, int content) {
        try {
            JSONObject json = new JSONObject();
            json.put(GameServicesController.MESSAGE_TYPE_KEY, type);
            json.put(GameServicesController.MESSAGE_CONTENT_KEY, content);
            json.put(GameServicesController.MESSAGE_TIMESTAMP_KEY, System.currentTimeMillis());
            return json.toString().getBytes();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * For example, writeMessage(GameServicesController.MESSAGE_TYPE_READY, true) produces type 2,
     * content true and the current time.
     */
    public static byte[] writeMessage(int type, boolean content) {
        try {
            JSONObject json = new JSONObject();
            json.put(GameServicesController.MESSAGE_TYPE_KEY, type);
            json.put(GameServicesController.MESSAGE_CONTENT_KEY, content);
            json.put(GameServicesController.MESSAGE_TIMESTAMP_KEY, System.currentTimeMillis());
            return json.toString().getBytes();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * The strings become a JSON array under the content key, so a call with no strings sends an
     * empty array.
     */
    public static byte[] writeMessage(int type, String... content) {
        try {
            JSONObject json = new JSONObject();
            json.put(GameServicesController.MESSAGE_TYPE_KEY, type);
            json.put(GameServicesController.MESSAGE_CONTENT_KEY, new JSONArray(content));
            json.put(GameServicesController.MESSAGE_TIMESTAMP_KEY, System.currentTimeMillis());
            return json.toString().getBytes();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Returns null when the bytes are not a JSON object, so callers must check the result before
     * reading keys.
     */
    public static JSONObject parseJsonFromBytes(byte[] bytes) {
        JSONObject json = null;

        try {
            json = new JSONObject(new String(bytes));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Copies the first size elements into a new array of exactly that length; an empty Array gives
     * a zero-length result.
     */
    public static String[] convertToString(Array<String> array) {
        String[] stringArray = new String[array.size];
        for (int i = 0; i < array.size; i++)
        {
            stringArray[i] = array.get(i);
        }

        return stringArray;
    }
}
