/*
 * Reports an operation's outcome: plain success, or failure with an int status code.
 */
package com.lanlaria.dirtbikeshowdown.gameservices.callbacks;

public interface GameServicesCallback {

	void onSuccess();

	void onError(int statusCode);

}
