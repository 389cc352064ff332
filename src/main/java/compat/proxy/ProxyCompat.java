/*
 * Exposes a target object as a proxy of an interface through ForwardingHandler. Each proxied call
 * is looked up by class name, method name and parameter types in the target's own class loader and
 * invoked there, so the interface and the target may come from different loaders. wrap and unwrap
 * convert between a target and its handler, and newProxy turns a handler into a typed proxy.
 * isTagEnabled is a separate check on a tag set.
 */
package compat.proxy;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ProxyCompat {

  @Nullable
  public static <T> T newProxy(@NonNull Class<T> interfaceClass, @Nullable InvocationHandler handler) {
    if (handler == null) {
      return null;
    }

    // The proxy is defined in ProxyCompat's class loader and implements only interfaceClass.
    return interfaceClass.cast(Proxy.newProxyInstance(
      ProxyCompat.class.getClassLoader(),
      new Class<?>[]{interfaceClass},
      handler
    ));
  }

  public static boolean isTagEnabled(Collection<String> techTags, String unqualifiedTag) {
    // For example, tag x is on when the set holds x, or when it holds x:dev on an eng or userdebug
    // build.
    return techTags.contains(unqualifiedTag) ||
      (isDebuggableBuild() && techTags.contains(unqualifiedTag + ":dev"));
  }

  public static Method resolveMethod(Method ifaceMethod, ClassLoader appLoader)
    throws ClassNotFoundException, NoSuchMethodException {
    // Class.forName initialises the class it loads. getDeclaredMethod sees only methods declared
    // on that class, not inherited ones, and throws NoSuchMethodException when the parameter Class
    // objects differ from the ones this loader resolves.
    Class<?> bridgeClass = Class.forName(
      ifaceMethod.getDeclaringClass().getName(), true, appLoader
    );
    Class<?>[] paramTypes = ifaceMethod.getParameterTypes();
    return bridgeClass.getDeclaredMethod(ifaceMethod.getName(), paramTypes);
  }

  @Nullable
  @RequiresApi(Build.VERSION_CODES.KITKAT)
  public static Object unwrap(@Nullable InvocationHandler handler) {
    if (handler == null) {
      return null;
    }

    // A handler not made by wrap fails this cast with ClassCastException.
    ForwardingHandler forwarding = (ForwardingHandler) handler;
    return forwarding.getTarget();
  }

  @Nullable
  @RequiresApi(Build.VERSION_CODES.KITKAT)
  public static InvocationHandler wrap(@Nullable Object target) {
    if (target == null) {
      return null;
    }

    return new ForwardingHandler(target);
  }

  private static boolean isDebuggableBuild() {
    String type = Build.TYPE;
    return "eng".equals(type) || "userdebug".equals(type);
  }

  @RequiresApi(Build.VERSION_CODES.KITKAT)
  private static class ForwardingHandler implements InvocationHandler {
    private final Object target;

    public ForwardingHandler(@NonNull Object target) {
      this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      ClassLoader targetClassLoader = target.getClass().getClassLoader();
      try {
        Method targetMethod = ProxyCompat.resolveMethod(method, targetClassLoader);
        return targetMethod.invoke(target, args);
      } catch (InvocationTargetException ex) {
        // Rethrows the target's own exception, so callers of the proxy see it unwrapped.
        Throwable cause = ex.getTargetException();
        throw cause;
      } catch (ReflectiveOperationException noSuchMethod) {
        throw new RuntimeException(
          "Reflection failed for method " + method,
          noSuchMethod
        );
      }
    }

    @NonNull
    public Object getTarget() {
      return target;
    }
  }

}
