/*
 * Runs the whole market UI as one Compose tree: onCreate builds the auth and session repositories
 * and hands them to MarketApp. MarketApp keeps every screen's state in remembered values and picks
 * the content from the selected bottom tab. One effect loads the store list once. Picking a store
 * on Home starts a second effect that loads that store's catalog, which the Catalog tab lists by
 * category. Barcode search reads the saved session token before asking CatalogApi. The cart and
 * favorites are only in-memory lists, while Profile works through LocalAuthRepository.
 */
package ru.dorsator.market

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Package
import com.composables.icons.lucide.Sparkle
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ru.dorsator.market.data.AuthResult
import ru.dorsator.market.data.AuthState
import ru.dorsator.market.data.CatalogApi
import ru.dorsator.market.data.CatalogProduct
import ru.dorsator.market.data.CatalogSnapshot
import ru.dorsator.market.data.LocalAuthRepository
import ru.dorsator.market.data.SessionRepository
import ru.dorsator.market.ui.CartLine
import ru.dorsator.market.ui.DemoProduct
import ru.dorsator.market.ui.StoreLocation
import ru.dorsator.market.ui.SwanTab
import ru.dorsator.market.ui.theme.SwanTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The repositories are made outside setContent, so recompositions reuse the same
        // instances; each new activity instance makes a fresh pair.
        val auth = LocalAuthRepository(this)
        val sessions = SessionRepository(this)
        setContent {
            SwanTheme(isSystemInDarkTheme()) { MarketApp(auth, sessions) }
        }
    }
}

// 14900 -> "149,00 ₽"
private fun rubles(minor: Int) = "%d,%02d ₽".format(minor / 100, minor % 100)

/**
 * Description becomes the subtitle and badge becomes the tag, so a row reads e.g.
 * "Пастеризованное, 1 л · Хит"; every product gets the same package icon.
 */
private fun CatalogProduct.toDemo() =
    DemoProduct(id, title, priceMinor, subtitle = description, tag = badge, icon = Lucide.Package, barcode = barcode)

