/*
 * Stand-in for the SAP JVM host: SAP's JDK added this method to sun.reflect.Reflection.
 * Written from its callers (the session Raw* classes); patched into module jdk.unsupported.
 */
package sun.reflect;

public final class Reflection {

    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private Reflection() {
    }

    /**
     * Returns the class of the method that called the method calling this one.
     */
    public static Class<?> getCallerClassWithoutFramesArg() {
        return WALKER.walk(frames -> frames.skip(2).findFirst()).get().getDeclaringClass();
    }
}
