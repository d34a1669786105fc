package com.vallelix.viewmodel.rx

/**
 * Marks what a screen asks its view model to do. View models post actions, interactors turn them
 * into [Result]s.
 */
interface Action
