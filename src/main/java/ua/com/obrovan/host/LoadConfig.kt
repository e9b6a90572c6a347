package ua.com.obrovan.host

import android.content.Context
import java.lang.ref.WeakReference

/**
 * A load that ComposeHost builds: render() runs the block it was built with.
 */
class LoadConfig(private val init: LoadConfig.() -> Unit) : Renderable {

    private var contextRef: WeakReference<Context> = WeakReference(null)

    fun attachContext(context: WeakReference<Context>) {
        contextRef = context
    }

    override fun render() = init()
}
