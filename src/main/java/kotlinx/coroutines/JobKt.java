/*
 * Java-facing entry points for the Job helpers in kotlinx.coroutines. Each forwards unchanged to
 * JobKt__JobKt or, for future cancellation, to JobKt__FutureKt.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;

public final class JobKt {
  @NotNull
  public static final CompletableJob Job(Job parent) {
    // The parent may be null, which creates a job with no parent.
    return JobKt__JobKt.Job(parent);
  }

  public static CompletableJob Job(Job parent, int mask, Object marker) {
    return JobKt__JobKt.Job$default(parent, mask, marker);
  }

  /**
   * The cause is java.util.concurrent.CancellationException, which kotlinx.coroutines uses as its
   * CancellationException on the JVM. It may be null.
   */
  public static final void cancel(@NotNull CoroutineContext context, CancellationException cause) {
    JobKt__JobKt.cancel(context, cause);
  }

  public static void cancel(CoroutineContext context, CancellationException cause, int mask, Object marker) {
    JobKt__JobKt.cancel$default(context, cause, mask, marker);
  }

  /**
   * Cancels the given Future when the continuation is cancelled.
   */
  public static final void cancelFutureOnCancellation(@NotNull CancellableContinuation<?> continuation, @NotNull Future<?> future) {
    JobKt__FutureKt.cancelFutureOnCancellation(continuation, future);
  }

  @NotNull
  public static final DisposableHandle disposeOnCompletion(@NotNull Job $receiver, @NotNull DisposableHandle handle) {
    return JobKt__JobKt.disposeOnCompletion($receiver, handle);
  }

  public static final void ensureActive(@NotNull CoroutineContext context) {
    JobKt__JobKt.ensureActive(context);
  }

  /**
   * Throws CancellationException when the job is no longer active; otherwise returns normally.
   */
  public static final void ensureActive(@NotNull Job $receiver) {
    JobKt__JobKt.ensureActive($receiver);
  }

  @NotNull
  public static final Job getJob(@NotNull CoroutineContext context) {
    return JobKt__JobKt.getJob(context);
  }
}
