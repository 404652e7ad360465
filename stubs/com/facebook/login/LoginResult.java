/* Stand-in for Facebook's login result: a sign-in that succeeded. */
package com.facebook.login;

public class LoginResult {
}
