// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

/** What a room is made with: its listeners and whom to play against. Build one with builder(). */
public final class RoomConfig {

    private static final String MIN_AUTO_MATCH_PLAYERS = "min_automatch_players";
    private static final String MAX_AUTO_MATCH_PLAYERS = "max_automatch_players";
    private static final String EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    private final RoomUpdateListener roomUpdateListener;
    private final RoomStatusUpdateListener roomStatusUpdateListener;
    private final RealTimeMessageReceivedListener messageReceivedListener;
    private final int variant;
    private final Bundle autoMatchCriteria;
    private final ArrayList<String> invitedPlayerIds;
    private final String invitationId;

    private RoomConfig(Builder builder) {
        roomUpdateListener = builder.roomUpdateListener;
        roomStatusUpdateListener = builder.roomStatusUpdateListener;
        messageReceivedListener = builder.messageReceivedListener;
        variant = builder.variant;
        autoMatchCriteria = builder.autoMatchCriteria;
        invitedPlayerIds = new ArrayList<String>(builder.invitedPlayerIds);
        invitationId = builder.invitationId;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    /** Asks for automatically matched players: at least min, at most max. */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers,
            long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(MIN_AUTO_MATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(MAX_AUTO_MATCH_PLAYERS, maxAutoMatchPlayers);
        criteria.putLong(EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return criteria;
    }

    public RoomUpdateListener getRoomUpdateListener() {
        return roomUpdateListener;
    }

    public RoomStatusUpdateListener getRoomStatusUpdateListener() {
        return roomStatusUpdateListener;
    }

    public RealTimeMessageReceivedListener getMessageReceivedListener() {
        return messageReceivedListener;
    }

    public int getVariant() {
        return variant;
    }

    /** How many automatically matched players the config asks for at most; 0 when it asks for none. */
    public int getMaxAutoMatchPlayers() {
        return autoMatchCriteria == null ? 0 : autoMatchCriteria.getInt(MAX_AUTO_MATCH_PLAYERS);
    }

    /**
     * This stub returns a copy as a list; the Play Games class returns the invited player IDs as a
     * String array.
     */
    public ArrayList<String> getInvitedPlayerIds() {
        return new ArrayList<String>(invitedPlayerIds);
    }

    /** The invitation to accept, for join; null for create. */
    public String getInvitationId() {
        return invitationId;
    }

    public static final class Builder {

        private final RoomUpdateListener roomUpdateListener;
        private RoomStatusUpdateListener roomStatusUpdateListener;
        private RealTimeMessageReceivedListener messageReceivedListener;
        private int variant = -1;
        private Bundle autoMatchCriteria;
        private final ArrayList<String> invitedPlayerIds = new ArrayList<String>();
        private String invitationId;

        private Builder(RoomUpdateListener roomUpdateListener) {
            this.roomUpdateListener = roomUpdateListener;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            roomStatusUpdateListener = listener;
            return this;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            messageReceivedListener = listener;
            return this;
        }

        /** Only players asking for the same variant (a game mode) are matched together. */
        public Builder setVariant(int variant) {
            // This stub stores any int; the Play Games builder accepts only -1 (any variant) or a
            // positive number and throws otherwise.
            this.variant = variant;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
