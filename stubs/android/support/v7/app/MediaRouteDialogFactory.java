// Stand-in for the support library's mediarouter-v7 (not served): the factory of the cast button's route dialogs,
// which the stand-in button never opens (no Cast devices here).
package android.support.v7.app;

/**
 * The class is empty in this stub, whereas the library's factory creates the chooser and
 * controller dialogs.
 */
public class MediaRouteDialogFactory {
}