@Composable
private fun MarketApp(auth: LocalAuthRepository, sessions: SessionRepository) {
    val scope = rememberCoroutineScope()
    var tab by remember { mutableStateOf(SwanTab.Home) }
    // Null while the list is still loading; a failed load keeps its exception so Home can print
    // the message.
    var stores by remember { mutableStateOf<Result<List<StoreLocation>>?>(null) }
    var store by remember { mutableStateOf<StoreLocation?>(null) }
    // Null until a store is chosen; after that the last loaded catalog stays on screen until the
    // next store's result is assigned.
    var catalog by remember { mutableStateOf<Result<CatalogSnapshot>?>(null) }
    var barcode by remember { mutableStateOf("") }
    // Latest barcode search outcome, null before the first search; a failed search replaces an
    // earlier hit.
    var found by remember { mutableStateOf<Result<DemoProduct>?>(null) }
    var cart by remember { mutableStateOf(listOf<CartLine>()) }
    var favorites by remember { mutableStateOf(listOf<DemoProduct>()) }
    // Keyed on Unit, so it runs once when MarketApp enters composition; map converts only a
    // success and passes a failure through.
    LaunchedEffect(Unit) {
        stores = CatalogApi.loadKazanStores().map { list ->
            list.map { StoreLocation(it.id, it.chain, it.title, it.address, it.distance, it.isDemo) }
        }
    }
    // Restarts whenever store changes and cancels a load still running for the previous store; a
    // null store gives a null catalog.
    LaunchedEffect(store) {
        catalog = store?.let { CatalogApi.loadKazanCatalog(it.id) }
    }

    // Lines are matched by ==, so adding the same product again raises its quantity instead of
    // adding a line: two adds of one product give one line of quantity 2.
    fun addToCart(product: DemoProduct) {
        cart = if (cart.any { it.product == product }) {
            cart.map { if (it.product == product) it.copy(quantity = it.quantity + 1) else it }
        } else {
            cart + CartLine(product, 1)
        }
    }

    // One row shared by the catalog, the barcode hit and the favorites tab; the toggle is checked
    // when an equal product is in favorites, so it reads alike wherever the product appears.
    @Composable
    fun Product(product: DemoProduct) = Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(product.title)
            Text("${product.subtitle} · ${product.tag}", style = MaterialTheme.typography.bodySmall)
            Text(rubles(product.priceMinor))
        }
        IconToggleButton(
            checked = product in favorites,
            onCheckedChange = { favorites = if (it) favorites + product else favorites - product },
        ) { Icon(Lucide.Sparkle, "Избранное") }
        Button(onClick = { addToCart(product) }) { Text("В корзину") }
    }

    Scaffold(bottomBar = {
        NavigationBar {
            SwanTab.entries.forEach {
                NavigationBarItem(selected = tab == it, onClick = { tab = it }, icon = it.icon, label = { Text(it.title) })
            }
        }
    }) { padding ->
        Column(Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp)) {
            when (tab) {
                SwanTab.Home -> {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Image(painterResource(R.drawable.swan_logo), null, Modifier.size(48.dp))
                        Text(stringResource(R.string.app_name), Modifier.padding(8.dp), style = MaterialTheme.typography.headlineSmall)
                    }
                    // Nothing shows while loading; onFailure returns the same Result, so onSuccess
                    // runs only for a loaded list, and a null message prints as empty text.
                    stores?.onFailure { Text(it.message.orEmpty()) }?.onSuccess { list ->
                        list.forEach {
                            // The row and its radio button both set store, which restarts the
                            // catalog effect above.
                            Row(Modifier.fillMaxWidth().clickable { store = it }, verticalAlignment = Alignment.CenterVertically) {
                                RadioButton(selected = store == it, onClick = { store = it })
                                Column {
                                    Text("${it.chain} · ${it.title}" + if (it.isDemo) " · демо" else "")
                                    Text("${it.address} · ${it.distance}", style = MaterialTheme.typography.bodySmall)
                                }
                            }
                        }
                    }
                }
                // Copying store into chosen gives a non-null local for this branch and for the
                // search click, which then uses the store shown at render time.
                SwanTab.Catalog -> when (val chosen = store) {
                    null -> Text("Выберите магазин на главной")
                    else -> {
                        Text(chosen.title, style = MaterialTheme.typography.titleLarge)
                        OutlinedTextField(barcode, { barcode = it }, label = { Text("Штрихкод") })
                        Button(onClick = {
                            scope.launch {
                                // first() takes the currently saved session; with none saved, null
                                // is passed on as the token.
                                val token = sessions.session.first()?.token
                                found = CatalogApi.loadProductByBarcode(barcode, chosen.id, token).map { it.toDemo() }
                            }
                        }) { Text("Найти") }
                        // The hit or its error, such as "Catalog API returned HTTP 404", is drawn
                        // above the catalog, so its add button comes first.
                        found?.onFailure { Text(it.message.orEmpty()) }?.onSuccess { Product(it) }
                        // Categories keep snapshot order, each followed by the products whose
                        // categoryId equals its id; a product whose categoryId matches no category
                        // is not listed.
                        catalog?.onFailure { Text(it.message.orEmpty()) }?.onSuccess { snapshot ->
                            snapshot.categories.forEach { category ->
                                Text(category.title, style = MaterialTheme.typography.titleMedium)
                                snapshot.products.filter { it.categoryId == category.id }.forEach { Product(it.toDemo()) }
                            }
                        }
                    }
                }
                SwanTab.Cart -> {
                    cart.forEach { line ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("${line.product.title} × ${line.quantity}", Modifier.weight(1f))
                            // A line at quantity 1 drops to 0, takeIf turns it into null and
                            // mapNotNull removes the line.
                            Button(onClick = {
                                cart = cart.mapNotNull {
                                    if (it == line) it.copy(quantity = it.quantity - 1).takeIf { it.quantity > 0 } else it
                                }
                            }) { Text("−") }
                        }
                    }
                    // Sums price times quantity in kopecks before formatting: 2 × 8990 plus 1 ×
                    // 14900 is 32880, shown as "Итого: 328,80 ₽"; an empty cart shows "0,00 ₽".
                    Text("Итого: " + rubles(cart.sumOf { it.product.priceMinor * it.quantity }))
                }
                SwanTab.Favorites -> favorites.forEach { Product(it) }
                SwanTab.Profile -> Profile(auth)
            }
        }
    }
}

/**
 * Until the auth flow emits, the state starts as SignedOut, so the sign-in form can appear
 * briefly.
 */
@Composable
private fun Profile(auth: LocalAuthRepository) {
    val scope = rememberCoroutineScope()
    val state by auth.authState.collectAsState(initial = AuthState.SignedOut)
    // These fields belong to Profile's own composition, so leaving the Profile tab and coming back
    // clears them.
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    // Keeps only an error message; a Success sets error to null, which clears the previous
    // message.
    fun submit(action: suspend () -> AuthResult) {
        scope.launch { error = (action() as? AuthResult.Error)?.message }
    }

    when (val current = state) {
        is AuthState.SignedIn -> {
            Text(current.user.name, style = MaterialTheme.typography.titleLarge)
            Text(current.user.email)
            Button(onClick = { scope.launch { auth.signOut() } }) { Text("Выйти") }
        }
        AuthState.SignedOut -> {
            OutlinedTextField(name, { name = it }, label = { Text("Имя") })
            OutlinedTextField(email, { email = it }, label = { Text("Email") })
            OutlinedTextField(password, { password = it }, label = { Text("Пароль") }, visualTransformation = PasswordVisualTransformation())
            Button(onClick = { submit { auth.register(name, email, password) } }) { Text("Зарегистрироваться") }
            Button(onClick = { submit { auth.signIn(email, password) } }) { Text("Войти") }
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
    }
}
