/*
 * Loads an OPDS feed into LearningUnitListUiState in the background, and answers the list's
 * clicks: a navigation link or a filter loads another feed, a publication opens its first link.
 * Every href is resolved against the URL of the feed last asked for.
 */
package world.respect.shared.viewmodel.learningunit.list

import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import world.respect.datalayer.opds.model.OpdsFeed
import world.respect.datalayer.opds.model.OpdsPublication
import world.respect.datalayer.opds.model.ReadiumLink

class LearningUnitListViewModel(
    private var feedUrl: String,
    private val openUri: (String) -> Unit,
) {
    private val _uiState = MutableStateFlow(LearningUnitListUiState())

    val uiState: StateFlow<LearningUnitListUiState> = _uiState.asStateFlow()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val json = Json { ignoreUnknownKeys = true }

    init {
        load(feedUrl)
    }

    private fun resolve(href: String) = URL(URL(feedUrl), href).toString()

    private fun load(href: String) {
        feedUrl = resolve(href)
        val url = feedUrl
        scope.launch {
            val feed = json.decodeFromString<OpdsFeed>(URL(url).readText())
            _uiState.update {
                it.copy(
                    lessonFilter = feed.facets,
                    navigation = feed.navigation,
                    publications = feed.publications,
                    group = feed.groups,
                )
            }
        }
    }

    /** Loads the feed that [link] leads to, and clears the chosen filter. */
    fun onClickNavigation(link: ReadiumLink) {
        load(link.href)
        _uiState.update { it.copy(selectedFilterTitle = null) }
    }

    /** Loads the first facet's link titled [title], and shows that title as the chosen filter. */
    fun onClickFilter(title: String) {
        val link = _uiState.value.lessonFilter.firstOrNull()?.links
            ?.find { it.title.orEmpty() == title } ?: return
        load(link.href)
        _uiState.update { it.copy(selectedFilterTitle = title) }
    }

    /** Hands the publication's first link, resolved against the feed's URL, to the URI opener. */
    fun onClickPublication(publication: OpdsPublication) {
        openUri(resolve(publication.links.first().href))
    }
}
