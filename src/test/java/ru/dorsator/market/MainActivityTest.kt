/*
 * End-to-end UI tests of MainActivity under Robolectric against the catalog server, on a
 * 1000dp-tall screen configuration. The tests choose a store and browse its catalog, look up
 * products by barcode, use the cart and favorites, and register and sign in. Loads are
 * asynchronous, so the helpers wait up to 10 seconds for text to appear before acting on it.
 */
package ru.dorsator.market

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.dorsator.market.data.getAuthDataStore

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class MainActivityTest {
    init {
        startCatalogStub()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * onNodeWithText fails unless exactly one node matches, so the substring given must be unique
     * on screen.
     */
    private fun click(text: String) = rule.onNodeWithText(text, substring = true).performClick()

    /**
     * Finds the field by its exact label, then clears it so the new text replaces rather than
     * appends.
     */
    private fun type(field: String, text: String) = rule.onNodeWithText(field).run {
        performTextClearance()
        performTextInput(text)
    }

    /**
     * The first category title appears only after the chosen store's catalog has loaded.
     */
    private fun openCatalogOf(store: String) {
        waitFor(store)
        click(store)
        click("Каталог")
        waitFor("Молочные продукты")
    }

    @Test
    fun storesAndTheChosenStoresCatalog() {
        rule.onNodeWithText("Swan Market").assertExists()
        waitFor("Продукты у дома · демо")
        click("Каталог")
        rule.onNodeWithText("Выберите магазин на главной").assertExists()
        click("Главная")
        openCatalogOf("Гастроном на Баумана")
        for (text in listOf("Выпечка", "Напитки", "Молоко 3,2%", "Пастеризованное, 1 л · Хит", "89,90 ₽", "59,00 ₽")) {
            rule.onNodeWithText(text).assertExists()
        }
        // The kefir belongs to another store, so its absence shows the catalog is per store.
        rule.onNodeWithText("Кефир 2,5%").assertDoesNotExist()
    }

    @Test
    fun barcodeLookupFindsAProductForTheCartOrShowsTheError() {
        openCatalogOf("Гастроном на Победы")
        type("Штрихкод", "4601234000042")
        click("Найти")
        // Two matches mean the barcode hit and the same product in the catalog list are both
        // shown; the hit is drawn first, so index 0 adds it.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Кефир 2,5%").fetchSemanticsNodes().size == 2 }
        rule.onAllNodesWithText("В корзину")[0].performClick()
        // The failing lookup replaces the hit with its error message, but the cart keeps the line
        // already added.
        type("Штрихкод", "0000")
        click("Найти")
        waitFor("Catalog API returned HTTP 404")
        click("Корзина")
        rule.onNodeWithText("Кефир 2,5% × 1").assertExists()
    }

    @Test
    fun cartCountsQuantitiesAndFavoritesToggle() {
        openCatalogOf("Гастроном на Баумана")
        // With no barcode hit, the buttons follow catalog order: index 0 adds milk twice, index 2
        // adds tea once, and favorite index 1 marks the bread.
        val add = rule.onAllNodesWithText("В корзину")
        add[0].performClick()
        add[0].performClick()
        add[2].performClick()
        rule.onAllNodesWithContentDescription("Избранное")[1].performClick()
        click("Корзина")
        rule.onNodeWithText("Молоко 3,2% × 2").assertExists()
        // 2 × 8990 plus 14900 for the tea gives 32880 kopecks.
        rule.onNodeWithText("Итого: 328,80 ₽").assertExists()
        // Index 1 is the tea line at quantity 1, so one press removes it.
        rule.onAllNodesWithText("−")[1].performClick()
        rule.onNodeWithText("Чай чёрный", substring = true).assertDoesNotExist()
        rule.onAllNodesWithText("−")[0].performClick()
        rule.onNodeWithText("Молоко 3,2% × 1").assertExists()
        rule.onNodeWithText("Итого: 89,90 ₽").assertExists()

        // This matches the tab label; the toggle icons carry the same words only as a content
        // description.
        rule.onNodeWithText("Избранное").performClick()
        rule.onNodeWithText("Хлеб бородинский").assertExists()
        rule.onNodeWithText("Молоко 3,2%").assertDoesNotExist()
        rule.onAllNodesWithContentDescription("Избранное")[0].performClick()
        rule.onNodeWithText("Хлеб бородинский").assertDoesNotExist()
    }

    @Test
    fun registerSignOutAndSignInAgain() {
        // Registration refuses a second account on the device, so an account left over from an
        // earlier run is cleared first.
        runBlocking { getAuthDataStore(rule.activity).edit { it.clear() } }
        click("Профиль")
        type("Имя", "Анна")
        type("Email", "anna@kazan.ru")
        type("Пароль", "secret1")
        click("Зарегистрироваться")
        waitFor("Выйти")
        rule.onNodeWithText("Анна").assertExists()
        click("Выйти")
        waitFor("Войти")
        // Profile stayed composed, so the email typed for registration is still in its field and
        // only the password is retyped.
        type("Пароль", "secret2")
        click("Войти")
        waitFor("Неверный email или пароль.")
        type("Пароль", "secret1")
        click("Войти")
        waitFor("Выйти")
        rule.onNodeWithText("anna@kazan.ru").assertExists()
    }
}
