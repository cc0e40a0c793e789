/*
 * One order with its status, minor-unit total, creation time and items.
 */
package ru.dorsator.market.data

data class SwanOrder(
    val id: String,
    val storeId: String,
    val status: String,
    val totalMinor: Int,
    val createdAt: String,
    val items: List<SwanOrderItem>,
)
