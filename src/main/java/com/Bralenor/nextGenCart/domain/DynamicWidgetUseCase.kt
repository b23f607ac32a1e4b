package com.Bralenor.nextGenCart.domain

/** Fills modules from dynamic widgets' answers. (NextGenCartViewModel takes it; the steps that use it come with its helpers.) */
class DynamicWidgetUseCase
