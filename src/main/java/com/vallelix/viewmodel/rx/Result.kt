package com.vallelix.viewmodel.rx

/**
 * Marks what an interactor reports back for an [Action]. A view model's reducer folds each result
 * into the next state.
 */
interface Result
