/*
 * Renders a learning-unit list from a LearningUnitListUiState: an optional filter dropdown built
 * from the first facet, followed by one scrolling list of navigation links, publications and
 * grouped sections. The stateful overload collects the view model's state and passes its click
 * handlers to the stateless overload, which keeps only the dropdown's open or closed flag locally.
 * NavigationListItem and PublicationListItem draw the same row layout, one for a ReadiumLink and
 * one for an OpdsPublication. Each picks an icon URL and hands the clicked item back through its
 * callback.
 */
package world.respect.app.view.learningunit.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.stringResource
import world.respect.app.app.RespectAsyncImage
import world.respect.datalayer.opds.model.OpdsPublication
import world.respect.datalayer.opds.model.ReadiumLink
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.classes
import world.respect.shared.generated.resources.duration
import world.respect.shared.viewmodel.app.appstate.getTitle
import world.respect.shared.viewmodel.learningunit.list.LearningUnitListUiState
import world.respect.shared.viewmodel.learningunit.list.LearningUnitListViewModel

/**
 * Entry point bound to a view model: each new state emitted by uiState recomposes the stateless
 * overload, and clicks go straight to the view model's handlers via method references.
 */
@Composable
fun LearningUnitListScreen(
    viewModel: LearningUnitListViewModel
) {
    val uiState by viewModel.uiState.collectAsState()
    LearningUnitListScreen(
        uiState = uiState,
        onClickFilter = viewModel::onClickFilter,
        onClickPublication = viewModel::onClickPublication,
        onClickNavigation = viewModel::onClickNavigation
    )
}

/**
 * Stateless overload that draws only what uiState holds and reports clicks through the three
 * callbacks.
 */
@Composable
fun LearningUnitListScreen(
    uiState: LearningUnitListUiState,
    onClickFilter: (String) -> Unit,
    onClickPublication: (OpdsPublication) -> Unit,
    onClickNavigation: (ReadiumLink) -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        // Only the first facet in lessonFilter becomes a dropdown. When the list is empty, neither
        // the filter row nor its 16dp spacer is drawn, and the list starts at the top.
        uiState.lessonFilter.firstOrNull()?.let { facet ->
            var expanded by remember { mutableStateOf(false) }
            Column(
                modifier = Modifier.fillMaxWidth(),
            ) {
                Box(
                    Modifier
                        .clickable { expanded = true }
                        .padding(horizontal = 4.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // Shows the chosen filter once one exists. For example, a null
                        // selectedFilterTitle falls back to the facet's own title.
                        Text(uiState.selectedFilterTitle ?: facet.metadata.title)
                        Icon(
                            imageVector = Icons.Filled.ArrowDropDown,
                            contentDescription = null,
                            modifier = Modifier.padding(6.dp),
                        )
                    }
                }
                DropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false },
                ) {
                    // Facet title as a header entry that does nothing when clicked
                    DropdownMenuItem(
                        text = {
                            Text(facet.metadata.title, fontSize = 14.sp)
                        },
                        onClick = {}
                    )
                    // Each facet link becomes an option. Clicking it sends the link's title, or an
                    // empty string when the title is null, to onClickFilter and closes the menu.
                    // Links with equal titles therefore send the same value.
                    facet.links.forEach { link ->
                        DropdownMenuItem(
                            text = { Text(link.title.orEmpty()) },
                            onClick = {
                                onClickFilter(link.title.orEmpty())
                                expanded = false
                            }
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))
            }
        }
        // Sections appear in a fixed order: top-level navigation, then top-level publications,
        // then each group's header followed by that group's navigation and publications.
        LazyColumn(verticalArrangement = Arrangement.spacedBy(16.dp)) {

            // Items are keyed by href. LazyColumn needs every key to be unique across the whole
            // list, so an href must not repeat here or in any group's navigation.
            itemsIndexed(
                items = uiState.navigation,
                key = { _, navigation -> navigation.href }
            ) { _, navigation ->
                NavigationListItem(navigation, onClickNavigation)
            }

            // Publications are keyed by the string form of their identifier, and the same
            // list-wide uniqueness rule applies across the top-level and group sections.
            itemsIndexed(
                items = uiState.publications,
                key = { _, publication -> publication.metadata.identifier.toString() }
            ) { _, publication ->
                PublicationListItem(publication, onClickPublication)
            }

            // Each group adds an unkeyed header row. Null navigation or publication lists count as
            // empty, so a group with neither still shows its header.
            uiState.group.forEach { group ->
                item {
                    ListItem(
                        headlineContent = { Text(group.metadata.title) }
                    )
                }

                itemsIndexed(
                    items = group.navigation ?: emptyList(),
                    key = { _, navigation -> navigation.href }
                ) { _, navigation ->
                    NavigationListItem(navigation, onClickNavigation)
                }

                itemsIndexed(
                    items = group.publications ?: emptyList(),
                    key = { _, publication -> publication.metadata.identifier.toString() }
                ) { _, publication ->
                    PublicationListItem(publication, onClickPublication)
                }
            }
        }
    }
}

