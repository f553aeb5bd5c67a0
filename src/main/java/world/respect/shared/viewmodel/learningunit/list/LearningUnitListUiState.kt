/*
 * What the learning-unit list shows: the facets for its filter, the chosen filter's title, and the
 * feed's navigation links, publications and groups.
 */
package world.respect.shared.viewmodel.learningunit.list

import world.respect.datalayer.opds.model.OpdsFacet
import world.respect.datalayer.opds.model.OpdsGroup
import world.respect.datalayer.opds.model.OpdsPublication
import world.respect.datalayer.opds.model.ReadiumLink

data class LearningUnitListUiState(
    val lessonFilter: List<OpdsFacet> = emptyList(),
    val selectedFilterTitle: String? = null,
    val navigation: List<ReadiumLink> = emptyList(),
    val publications: List<OpdsPublication> = emptyList(),
    val group: List<OpdsGroup> = emptyList(),
)
