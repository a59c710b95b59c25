/*
 * Wraps onNavItemSelected of a BaseEmptyStateActivity as a one-argument Kotlin function object, so
 * it can be passed where such a function is expected.
 */
package app.listeners;

import com.zensaren.holdem.ui.BaseEmptyStateActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Passes the selected navigation item id to onNavItemSelected and returns true whatever the id is.
 */
public final class NavItemSelectedAction extends Lambda implements Function1 {
    public final BaseEmptyStateActivity activity;

    public NavItemSelectedAction(BaseEmptyStateActivity baseEmptyStateActivity) {
        // The arity 1 given to Lambda matches Function1's single argument.
        super(1);
        this.activity = baseEmptyStateActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        // The id arrives boxed; casting to Number accepts any numeric box, and a non-number throws
        // ClassCastException.
        this.activity.onNavItemSelected(((Number) obj).intValue());
        return Boolean.TRUE;
    }
}
