package com.vallelix.ui.view

/** What the hosting activity's floating action button shows; NONE hides it. */
enum class FabState { NONE }
