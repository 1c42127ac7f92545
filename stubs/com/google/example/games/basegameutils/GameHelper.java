// Stand-in for BaseGameUtils' GameHelper in this project, not Google's or BaseGameUtils' code.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Signs the player in to the games service for an activity. The service remembers a player who signed in
 * (Games.setSignedInBefore) until signOut, and onStart signs that player in again silently. The listener hears
 * the outcome on the main thread, after the call has returned.
 */
public class GameHelper {

    public interface GameHelperListener {

        void onSignInFailed();

        void onSignInSucceeded();
    }

    private static final String TAG = "GameHelper";

    private final GoogleApiClient client = new GoogleApiClient();
    private GameHelperListener listener;
    private boolean debugLog;

    /**
     * @param activity the activity signing in; signing in shows no screen here
     * @param clientsRequested which Google APIs the activity uses; the one client here serves them all
     */
    public GameHelper(Activity activity, int clientsRequested) {
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    /** onStart never prompts a player who has not signed in before here, whatever the number. */
    public void setMaxAutoSignInAttempts(int max) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    /** Signs in a player who signed in before, silently; otherwise fails. */
    public void onStart(Activity activity) {
        if (Games.isSignedInBefore()) {
            log("Signing in silently: the player signed in before");
            client.connect();
            notifyListener(true);
        } else {
            log("Not signed in: the player has not signed in before");
            notifyListener(false);
        }
    }

    /** Disconnects; the player stays remembered for the next onStart. */
    public void onStop() {
        log("Disconnecting");
        client.disconnect();
    }

    /** Signing in starts no activity here, so there is no result of its own to handle. */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        log("onActivityResult " + requestCode + ", " + responseCode + ": not a sign-in request");
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public boolean isSignedIn() {
        return client.isConnected();
    }

    /** Signs the player in, who is then remembered; onSignInSucceeded follows. */
    public void beginUserInitiatedSignIn() {
        log("Signing in");
        Games.setSignedInBefore(true);
        client.connect();
        notifyListener(true);
    }

    /** Signs the player out: disconnected, and no longer signed in by onStart. */
    public void signOut() {
        log("Signing out");
        Games.setSignedInBefore(false);
        client.disconnect();
    }

    /** Whether the game was opened from an invitation: it never is here (no notifications open it). */
    public boolean hasInvitation() {
        return getInvitationId() != null;
    }

    /** The invitation the game was opened from, or null. */
    public String getInvitationId() {
        return null;
    }

    private void notifyListener(final boolean success) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (success) {
                listener.onSignInSucceeded();
            } else {
                listener.onSignInFailed();
            }
        });
    }

    private void log(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }
}
