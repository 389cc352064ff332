/*
 * Encodes a recording into an MP4. Frames drawn onto the video encoder's input surface are drained
 * after each frame, and when audio is on, a separate thread reads microphone PCM into an AAC
 * encoder. Both encoders report their output format through the synchronized addTrack, which
 * starts the muxer only once every expected track is added; write drops samples until then. stop()
 * ends the video stream, waits for the audio thread to finish its own end of stream, and then
 * stops and releases the muxer.
 */
package media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import s.FrameProcessing;

/**
 * Writes a recording to an MP4 file: an H.264 stream drawn through the encoder's input surface
 * and, when asked, an AAC stream from the microphone. The listener hears when the encoders are
 * ready, when the file is started, and when each stream has ended (once per stream).
 */
public class MediaMuxerWrapper implements FrameProcessing.Processor {
    private static final int SAMPLE_RATE = 44100;

    public interface MuxerListener {
        void onPrepared(MediaMuxerWrapper muxerWrapper);

        void onStarted(MediaMuxerWrapper muxerWrapper);

        void onStopped(MediaMuxerWrapper muxerWrapper);

        void onPaused(MediaMuxerWrapper muxerWrapper);
    }

    private final MediaMuxer muxer;
    private final MuxerListener listener;
    private final Encoder video;
    private Encoder audio;
    private AudioRecord microphone;
    private Thread audioThread;
    private int trackCount;
    private boolean muxerStarted;
    private volatile boolean stopping;

    public MediaMuxerWrapper(String path, int width, int height, boolean recordAudio, MuxerListener listener) throws IOException {
        this.listener = listener;
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Bit rate is width times height times 4 bits per second, so 1280×720 gives 3,686,400
        // bit/s. At 30 fps with a 1-second I-frame interval, each second of video starts with a
        // key frame.
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        video = new Encoder(videoFormat, true);
        if (recordAudio) {
            MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            audio = new Encoder(audioFormat, false);
            // The record buffer is twice the larger of the platform minimum and 4096, so it is
            // never under 8192 bytes. A negative error result from getMinBufferSize also falls
            // back to 4096.
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            microphone = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 4096) * 2);
            audioThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    recordAudio();
                }
            }, "AudioRecorder");
        }
        // onPrepared runs after both encoders are started but before the audio thread begins
        // reading, so the listener sees a ready wrapper with no microphone samples flowing yet.
        listener.onPrepared(this);
        if (audioThread != null) {
            audioThread.start();
        }
    }

    @Override
    public Surface getInputSurface() {
        return video.inputSurface;
    }

    @Override
    public void frameAvailable() {
        video.drain(false);
    }

    @Override
    public void stop() {
        stopping = true;
        // Video ends through the surface's end-of-stream signal. drain(true) then blocks in 10 ms
        // polls until the encoder's end-of-stream buffer arrives or the wait cap is reached.
        video.codec.signalEndOfInputStream();
        video.drain(true);
        if (audioThread != null) {
            try {
                // Joining makes sure the audio encoder has drained and been released before the
                // muxer is stopped. An interrupt restores the thread's flag, and the muxer is
                // still shut down.
                audioThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (this) {
            // MediaMuxer.stop throws if start was never called, which happens when some stream
            // never produced its format; release is done in either case.
            if (muxerStarted) {
                muxer.stop();
            }
            muxer.release();
        }
    }

    /**
     * Feeds the microphone's samples to the audio encoder until the recording stops.
     */
    private void recordAudio() {
        microphone.startRecording();
        byte[] samples = new byte[2048];
        boolean ended = false;
        while (!ended) {
            // stopping is read before the buffer is filled, so the pass that sees it queues an
            // empty buffer flagged as end of stream, drains with end=true, and then the loop
            // exits. If no input buffer frees up within 10 ms in that pass, no end flag is queued
            // and drain's wait cap ends the stream instead.
            ended = stopping;
            int index = audio.codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer input = audio.codec.getInputBuffer(index);
                input.clear();
                // The read is limited by both the 2048-byte array and the buffer's remaining room,
                // and a negative AudioRecord error code becomes 0 bytes. The timestamp is the
                // current time in microseconds.
                int read = ended ? 0 : Math.max(0, microphone.read(samples, 0, Math.min(samples.length, input.remaining())));
                input.put(samples, 0, read);
                audio.codec.queueInputBuffer(index, 0, read, System.nanoTime() / 1000,
                        ended ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            }
            audio.drain(ended);
        }
        microphone.stop();
        microphone.release();
    }

    /**
     * The file starts once every stream has its format.
     */
    private synchronized int addTrack(MediaFormat format) {
        // Synchronized because the video drain runs on the caller's thread and the audio drain
        // runs on the recording thread. MediaMuxer needs all tracks added before start, hence the
        // count check: 2 tracks with audio, 1 without.
        int track = muxer.addTrack(format);
        trackCount++;
        if (trackCount == (audio != null ? 2 : 1)) {
            muxer.start();
            muxerStarted = true;
            listener.onStarted(this);
        }
        return track;
    }

    private synchronized void write(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Samples produced before every encoder has reported its format are dropped. Once
        // muxerStarted is true, each encoder's track has already been assigned, so track is never
        // -1 here.
        if (muxerStarted) {
            muxer.writeSampleData(track, data, info);
        }
    }

    private class Encoder {
        final MediaCodec codec;
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        Surface inputSurface;
        int track = -1;

        Encoder(MediaFormat format, boolean surfaceInput) throws IOException {
            codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            if (surfaceInput) {
                inputSurface = codec.createInputSurface();
            }
            codec.start();
        }

        /**
         * Writes the encoded output; at the end, waits for the end of the stream and closes it.
         */
        void drain(boolean end) {
            int waits = 0;
            while (true) {
                // With end set, each poll waits 10 ms; otherwise the poll returns at once, so
                // frameAvailable never blocks its caller.
                int index = codec.dequeueOutputBuffer(info, end ? 10000 : 0);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!end) {
                        return;
                    }
                    // An encoder whose surface never got a frame may not end its stream: after a
                    // second without output the stream counts as ended.
                    if (++waits >= 100) {
                        end(inputSurface);
                        return;
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = addTrack(codec.getOutputFormat());
                } else if (index >= 0) {
                    // Codec-config buffers are skipped because their data already travels in the
                    // format given to addTrack, and empty buffers carry nothing to write.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        write(track, codec.getOutputBuffer(index), info);
                    }
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        end(inputSurface);
                        return;
                    }
                }
            }
        }

        /**
         * Stops and releases the codec, releases the input surface (only video has one) and tells
         * the listener. onStopped therefore comes once per encoder, and the two calls may come on
         * different threads.
         */
        private void end(Surface surface) {
            codec.stop();
            codec.release();
            if (surface != null) {
                surface.release();
            }
            listener.onStopped(MediaMuxerWrapper.this);
        }
    }
}
