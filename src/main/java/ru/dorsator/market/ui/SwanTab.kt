/*
 * Five tabs in declaration order, each pairing a Russian title with a composable that draws a 20dp
 * Lucide icon.
 */
package ru.dorsator.market.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Package
import com.composables.icons.lucide.Receipt
import com.composables.icons.lucide.Sparkle
import com.composables.icons.lucide.Store
import com.composables.icons.lucide.User

/**
 * Storing the icon as a composable lambda means it can only be invoked inside composition.
 */
internal enum class SwanTab(val title: String, val icon: @Composable () -> Unit) {
    /**
     * A null content description leaves each icon unannounced by accessibility services.
     */
    Home("Главная", { Icon(Lucide.Store, null, Modifier.size(20.dp)) }),
    Catalog("Каталог", { Icon(Lucide.Package, null, Modifier.size(20.dp)) }),
    Cart("Корзина", { Icon(Lucide.Receipt, null, Modifier.size(20.dp)) }),
    Favorites("Избранное", { Icon(Lucide.Sparkle, null, Modifier.size(20.dp)) }),
    Profile("Профиль", { Icon(Lucide.User, null, Modifier.size(20.dp)) }),
}
