package ru.dorsator.market.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * Placeholder art: each icon is one plain solid shape, a different one for each.
 */
internal object Hud4Icons {
    val Store = icon { moveTo(2f, 11f); lineTo(12f, 2f); lineTo(22f, 11f); lineTo(22f, 22f); lineTo(2f, 22f) }
    val Package = icon { moveTo(3f, 3f); lineTo(21f, 3f); lineTo(21f, 21f); lineTo(3f, 21f) }
    val Receipt = icon { moveTo(6f, 2f); lineTo(18f, 2f); lineTo(18f, 22f); lineTo(6f, 22f) }
    val Sparkle = icon { moveTo(12f, 1f); lineTo(15f, 9f); lineTo(23f, 12f); lineTo(15f, 15f); lineTo(12f, 23f); lineTo(9f, 15f); lineTo(1f, 12f); lineTo(9f, 9f) }
    val User = icon { moveTo(2f, 12f); arcTo(10f, 10f, 0f, false, true, 22f, 12f); arcTo(10f, 10f, 0f, false, true, 2f, 12f) }

    private fun icon(shape: PathBuilder.() -> Unit): ImageVector =
        ImageVector.Builder(defaultWidth = 24.dp, defaultHeight = 24.dp, viewportWidth = 24f, viewportHeight = 24f)
            .path(fill = SolidColor(Color.Black)) { shape(); close() }
            .build()
}
