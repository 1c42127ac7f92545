/*
 * Provides the Android activity for the libGDX game, implementing the listener interfaces for Play
 * Games helper sign-in events, real-time room and peer updates, messages and invitations, plus the
 * game's services, video-ad and purchase interfaces. Every overridden method here has an empty
 * body except verify and isSignedIn, which both return false. Callers therefore always see a
 * signed-out, unverified state, and any callback they pass is never called. A subclass can
 * override individual methods to supply behaviour. This class holds no state and needs no
 * particular call order.
 */
package com.lanlaria.dirtbikeshowdown.android;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.example.games.basegameutils.GameHelper;
import com.lanlaria.dirtbikeshowdown.chartboost.ChartboostCallback;
import com.lanlaria.dirtbikeshowdown.chartboost.ChartboostListener;
import com.lanlaria.dirtbikeshowdown.gameservices.GameServicesListener;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesCallback;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesDataCallback;
import com.lanlaria.dirtbikeshowdown.gameservices.callbacks.GameServicesScoreCallback;
import com.lanlaria.dirtbikeshowdown.pay.PurchaseResolver;

import java.util.List;

/**
 * One object implements all eight interfaces, so the same instance can be handed to the game
 * helper, the room APIs and the game code, and overriding a method here changes it for every role
 * that calls it.
 */
public class CustomAndroidApplication extends AndroidApplication implements
        GameHelper.GameHelperListener, RoomUpdateListener, RoomStatusUpdateListener,
        RealTimeMessageReceivedListener, OnInvitationReceivedListener, GameServicesListener,
        ChartboostListener, PurchaseResolver {

    @Override
    public void initializePurchaseSystem() {

    }

    /**
     * Returns false unconditionally, so any caller gating on verification takes its negative
     * branch.
     */
    @Override
    public boolean verify() {
        return false;
    }

    @Override
    public void onConnectedToRoom(Room room) {

    }

    @Override
    public void onDisconnectedFromRoom(Room room) {

    }

    @Override
    public void onP2PConnected(String s) {

    }

    @Override
    public void onP2PDisconnected(String s) {

    }

    @Override
    public void onPeerDeclined(Room room, List<String> list) {

    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> list) {

    }

    @Override
    public void onPeerJoined(Room room, List<String> list) {

    }

    @Override
    public void onPeersConnected(Room room, List<String> list) {

    }

    @Override
    public void onPeersDisconnected(Room room, List<String> list) {

    }

    @Override
    public void onRoomAutoMatching(Room room) {

    }

    @Override
    public void onRoomConnecting(Room room) {

    }

    @Override
    public void onInvitationRemoved(String s) {

    }

    @Override
    public void onSignInSucceeded() {

    }

    @Override
    public void onSignInFailed() {

    }

    /**
     * The callback argument is ignored, so a caller waiting for it to report the sign-in outcome
     * gets no response.
     */
    @Override
    public void signIn(GameServicesCallback callback) {

    }

    /**
     * Stays false even after signIn or onSignInSucceeded has run, since no sign-in state is kept.
     */
    @Override
    public boolean isSignedIn() {
        return false;
    }

    @Override
    public void signOut() {

    }

    @Override
    public void loadGameData(GameServicesDataCallback callback) {

    }

    /**
     * The byte array and callback are both discarded, so nothing is stored and completion is never
     * reported.
     */
    @Override
    public void saveGameData(byte[] byteArray, GameServicesCallback callback) {

    }

    @Override
    public void joinQuickMatch() {

    }

    @Override
    public void leaveMatch() {

    }

    @Override
    public void sendMessage(byte[] byteArray) {

    }

    @Override
    public void loadScore(GameServicesScoreCallback callback) {

    }

    @Override
    public void submitScore(long score) {

    }

    @Override
    public void showLeaderboards() {

    }

    @Override
    public void unlockAchievement(String achievementId) {

    }

    @Override
    public void showAchievements() {

    }

    @Override
    public void createFriendsMatch() {

    }

    @Override
    public void joinFriendsMatch() {

    }

    @Override
    public void showInvitations() {

    }

    /**
     * The status code is not inspected, so success and failure codes are handled alike.
     */
    @Override
    public void onRoomCreated(int statusCode, Room room) {

    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {

    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {

    }

    @Override
    public void onLeftRoom(int statusCode, String s) {

    }

    /**
     * Incoming message payloads are dropped here, and sendMessage likewise sends nothing.
     */
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {

    }

    @Override
    public void onPeerLeft(Room room, List<String> list) {

    }

    @Override
    public void onInvitationReceived(Invitation invitation) {

    }

    @Override
    public void cacheVideo() {

    }

    /**
     * The callback is not invoked, so callers awaiting a video result are never notified.
     */
    @Override
    public void showVideo(ChartboostCallback callback) {

    }
}
