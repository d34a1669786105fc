package com.vallelix.ui.navigation

/** The full-screen image viewer, opened at [position] of [imageUrls] (named by [imageNames]). */
data class NavigateToImagesScreen(
    val position: Int,
    val imageUrls: List<String>,
    val imageNames: List<String>
) : NavigateTo