/**
 * Row for one navigation link. Clicking anywhere on the full-width row passes the link to
 * onClickNavigation.
 */
@Composable
fun NavigationListItem(navigation: ReadiumLink, onClickNavigation: (ReadiumLink) -> Unit) {
    // The icon is the href of the first alternate link whose rel contains "icon". It is null when
    // there are no alternates or none match, and that null becomes the image model.
    val iconUrl = navigation.alternate
        ?.find { it.rel?.contains("icon") == true }
        ?.href

    // height(IntrinsicSize.Max) gives the row a fixed measured height, so the leading Box's
    // fillMaxHeight can stretch to it and centre the 36dp icon vertically.
    ListItem(
        headlineContent = { Text(navigation.title.toString()) },
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .clickable { onClickNavigation(navigation) },
        supportingContent = {
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(text = stringResource(Res.string.classes))

                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Languages are joined with a comma and a space, so ["en", "fr"] shows "en,
                    // fr". This text is left out when the field is null.
                    navigation.language?.let { Text(text = it.joinToString(", ")) }
                    // Shows the duration label, " - ", then the raw value, e.g. a value of 30
                    // reads "<duration label> - 30". The text is omitted when duration is null.
                    navigation.duration?.let { Text(text = stringResource(Res.string.duration) + " - " + it) }
                }
            }
        },
        leadingContent = {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(48.dp),
                contentAlignment = Alignment.Center
            ) {
                RespectAsyncImage(
                    model = iconUrl,
                    contentDescription = "",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(36.dp)
                )
            }
        },
        trailingContent = {}
    )
}

/**
 * Publication counterpart of NavigationListItem, with the same layout. Clicking the row passes the
 * publication to onClickPublication.
 */
@Composable
fun PublicationListItem(
    publication: OpdsPublication,
    onClickPublication: (OpdsPublication) -> Unit
) {
    // Picks the first image whose type contains "image/png". Images of any other type are skipped,
    // so a publication with only JPEG images gets a null icon.
    val iconUrl = publication.images
        ?.find { it.type?.contains("image/png") == true }
        ?.href

    ListItem(
        headlineContent = { Text(publication.metadata.title.getTitle()) },
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .clickable { onClickPublication(publication) },
        supportingContent = {
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(text = stringResource(Res.string.classes))

                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Same comma-joined language list as the navigation row, taken from the
                    // publication's metadata and omitted when null.
                    publication.metadata.language?.let { Text(text = it.joinToString(", ")) }
                    publication.metadata.duration?.let { Text(text = stringResource(Res.string.duration) + " - " + it) }
                }
            }
        },
        leadingContent = {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(48.dp),
                contentAlignment = Alignment.Center
            ) {
                RespectAsyncImage(
                    model = iconUrl,
                    contentDescription = "",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(36.dp)
                )
            }
        },
        trailingContent = {}
    )
}
