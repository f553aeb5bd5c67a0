/*
 * Draws the image at a URL through Coil; Coil's OkHttp module, found on the class path, fetches
 * http(s) URLs. A null model draws nothing.
 */
package world.respect.app.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage

/** Loads and draws the image at [model], scaled by [contentScale]. */
@Composable
fun RespectAsyncImage(
    model: String?,
    contentDescription: String?,
    contentScale: ContentScale,
    modifier: Modifier = Modifier,
) {
    AsyncImage(
        model = model,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale,
    )
}
