/*
 * Calls CatalogApi directly against the catalog server started in init. It checks the store list,
 * one store's catalog and barcode lookup, both with a token and without one.
 */
package ru.dorsator.market.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.dorsator.market.startCatalogStub

class CatalogApiTest {
    init {
        startCatalogStub()
    }

    @Test
    fun storesOfKazan() = runBlocking {
        val stores = CatalogApi.loadKazanStores().getOrThrow()
        assertEquals(listOf("kzn-bauman", "kzn-pobedy", "kzn-demo"), stores.map { it.id })
        // The demo store comes last, with its flag set and its distance given as text.
        assertEquals(CatalogStore("kzn-demo", "Продукты 24", "Продукты у дома", "ул. Пушкина, 1", "1,1 км", true), stores[2])
    }

    @Test
    fun catalogOfTheChosenStore() = runBlocking {
        val catalog = CatalogApi.loadKazanCatalog("kzn-bauman").getOrThrow()
        assertEquals(listOf("Молочные продукты", "Выпечка", "Напитки"), catalog.categories.map { it.title })
        assertEquals(listOf("milk-1", "bread-1", "tea-1"), catalog.products.map { it.id })
        assertEquals(8990, catalog.products[0].priceMinor)
        // bread-1 comes without priceMinor: price 59 gives 5900.
        assertEquals(5900, catalog.products[1].priceMinor)
    }

    @Test
    fun productByBarcode() = runBlocking {
        val product = CatalogApi.loadProductByBarcode("4601234000011", "kzn-pobedy", "token-1").getOrThrow()
        assertEquals("milk-2", product.id)
        assertEquals(9250, product.priceMinor)
        // A miss is not thrown: it comes back as a failed Result whose message carries the HTTP
        // status.
        val unknown = CatalogApi.loadProductByBarcode("0000", "kzn-pobedy", null)
        assertTrue(unknown.exceptionOrNull()!!.message!!.contains("HTTP 404"))
    }
}
