/*
 * Registers two Flutter method channels on the engine's binary messenger, the silent channel and
 * the lockscreen channel, each served by a DeviceSettingsHandler built from this activity. The
 * only difference between the two handlers is the mode number passed in.
 */
package org.fennetia.iqamah;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import unnamed.ParamChecks;
import unnamed.DeviceSettingsHandler;

public final class MainActivity extends FlutterActivity {
    public static final int SILENT_CHANNEL_MODE = 0;
    public final String lockscreenChannel = "org.fennetia.iqamah/lockscreen";
    public final String silentChannel = "org.fennetia.iqamah/silent";

    @Override // io.flutter.embedding.android.FlutterActivity
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        ParamChecks.checkParameter("flutterEngine", flutterEngine);
        // The base class runs its own engine setup first, and the channels are added on top of it.
        super.configureFlutterEngine(flutterEngine);
        // The Dart side reaches each handler only by using exactly these channel name strings.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.silentChannel).setMethodCallHandler(new DeviceSettingsHandler(this, SILENT_CHANNEL_MODE));
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.lockscreenChannel).setMethodCallHandler(new DeviceSettingsHandler(this, 1));
    }
}
