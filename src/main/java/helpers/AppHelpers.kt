/*
 * A Kotlin object whose members Java can call as statics, through @JvmStatic and @JvmField. launch
 * uses EmptyCoroutineContext when bit 1 of defaults is set or context is null, so the job then
 * takes only the scope's context. For example, defaults 1 ignores even a non-null context.
 */
package helpers

import android.content.Context
import android.widget.Toast
import com.zensaren.holdem.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Small helpers that the Java screens share. */
object AppHelpers {

    /** The attributes of ShoulderTransitionView, as declared in attrs.xml. */
    @JvmField
    val shoulderTransitionViewAttrs: IntArray = R.styleable.ShoulderTransitionView

    /** A short toast. */
    @JvmStatic
    fun toast(context: Context, message: String) {
        // Toast needs a Looper thread, normally the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Launches [block] in [scope]. Bit 1 of [defaults] (or a null [context]) means the caller left
     * the context to its default.
     */
    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        block: suspend CoroutineScope.() -> Unit,
        defaults: Int
    ): Job = scope.launch(if (defaults and 1 != 0 || context == null) EmptyCoroutineContext else context, block = block)
}
