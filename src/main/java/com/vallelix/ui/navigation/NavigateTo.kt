package com.vallelix.ui.navigation

/**
 * A screen a view model asks its screen to open. Each destination is a class implementing this;
 * the screen decides how to open it.
 */
interface NavigateTo
