/*
 * Java-facing entry points for the kotlinx.coroutines builders async, launch, runBlocking and
 * withContext. No method does work of its own: each forwards its arguments unchanged to
 * BuildersKt__Builders_commonKt or, for runBlocking, to BuildersKt__BuildersKt.
 */
package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class BuildersKt {
  @NotNull
  public static final <T> Deferred<T> async (
    @NotNull CoroutineScope $receiver,
    @NotNull CoroutineContext context,
    @NotNull CoroutineStart start,
    @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
    // $receiver is the CoroutineScope that the new coroutine starts in. The returned Deferred
    // later holds the block's value.
    return BuildersKt__Builders_commonKt.async($receiver, context, start, block);
  }

  public static Deferred async (
    CoroutineScope scope,
    CoroutineContext context,
    CoroutineStart start,
    Function2 block,
    int mask,
    Object marker) {
    // The overloads with mask and marker forward to the $default variants. By Kotlin's convention
    // for default arguments, each set bit of mask marks a parameter whose default replaces the
    // value passed in.
    return BuildersKt__Builders_commonKt.async$default(scope, context, start, block, mask, marker);
  }

  @NotNull
  public static final Job launch(
    @NotNull CoroutineScope $receiver,
    @NotNull CoroutineContext context,
    @NotNull CoroutineStart start,
    @NotNull Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
    return BuildersKt__Builders_commonKt.launch($receiver, context, start, block);
  }

  public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
    return BuildersKt__Builders_commonKt.launch$default(scope, context, start, block, mask, marker);
  }

  public static final <T> T runBlocking(@NotNull CoroutineContext context, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) throws InterruptedException {
    // Blocks the calling thread until the block completes, and may throw InterruptedException.
    return BuildersKt__BuildersKt.runBlocking(context, block);
  }

  public static Object runBlocking(CoroutineContext context, Function2 block, int mask, Object marker) throws InterruptedException {
    return BuildersKt__BuildersKt.runBlocking$default(context, block, mask, marker);
  }

  /**
   * Returns Object because the suspend function takes the caller's Continuation explicitly and may
   * return the suspension marker instead of its result.
   */
  public static final <T> Object withContext(@NotNull CoroutineContext context, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, @NotNull Continuation<? super T> continuation) {
    return BuildersKt__Builders_commonKt.withContext(context, block, continuation);
  }
}
