/*
 * Bridges a Cordova "start"/"stop" pair to a RecordThread. "start" gives a new thread a
 * main-looper Handler, raises the shared static THREAD_FLAG and starts the thread, and each posted
 * message becomes an OK result (its "data") or an ERROR result (its "error") on the same callback.
 * "stop" lowers the flag and sends a final success.
 */
package cordova.plugin.micpush;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

public class MicPush extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if ("start".equals(action)) {
            RecordThread recordThread = new RecordThread();
            // Binding the Handler to the main looper means results are sent from the main thread,
            // whichever thread posts the message.
            recordThread.setHandler(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    String data = message.getData().getString("data");
                    PluginResult result = data != null
                            ? new PluginResult(PluginResult.Status.OK, data)
                            : new PluginResult(PluginResult.Status.ERROR, message.getData().getString("error"));
                    // Keeping the callback open lets one "start" call deliver many results instead
                    // of only the first.
                    result.setKeepCallback(true);
                    callbackContext.sendPluginResult(result);
                }
            });
            RecordThread.THREAD_FLAG = true;
            recordThread.start();
            return true;
        }
        if ("stop".equals(action)) {
            RecordThread.THREAD_FLAG = false;
            callbackContext.success();
            return true;
        }
        return false;
    }
}
