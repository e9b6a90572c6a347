/*
 * Exposes one Koin module, not created at start, built by ModuleDefinition.
 */
package ua.com.obrovan.other_color_pick.di

import org.koin.dsl.module

object ColorPickModules {

    private val module = module(
        createdAtStart = false,
        moduleDeclaration = ModuleDefinition
    )

    fun getModule() = module
}
