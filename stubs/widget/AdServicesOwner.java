// Stand-in for the recommendation widget SDK (widget.*, sdk.*; an ad service, not served by any registry).
package widget;

/** Holds the version of the host package that embeds the widgets. */
public final class AdServicesOwner {
    private static String packageVersion;

    private AdServicesOwner() {
    }

    public static void setPackageVersion(String version) {
        packageVersion = version;
    }
}
