/*
 * Reports an operation's outcome: success delivering a byte array, or failure with a status code.
 */
package com.lanlaria.dirtbikeshowdown.gameservices.callbacks;

public interface GameServicesDataCallback {

	void onSuccess(byte[] data);

	void onError(int statusCode);

}
