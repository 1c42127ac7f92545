/*
 * Reports an operation's outcome: success carrying a long score, or failure with a status code.
 */
package com.lanlaria.dirtbikeshowdown.gameservices.callbacks;

public interface GameServicesScoreCallback {

	void onSuccess(long score);

	void onError(int statusCode);

}
