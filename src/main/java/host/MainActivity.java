package host;

import io.flutter.embedding.android.FlutterFragmentActivity;

/** The Flutter host program's start: the activity that hosts the Flutter engine with every plugin of GeneratedPluginRegistrant. */
public class MainActivity extends FlutterFragmentActivity {
}
