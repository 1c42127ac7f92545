/*
 * Fixed user-facing error texts for login, registration, version and connection failures, gathered
 * so every screen shows identical wording.
 */
package com.lanlaria.dirtbikeshowdown.utils;

public class ErrorMessages {

  public static final String BLANK_STRING = "";

  // Login Errors
  public static final String ERROR_BLANK_USERNAME = "Enter your username";
  public static final String ERROR_BLANK_PASSWORD = "Enter your password";
  /**
   * The embedded newline splits this message over two lines, so whatever displays it must honour
   * line breaks.
   */
  public static final String ERROR_NOT_FOUND = "Username or password\nis incorrect";
  public static final String ERROR_USERNAME_LOGGED_IN = "User is signed\nin another device";

  // Register Errors
  public static final String ERROR_INVALID_EMAIL = "Email address is not valid";
  public static final String ERROR_BLANK_EMAIL = "Enter your email";
  public static final String ERROR_USERNAME_EXISTS = "Username already exists";
  public static final String ERROR_EMAIL_IN_USE = "Email is already in use";

  // Generic Errors
  public static final String ERROR_WRONG_VERSION = "Your version is out of date\n" +
          "Please download the newest\n" +
          "version to use online features";

  public static final String ERROR_GENERIC = "Could not connect to server";
}
