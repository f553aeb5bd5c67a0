/*
 * The string resources of the list screen, in the form Compose's resource library reads: each
 * points at its line (offset and size in bytes) of the .cvr file under composeResources/.
 */
@file:OptIn(InternalResourceApi::class)

package world.respect.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val STRINGS_PATH =
    "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr"

object Res {
    object string
}

private fun stringResource(key: String, offset: Long, size: Long) =
    StringResource("string:$key", key, setOf(ResourceItem(setOf(), STRINGS_PATH, offset, size)))

/** "Classes" */
val Res.string.classes: StringResource by lazy { stringResource("classes", 0, 27) }

/** "Duration" */
val Res.string.duration: StringResource by lazy { stringResource("duration", 28, 28) }
