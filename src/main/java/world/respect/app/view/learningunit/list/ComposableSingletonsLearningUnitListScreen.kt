/*
 * Keeps two composable lambdas in a singleton, each drawing the filled arrow-circle-down icon at
 * 24 dp, so callers reuse the same instances rather than building new lambdas.
 */
package world.respect.app.view.learningunit.list

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowCircleDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsLearningUnitListScreen {
    /**
     * A null contentDescription marks the icon as decorative, so any accessible label must come
     * from the surrounding control.
     */
    val arrowCircleDownIconFirst: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.ArrowCircleDown,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
    }

    /**
     * Draws exactly what the first lambda draws and differs only as a distinct object.
     */
    val arrowCircleDownIconSecond: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.ArrowCircleDown,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
    }
}
