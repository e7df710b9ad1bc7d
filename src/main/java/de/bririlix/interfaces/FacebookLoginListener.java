/*
 * Callback reporting a Facebook login outcome with an optional response string.
 */
package de.bririlix.interfaces;

public interface FacebookLoginListener {

	void onLoginFinished(LoginStatus status, String optional_response);

	enum LoginStatus {
		SUCCESS, FAILED
	}
}
