/*
 * Runs a microphone capture loop on its own thread and streams 16 kHz mono 16-bit PCM to a Handler
 * as Base64 strings. The caller sets the Handler and sets THREAD_FLAG to true before starting the
 * thread, then clears the flag to stop it. Each pass posts one buffer under the key "data", or an
 * exception's text under "error".
 */
package cordova.plugin.micpush;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

class RecordThread extends Thread {
    /**
     * Checked at the top of each pass and volatile so that a clear from another thread is seen; if
     * it is false at start, the loop never runs.
     */
    public static volatile boolean THREAD_FLAG = false;
    //采样率
    static final int frequency = 16000;
    //录音输入单声道
    static final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    //音频数据格式:PCM 16位每个样本
    static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    private Bundle messageBundle = new Bundle();
    private Message message;
    private Handler handler;

    /**
     * Must be called before start, since every read posts through this handler.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    @Override
    public void run() {

        int recBufSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
        int plyBufSize = AudioTrack.getMinBufferSize(frequency, channelConfiguration, audioEncoding);

        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC
                , frequency, channelConfiguration, audioEncoding, recBufSize);
        //创建AudioTrack
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                frequency, channelConfiguration, audioEncoding,
                plyBufSize * 2, AudioTrack.MODE_STREAM);

        //存放从AudioRecord读取的数据
        byte[] readBuffer = new byte[recBufSize];
        audioRecord.startRecording();//开始录音
        audioTrack.play();

        while (THREAD_FLAG) {
            // Fills at most recBufSize bytes; at 2 bytes per sample and 16000 samples per second,
            // a 1280-byte buffer holds 40 ms of audio.
            int count = audioRecord.read(readBuffer, 0, recBufSize);
            // A negative count is an error code from the recorder and ends the loop.
            if (count < 0) break;
            try {
                String pcmBuff = Base64.encodeToString(readBuffer, 0, count, Base64.NO_WRAP);
                message = handler.obtainMessage();
                // A fresh Bundle for each message keeps a message that is still queued from having
                // its payload overwritten.
                messageBundle = new Bundle();
                messageBundle.putString("data", pcmBuff);
                message.setData(messageBundle);
                handler.sendMessage(message);
            } catch (Exception e) {
                message = handler.obtainMessage();
                messageBundle = new Bundle();
                messageBundle.putString("error", e.toString());
                message.setData(messageBundle);
                handler.sendMessage(message);
            }
        }
        audioRecord.release();
        audioTrack.release();
    }
}
