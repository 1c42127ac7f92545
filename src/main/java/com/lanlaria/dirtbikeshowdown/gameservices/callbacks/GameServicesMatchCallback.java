/*
 * Receives match events: a start with the participant's index, incoming byte-array messages, and
 * leaving the match.
 */
package com.lanlaria.dirtbikeshowdown.gameservices.callbacks;

public interface GameServicesMatchCallback {

	void onMatchStarted(int participantIndex);

	void onMessageReceived(byte[] message);

	void onLeftMatch();

}
