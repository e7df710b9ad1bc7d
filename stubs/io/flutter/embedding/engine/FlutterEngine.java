// Stand-in for the Flutter embedding (io.flutter.*, not served by any registry): the engine that
// holds the plugins, their messenger and the platform views. The Dart side creates and disposes
// platform views with the method calls "create" {id, viewType, params (bytes in the factory's
// codec)} and "dispose" {id} on the channel "flutter/platform_views".
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterEngine implements PluginRegistry, PlatformViewRegistry {
    private final Context applicationContext;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();
    private final Map<Integer, PlatformView> platformViews = new HashMap<>();
    private Activity activity;

    /**
     * Unlike Flutter's constructor, this one starts no Dart VM or native engine and only listens
     * on the platform views channel.
     */
    public FlutterEngine(Context context) {
        applicationContext = context.getApplicationContext();
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(applicationContext, dartExecutor, this);
        new MethodChannel(dartExecutor, "flutter/platform_views").setMethodCallHandler(this::onPlatformViewsCall);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return this;
    }

    @Override
    public void add(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) {
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (activity != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(this::activity);
        }
    }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(this::activity);
            }
        }
    }

    public void detachFromActivity() {
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activity = null;
    }

    /**
     * Only views are disposed and plugins detached. Unlike Flutter's destroy, no Dart execution is
     * stopped, and plugins still attached to an activity get no onDetachedFromActivity, so
     * FlutterFragmentActivity detaches first.
     */
    public void destroy() {
        for (PlatformView view : platformViews.values()) {
            view.dispose();
        }
        platformViews.clear();
        for (FlutterPlugin plugin : plugins.values()) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return viewFactories.putIfAbsent(viewTypeId, factory) == null;
    }

    /** The platform view with this id, or null. */
    public PlatformView getPlatformView(int id) {
        return platformViews.get(id);
    }

    private Activity activity() {
        return activity;
    }

    private void onPlatformViewsCall(MethodCall call, MethodChannel.Result result) {
        Integer id = call.argument("id");
        if (call.method.equals("create")) {
            String viewType = call.argument("viewType");
            PlatformViewFactory factory = viewFactories.get(viewType);
            if (factory == null) {
                result.error("error", "Trying to create a platform view of unregistered type: " + viewType, null);
                return;
            }
            if (platformViews.containsKey(id)) {
                result.error("error", "Trying to create an already created platform view, view id: " + id, null);
                return;
            }
            byte[] params = call.argument("params");
            Object args = params == null ? null : factory.getCreateArgsCodec().decodeMessage(ByteBuffer.wrap(params));
            PlatformView view = factory.create(activity != null ? activity : applicationContext, id, args);
            platformViews.put(id, view);
            // The view is laid over the activity's content at full width and its own height,
            // unlike Flutter, which sizes and places it where its widget is laid out.
            if (activity != null) {
                activity.addContentView(view.getView(),
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            result.success(id);
        } else if (call.method.equals("dispose")) {
            PlatformView view = platformViews.remove(id);
            if (view == null) {
                result.error("error", "Trying to dispose a platform view with unknown id: " + id, null);
                return;
            }
            View shown = view.getView();
            if (shown.getParent() instanceof ViewGroup) {
                ((ViewGroup) shown.getParent()).removeView(shown);
            }
            view.dispose();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
