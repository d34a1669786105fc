package com.vallelix.ui.navigation

/** A web address, opened by whichever app views it. */
data class NavigateToUrl(val url: String) : NavigateTo
