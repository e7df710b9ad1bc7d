// Stand-in for the Flutter embedding (io.flutter.*, not served by any registry): the engine's
// plugins.
package io.flutter.embedding.engine.plugins;

/**
 * Declares only add and get; Flutter's also has has, remove and removeAll.
 */
public interface PluginRegistry {
    /** Attaches plugin to the engine (and to its activity, if it is ActivityAware and one is attached). */
    void add(FlutterPlugin plugin);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);
}
