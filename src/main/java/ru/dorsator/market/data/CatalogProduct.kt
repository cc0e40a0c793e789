/*
 * Immutable product record whose price is split across two integer fields, price and priceMinor.
 */
package ru.dorsator.market.data

data class CatalogProduct(
    val id: String,
    val categoryId: String,
    val barcode: String,
    val title: String,
    val description: String,
    val price: Int,
    val priceMinor: Int,
    val badge: String,
)
