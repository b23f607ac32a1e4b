package com.Bralenor.nextGenCart.data.models.cmsModels

/**
 * A section of the next-generation cart as the content server lays it out (address, items, offers,
 * totals …). BuildCmsModulesUseCase makes the typed module of each entry from its moduleProps.type.
 */
open class Module(
    var moduleProps: ModuleProps? = null,
    var moduleTitle: String? = null,
    /** For dynamic widgets: the address whose answer fills other modules. */
    var apiUrl: String? = null,
    /** Shown or hidden by the cart (tips hide for cash payments …). */
    var isModuleVisible: Boolean = true,
    /** Flipped to make the list redraw the module when nothing else changed. */
    var toRefresh: Boolean = false
)
