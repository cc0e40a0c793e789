/*
 * Immutable order line naming a product by its id, with the requested quantity.
 */
package ru.dorsator.market.data

data class OrderItemRequest(
    val productId: String,
    val quantity: Int,
)
