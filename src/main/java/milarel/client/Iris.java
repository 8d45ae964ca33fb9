package milarel.client;

import java.lang.reflect.Method;

/**
 * Detects whether an Iris shader pack is in use. Pure reflection against the v0 API, so Iris stays optional
 * at compile time and at run time.
 */
final class Iris {
    private static Method inUse;
    private static Object api;
    private static boolean tried;

    private Iris() {
    }

    /**
     * Runs at most once. Any failure leaves api null and active() false.
     */
    private static synchronized void init() {
        if (tried) {
            return;
        }
        tried = true;
        try {
            Class<?> c = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            api = c.getMethod("getInstance").invoke(null);
            inUse = c.getMethod("isShaderPackInUse");
        } catch (ReflectiveOperationException | LinkageError ignored) {
            api = null;
        }
    }

    static boolean active() {
        init();
        if (api == null || inUse == null) {
            return false;
        }
        try {
            // Queried on every call, so switching shader packs takes effect at once.
            return (boolean) inUse.invoke(api);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
