/*
 * Immutable catalog item with display strings, an icon and an integer price; the barcode may be
 * omitted when constructing.
 */
package ru.dorsator.market.ui

import androidx.compose.ui.graphics.vector.ImageVector

internal data class DemoProduct(
    val id: String,
    val title: String,
    val priceMinor: Int,
    val subtitle: String,
    val tag: String,
    val icon: ImageVector,
    val barcode: String = "",
)
