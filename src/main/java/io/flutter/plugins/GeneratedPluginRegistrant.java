/*
 * A single static call attaches the host program's four plugins to a given engine, each as a new
 * instance, in the order listed.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** Attaches each plugin of the Flutter host program to its engine: one line per plugin. */
public final class GeneratedPluginRegistrant {
    /**
     * Private, so the class is used only through registerWith.
     */
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new prebid.flutter.PrebidFlutterPlugin());
        flutterEngine.getPlugins().add(new app.elrimex.VideoPlugin());
        flutterEngine.getPlugins().add(new outbrain.flutter.SfWidgetPlugin());
        flutterEngine.getPlugins().add(new welredor.plugin.WelredorPlugin());
    }
}
