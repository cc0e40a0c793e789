/*
 * Fetches Kazan catalog data with HTTP GET and turns the JSON responses into catalog model
 * objects. Each public suspend function moves its work to the IO dispatcher and wraps it in
 * runCatching. As a result, network errors, non-2xx statuses and missing JSON keys come back as a
 * failed Result and are not thrown. All calls go through request, and the product mappers are
 * shared between the catalog load and the barcode lookup.
 */
package ru.dorsator.market.data

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import ru.dorsator.market.BuildConfig

object CatalogApi {
    /**
     * Categories are fetched before products, so a failed categories request skips the products
     * request, and any failure yields no partial snapshot.
     */
    suspend fun loadKazanCatalog(storeId: String): Result<CatalogSnapshot> = withContext(Dispatchers.IO) {
        runCatching {
            val categoriesJson = request("/api/v1/categories")
            val categoriesArray = categoriesJson.getJSONArray("items")
            val categories = buildList(categoriesArray.length()) {
                for (index in 0 until categoriesArray.length()) {
                    val item = categoriesArray.getJSONObject(index)
                    add(
                        CatalogCategory(
                            id = item.getString("id"),
                            title = item.getString("title")
                        )
                    )
                }
            }

            // The store id is percent-encoded so that characters such as spaces or ampersands
            // cannot change the query, and the product list is capped at 20 items.
            val productsJson = request("/api/v1/products?city=kazan&store=${encode(storeId)}&limit=20")
            val products = productsJson.getJSONArray("items").toProducts()

            CatalogSnapshot(
                categories = categories,
                products = products
            )
        }
    }

    suspend fun loadKazanStores(): Result<List<CatalogStore>> = withContext(Dispatchers.IO) {
        runCatching {
            val storesJson = request("/api/v1/stores?city=kazan")
            val storesArray = storesJson.getJSONArray("items")
            // Every field is read with a strict getter, so one store that lacks a key fails the
            // whole list.
            buildList(storesArray.length()) {
                for (index in 0 until storesArray.length()) {
                    val item = storesArray.getJSONObject(index)
                    add(
                        CatalogStore(
                            id = item.getString("id"),
                            chain = item.getString("chain"),
                            title = item.getString("title"),
                            address = item.getString("address"),
                            distance = item.getString("distance"),
                            isDemo = item.getBoolean("isDemo")
                        )
                    )
                }
            }
        }
    }

    suspend fun loadProductByBarcode(
        barcode: String,
        storeId: String,
        token: String?
    ): Result<CatalogProduct> = withContext(Dispatchers.IO) {
        runCatching {
            // This is the only call that passes a token, so it is the only request that can carry
            // an Authorization header.
            request("/api/v1/products/by-barcode/${encode(barcode)}?city=kazan&store=${encode(storeId)}", token).toProduct()
        }
    }

    // Percent-encodes a value for use in a URL path segment or query parameter.
    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")

    private fun JSONArray.toProducts(): List<CatalogProduct> = buildList(length()) {
        for (index in 0 until length()) {
            add(getJSONObject(index).toProduct())
        }
    }

    /**
     * Each getter throws on a missing key, and only priceMinor is optional. For example, a price
     * of 149 with no priceMinor gives 14900.
     */
    private fun JSONObject.toProduct(): CatalogProduct = CatalogProduct(
        id = getString("id"),
        categoryId = getString("categoryId"),
        barcode = getString("barcode"),
        title = getString("title"),
        description = getString("description"),
        price = getInt("price"),
        // Without an explicit minor-unit price, derive it from the whole price.
        priceMinor = optInt("priceMinor", getInt("price") * 100),
        badge = getString("badge")
    )

    /**
     * Performs blocking network I/O, so it relies on its callers already running on
     * Dispatchers.IO.
     */
    private fun request(path: String, token: String? = null): JSONObject {
        val connection = (URL("${BuildConfig.SWAN_API_BASE_URL}$path").openConnection() as HttpURLConnection).apply {
            connectTimeout = 8000
            readTimeout = 8000
            requestMethod = "GET"
            token?.let { setRequestProperty("Authorization", "Bearer $it") }
        }

        try {
            val status = connection.responseCode
            // The status is checked before the body is read. For example, a 404 becomes an
            // IllegalStateException reading "Catalog API returned HTTP 404".
            if (status !in 200..299) {
                error("Catalog API returned HTTP $status")
            }

            val raw = connection.inputStream.bufferedReader().use { it.readText() }
            return JSONObject(raw)
        } finally {
            connection.disconnect()
        }
    }
}
