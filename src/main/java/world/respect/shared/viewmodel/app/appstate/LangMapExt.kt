/*
 * Turns Readium's "string or language map" into the one string to show.
 */
package world.respect.shared.viewmodel.app.appstate

import java.util.Locale
import world.respect.datalayer.opds.model.LangMap
import world.respect.datalayer.opds.model.LangMapObjectValue
import world.respect.datalayer.opds.model.LangMapStringValue

/**
 * The plain string, or from a language map the entry for the default locale's language, else the
 * map's first entry.
 */
fun LangMap.getTitle(): String = when (this) {
    is LangMapStringValue -> value
    is LangMapObjectValue -> map[Locale.getDefault().language] ?: map.values.first()
}
