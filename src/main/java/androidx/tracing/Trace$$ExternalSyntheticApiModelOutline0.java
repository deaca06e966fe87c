/*
 * Static helpers that each wrap one call: one builds a class loader, one reads a per-class cache
 * entry, one does nothing.
 */
package androidx.tracing;

import dalvik.system.DelegateLastClassLoader;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        // DelegateLastClassLoader searches the given path before its parent loader.
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static /* synthetic */ Object m(ClassValueCtorCache$cache$1 classValueCtorCache$cache$1, Class cls) {
        return classValueCtorCache$cache$1.get(cls);
    }

    /**
     * Calling this has no effect.
     */
    public static /* synthetic */ void m() {
    }
}
