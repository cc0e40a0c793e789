/*
 * Wraps app content in a MaterialTheme whose colors come from one of two fixed green-teal
 * palettes, chosen by a flag the caller supplies rather than by the system setting.
 */
package ru.dorsator.market.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles left out here, such as error or tertiary, keep the Material 3 dark defaults.
 */
private val SwanDarkColors = darkColorScheme(
    primary = Color(0xFF80D8BF),
    onPrimary = Color(0xFF0D2D27),
    secondary = Color(0xFFA7E3D3),
    onSecondary = Color(0xFF0D2D27),
    background = Color(0xFF101E1B),
    onBackground = Color(0xFFEAF7F2),
    surface = Color(0xFF172A25),
    onSurface = Color(0xFFEAF7F2),
    surfaceVariant = Color(0xFF203832),
    onSurfaceVariant = Color(0xFFB5D2C8),
    outline = Color(0xFF60877B),
)

/**
 * Roles not listed here fall back to the Material 3 light defaults.
 */
private val SwanLightColors = lightColorScheme(
    primary = Color(0xFF168B72),
    onPrimary = Color.White,
    secondary = Color(0xFF47AE97),
    onSecondary = Color(0xFF07382E),
    background = Color(0xFFF5FBF8),
    onBackground = Color(0xFF17342D),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF17342D),
    surfaceVariant = Color(0xFFE5F4EE),
    onSurfaceVariant = Color(0xFF52746A),
    outline = Color(0xFF94B9AB),
)

@Composable
fun SwanTheme(
    isDarkTheme: Boolean,
    content: @Composable () -> Unit,
) {
    // Toggling isDarkTheme swaps the whole scheme at once, so composables that read
    // MaterialTheme.colorScheme recompose with the other palette.
    MaterialTheme(
        colorScheme = if (isDarkTheme) SwanDarkColors else SwanLightColors,
        content = content,
    )
}
