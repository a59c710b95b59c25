package app.provider;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class PackageNameProvider implements w1.b_2 {
    // Selects the variant; toString() only formats the source for variant 2.
    public int kind;
    public final Object source;

    public PackageNameProvider() {
        this(TimeUnit.MINUTES);
    }

    public PackageNameProvider(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    public PackageNameProvider(TimeUnit timeUnit) {
        this(new n6.i_2(m6.d_2.h, timeUnit));
        Intrinsics.checkNotNullParameter(timeUnit, "timeUnit");
    }

    public PackageNameProvider(n6.i_2 pool) {
        // The pool constructor always selects variant 3, so toString() falls back to the default
        // Object form for it.
        kind = 3;
        source = pool;
    }

    @Override
    public final Object get() {
        // Works only when source is an l5.a_2 yielding a Context. Other variants fail here with
        // ClassCastException.
        String packageName = ((Context) ((l5.a_2) source).get()).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        // A null package name becomes an exception instead of being returned.
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 2:
                return "<" + ((String) source) + ">";
            default:
                return super.toString();
        }
    }
}
