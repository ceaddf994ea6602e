/*
 * Sends one method call with no arguments on a channel through the activity's Flutter engine
 * messenger. The reply is kept as an outcome tag plus a value, so tests can compare it as text.
 */
package org.fennetia.iqamah;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** One method call sent on a channel through the Flutter stand-in's messenger, as Dart sends it, and what came back. */
public final class ChannelCall implements MethodChannel.Result {
    public String outcome;
    public Object value;

    public static ChannelCall send(MainActivity activity, String channel, String method) {
        ChannelCall call = new ChannelCall();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send(channel, new MethodCall(method), call);
        return call;
    }

    @Override
    public void success(Object result) {
        outcome = "success";
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        outcome = "error";
        // Only the error code is kept, so tests match errors by code alone.
        value = errorCode;
    }

    @Override
    public void notImplemented() {
        outcome = "notImplemented";
    }

    @Override
    public String toString() {
        return outcome + (value == null ? "" : " " + value);
    }
}
