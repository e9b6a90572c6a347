/*
 * Opens, or reuses by id, the global Koin scope whose qualifier matches the one ModuleDefinition
 * declares.
 */
package ua.com.obrovan.other_color_pick.di

import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.java.KoinJavaComponent.getKoin

object ColorPickScope {
    fun getScope(): Scope {
        return getKoin().getOrCreateScope(
            scopeId = "COLOR_PICK",
            named("COLOR_PICK"),
        )
    }
}
