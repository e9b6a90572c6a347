/*
 * Serves as the module's declaration lambda, adding one named scope that ScopeDefinition fills.
 */
package ua.com.obrovan.other_color_pick.di

import org.koin.core.module.Module
import org.koin.core.qualifier.named

internal object ModuleDefinition : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.scope(qualifier = named("COLOR_PICK"), ScopeDefinition)
    }
}
