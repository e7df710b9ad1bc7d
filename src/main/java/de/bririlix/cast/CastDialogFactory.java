package de.bririlix.cast;

import android.support.v7.app.MediaRouteDialogFactory;

/**
 * The route dialogs of the app's cast buttons: the media router's own.
 */
public class CastDialogFactory extends MediaRouteDialogFactory {
}
