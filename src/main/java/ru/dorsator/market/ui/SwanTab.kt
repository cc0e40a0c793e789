package ru.dorsator.market.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Icon lambdas are composable and run only inside a composition. Reordering entries changes
 * ordinals, and null contentDescription marks icons decorative.
 */
internal enum class SwanTab(val title: String, val icon: @Composable () -> Unit) {
    Home("Главная", { Icon(Hud4Icons.Store, null, Modifier.size(20.dp)) }),
    Catalog("Каталог", { Icon(Hud4Icons.Package, null, Modifier.size(20.dp)) }),
    Cart("Корзина", { Icon(Hud4Icons.Receipt, null, Modifier.size(20.dp)) }),
    Favorites("Избранное", { Icon(Hud4Icons.Sparkle, null, Modifier.size(20.dp)) }),
    Profile("Профиль", { Icon(Hud4Icons.User, null, Modifier.size(20.dp)) }),
}
