/*
 * A category; the Catalog tab lists products whose categoryId equals id.
 */
package ru.dorsator.market.data

data class CatalogCategory(
    val id: String,
    val title: String,
)
