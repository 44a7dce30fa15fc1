/*
 * Runs MicPush under Robolectric with a fake microphone source and a callback that records each
 * result, checking that "start" streams the fed bytes as Base64 with the callback kept open and
 * that "stop" ends the stream.
 */
package cordova.plugin.micpush;

import static org.junit.Assert.*;

import android.util.Base64;

import java.util.*;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MicPushTest {
    private final List<PluginResult> results = new ArrayList<>();
    private byte[] fed;

    /**
     * Sleeping gives the recording thread time to post before the main looper is drained, since
     * results are only sent when the looper runs.
     */
    private void idle() throws Exception {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startPushesChunksAsBase64UntilStop() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                // The fixed seed makes the chunk repeatable, and only 8 bytes are kept because 8
                // is the count reported as read.
                new Random(7).nextBytes(audioData);
                fed = Arrays.copyOf(audioData, 8);
                return 8;
            }
        });
        CallbackContext callback = new CallbackContext("1", null) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                results.add(pluginResult);
            }
        };
        MicPush micPush = new MicPush();
        assertTrue(micPush.execute("start", "[]", callback));
        // Polls up to 100 times, about 5 seconds, for the first result.
        for (int i = 0; i < 100 && results.isEmpty(); i++) idle();
        assertEquals(Base64.encodeToString(fed, Base64.NO_WRAP), results.get(0).getStrMessage());
        assertTrue(results.get(0).getKeepCallback());

        assertTrue(micPush.execute("stop", "[]", callback));
        // The stop success is the newest result and closes the callback.
        assertFalse(results.get(results.size() - 1).getKeepCallback());
        // Drains messages posted before the thread saw the lowered flag, so after clearing, a
        // second drain must add nothing.
        idle();
        results.clear();
        idle();
        assertTrue(results.isEmpty());
    }
}
