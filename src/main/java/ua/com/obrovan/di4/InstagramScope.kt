/*
 * Returns the shared "INSTAGRAM" scope, creating it when none is open.
 */
package ua.com.obrovan.di4

import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent.getKoin

object InstagramScope {

    fun getScope() = getKoin().getOrCreateScope("INSTAGRAM", named("INSTAGRAM"))

}
