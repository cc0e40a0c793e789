/*
 * Holds a category list and a product list together as one immutable value.
 */
package ru.dorsator.market.data

data class CatalogSnapshot(
    val categories: List<CatalogCategory>,
    val products: List<CatalogProduct>,
)
