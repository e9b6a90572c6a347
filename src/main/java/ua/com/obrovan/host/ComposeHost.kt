/*
 * Keeps a weak Context reference and attaches it to each load built by createLoad.
 */
package ua.com.obrovan.host

import android.content.Context
import java.lang.ref.WeakReference

object ComposeHost {

    /**
     * Empty until setContextRef is called.
     */
    private var contextRef: WeakReference<Context> = WeakReference(null)

    fun setContextRef(context: WeakReference<Context>){
        contextRef = context
    }

    fun createLoad(init: LoadConfig.() -> Unit): Renderable = LoadConfig(init).apply { attachContext(contextRef) }
}
