// Stand-in for the Flutter embedding (io.flutter.*, not served by any registry): where plugins
// register the factory of each platform view type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** False when viewTypeId already has a factory. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
