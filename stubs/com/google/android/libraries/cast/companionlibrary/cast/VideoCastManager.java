// Stand-in for the Cast Companion Library's VideoCastManager (com.google.android.libraries.cast.companionlibrary, not
// served): only the type, which the video player's controls may be given; the app casts through the Cast framework.
package com.google.android.libraries.cast.companionlibrary.cast;

/**
 * Empty: no getInstance() or cast calls, unlike the library's manager.
 */
public class VideoCastManager {
}
