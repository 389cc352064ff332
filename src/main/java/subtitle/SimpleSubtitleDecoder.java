/*
 * Base for subtitle decoders that pool ten input buffers and two output buffers. The caller
 * dequeues an input buffer, fills it and queues it back, and queued buffers wait in time order.
 * Once setPositionUs reaches a buffer's time, dequeueOutputBuffer runs the subclass's decode,
 * isNewSubtitleAvailable and createSubtitle on it and returns a filled output buffer. That buffer
 * goes back to the pool when it is released.
 */
package subtitle;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.text.SubtitleDecoderException;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

import decoder.OutputBuffer;
import util.CueTimelines;
import util.Util;

import text.subtitle.OffsetCueTimeline;
import text.subtitle.SubtitleDecoder;
import text.subtitle.SubtitleSampleBuffer;
import text.subtitle.SubtitleTimeline;

abstract class SimpleSubtitleDecoder implements SubtitleDecoder {

    @Nullable private SubtitleInputBuffer currentInputBuffer;

    /**
     * Ordered by SubtitleInputBuffer.compareTo: end of stream last, then time, then queue order.
     */
    private final PriorityQueue<SubtitleInputBuffer> queuedInputBuffers;
    /**
     * Gives each queued buffer a rising queueIndex, so buffers with equal times keep their arrival
     * order.
     */
    private long queuedInputCount;
    private long positionUs;

    private final ArrayDeque<SubtitleInputBuffer> availableInputBuffers = new ArrayDeque<>();
    private final ArrayDeque<OffsetCueTimeline> availableOutputBuffers;

    public SimpleSubtitleDecoder() {
        for (int i = 0; i < 10; i++) {
            availableInputBuffers.add(new SubtitleInputBuffer());
        }
        availableOutputBuffers = new ArrayDeque<>();
        for (int i = 0; i < 2; i++) {
            // Each output buffer returns itself through releaseOutputBuffer, which resets it and
            // puts it back in the pool.
            availableOutputBuffers.add(new SubtitleOutputBuffer(this::releaseOutputBuffer));
        }
        queuedInputBuffers = new PriorityQueue<>();
    }

    private void releaseInputBuffer(SubtitleInputBuffer inputBuffer) {
        inputBuffer.clear();
        availableInputBuffers.add(inputBuffer);
    }

    @Override
    @Nullable
    public SubtitleSampleBuffer dequeueInputBuffer() throws SubtitleDecoderException {
        // Only one input buffer may be out at a time; a second dequeue before queueInputBuffer
        // fails this check.
        CueTimelines.checkState(currentInputBuffer == null);
        if (availableInputBuffers.isEmpty()) {
            return null;
        }
        currentInputBuffer = availableInputBuffers.pollFirst();
        return currentInputBuffer;
    }

    @Override
    @Nullable
    public OffsetCueTimeline dequeueOutputBuffer() throws SubtitleDecoderException {
        // Checked first so decoding never starts without a free buffer for its result; with none
        // free, input stays queued.
        if (availableOutputBuffers.isEmpty()) {
            return null;
        }
        // Handles every queued buffer due by the current position, in time order; a buffer whose
        // decode gives no new subtitle is released and the loop goes on. Example: at position 5000
        // with buffers at 1000 and 8000, only the first is handled.
        while (!queuedInputBuffers.isEmpty()
                && Util.castNonNull(queuedInputBuffers.peek()).timeUs <= positionUs) {
            SubtitleInputBuffer inputBuffer = Util.castNonNull(queuedInputBuffers.poll());
            // An end-of-stream buffer yields a flagged output buffer without calling decode.
            if (inputBuffer.isEndOfStream()) {
                OffsetCueTimeline outputBuffer = Util.castNonNull(availableOutputBuffers.pollFirst());
                // end-of-stream flag
                outputBuffer.addFlag(4);
                releaseInputBuffer(inputBuffer);
                return outputBuffer;
            }
            decode(inputBuffer);
            if (isNewSubtitleAvailable()) {
                SubtitleTimeline subtitle = createSubtitle();
                OffsetCueTimeline outputBuffer = Util.castNonNull(availableOutputBuffers.pollFirst());
                // Stamps the output with the input's time and the new subtitle.
                outputBuffer.setTimeline(inputBuffer.timeUs, subtitle, Long.MAX_VALUE);
                releaseInputBuffer(inputBuffer);
                return outputBuffer;
            }
            releaseInputBuffer(inputBuffer);
        }
        return null;
    }

    protected final long getPositionUs() {
        return positionUs;
    }

    protected abstract boolean isNewSubtitleAvailable();

    @Override
    public void release() {
    }

    @Override
    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
    }

    @Override
    public void flush() {
        // Returns every queued buffer, and any dequeued one not yet queued, to the pool, and
        // resets the counter and position to 0; output buffers already handed out are left alone.
        queuedInputCount = 0;
        positionUs = 0;
        while (!queuedInputBuffers.isEmpty()) {
            releaseInputBuffer(Util.castNonNull(queuedInputBuffers.poll()));
        }
        if (currentInputBuffer != null) {
            releaseInputBuffer(currentInputBuffer);
            currentInputBuffer = null;
        }
    }

    @Override
    public void queueInputBuffer(SubtitleSampleBuffer inputBuffer) throws SubtitleDecoderException {
        CueTimelines.checkArgument(inputBuffer == currentInputBuffer);
        SubtitleInputBuffer subtitleInputBuffer = (SubtitleInputBuffer) inputBuffer;
        // Decode-only buffers are released at once and never reach decode.
        if (subtitleInputBuffer.isDecodeOnly()) {
            releaseInputBuffer(subtitleInputBuffer);
        } else {
            subtitleInputBuffer.queueIndex = queuedInputCount++;
            queuedInputBuffers.add(subtitleInputBuffer);
        }
        currentInputBuffer = null;
    }

    protected abstract void decode(SubtitleSampleBuffer inputBuffer);

    protected abstract SubtitleTimeline createSubtitle();

    protected void releaseOutputBuffer(OffsetCueTimeline outputBuffer) {
        outputBuffer.reset();
        availableOutputBuffers.add(outputBuffer);
    }

    @Nullable
    protected final OffsetCueTimeline removeAvailableOutputBuffer() {
        return availableOutputBuffers.pollFirst();
    }

    private static final class SubtitleOutputBuffer extends OffsetCueTimeline {
        private OutputBuffer.Owner<SubtitleOutputBuffer> owner;

        public SubtitleOutputBuffer(OutputBuffer.Owner<SubtitleOutputBuffer> owner) {
            this.owner = owner;
        }

        @Override
        public final void releaseToOwner() {
            owner.releaseOutputBuffer(this);
        }
    }

    private static final class SubtitleInputBuffer extends SubtitleSampleBuffer
            implements Comparable<SubtitleInputBuffer> {

        private long queueIndex;

        @Override
        public int compareTo(SubtitleInputBuffer other) {
            // End of stream sorts after every other buffer, whatever its time.
            if (isEndOfStream() != other.isEndOfStream()) {
                return isEndOfStream() ? 1 : -1;
            }
            // Example: buffers at 2000 and 1000 compare as 1, so the later one sorts later; two at
            // 2000 fall back to queueIndex, such as 0 before 1.
            long delta = timeUs - other.timeUs;
            if (delta == 0) {
                delta = queueIndex - other.queueIndex;
                if (delta == 0) {
                    return 0;
                }
            }
            return delta > 0 ? 1 : -1;
        }
    }
}
