/*
 * Drives the list screen with a real view model over the stand-in feeds of stubs/opds, read as
 * file URLs; checks getTitle and the screen's icon singletons.
 */
package world.respect.app.view.learningunit.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import java.io.File
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import world.respect.datalayer.opds.model.LangMapObjectValue
import world.respect.datalayer.opds.model.LangMapStringValue
import world.respect.shared.viewmodel.app.appstate.getTitle
import world.respect.shared.viewmodel.learningunit.list.LearningUnitListViewModel

/**
 * Tests the learning-unit list screen with a real view model reading JSON feeds from stubs/opds
 * through file URLs. Each UI test builds the view model on a feed with open, shows the screen, and
 * waits for a known text, because the view model reads its feed on the IO dispatcher. Clicks then
 * reach the view model's handlers, and a publication click lands in opened through the openUri
 * callback.
 */
@OptIn(ExperimentalTestApi::class)
class LearningUnitListScreenTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Holds every URI the view model hands to openUri, in order; JUnit builds a new test instance
     * for each test, so each test starts with an empty list.
     */
    private val opened = mutableListOf<String>()

    init {
        // getTitle picks by Locale.getDefault().language, so with "en" the map {fr, en} gives
        // "Shapes", while a map without "en" falls back to its first entry.
        Locale.setDefault(Locale.ENGLISH)
    }

    /**
     * Relative hrefs are resolved against this absolute file URL, so expected opened URLs can be
     * built with this same function.
     */
    private fun feed(name: String) = File("stubs/opds/$name").toURI().toString()

    private fun open(name: String, firstText: String) {
        val viewModel = LearningUnitListViewModel(feed(name), opened::add)
        rule.setContent { LearningUnitListScreen(viewModel) }
        waitFor(firstText)
    }

    /**
     * Loading runs in the background, so each check waits up to 10 seconds for the text instead of
     * asserting right after setContent.
     */
    private fun waitFor(text: String) = rule.waitUntilAtLeastOneExists(hasText(text), 10_000)

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    @Test
    fun openShowsTheFeedsRows() {
        open("index.json", "Science")
        listOf("English lessons", "Reading", "Shapes", "Featured", "en, fr", "Duration - 1800.0").forEach {
            rule.onNodeWithText(it).assertExists()
        }
        // onNodeWithText fails when several nodes match, so the matches are counted instead.
        assertTrue(rule.onAllNodesWithText("Classes").fetchSemanticsNodes().size > 1)
    }

    @Test
    fun filterShowsTheChosenTitleAndItsFeed() {
        open("index.json", "Language")
        click("Language")
        click("French")
        // Waiting for a text of the filtered feed makes sure the reload has finished before the
        // old rows are checked.
        waitFor("Lecture")
        rule.onNodeWithText("French").assertExists()
        rule.onNodeWithText("Reading").assertDoesNotExist()
    }

    @Test
    fun navigationShowsTheLinkedFeedAndNoFilterRowWithoutFacets() {
        open("index.json", "Science")
        click("Science")
        waitFor("Plants")
        rule.onNodeWithText("Reading").assertDoesNotExist()
        rule.onNodeWithText("Language").assertDoesNotExist()
    }

    @Test
    fun publicationOpensItsFirstLinkResolved() {
        open("index.json", "Reading")
        click("Reading")
        // onClickPublication resolves the first link against index.json's URL.
        assertEquals(listOf(feed("lessons/reading.html")), opened)
    }

    @Test
    fun getTitleReadsAStringOrALanguageMap() {
        assertEquals("Plain", LangMapStringValue("Plain").getTitle())
        assertEquals("Shapes", LangMapObjectValue(mapOf("fr" to "Formes", "en" to "Shapes")).getTitle())
        assertEquals("Formen", LangMapObjectValue(mapOf("de" to "Formen", "fr" to "Formes")).getTitle())
    }

    @Test
    fun singletonsEachDrawA24dpIcon() {
        val icons = ComposableSingletonsLearningUnitListScreen
        rule.setContent {
            Row {
                Box(Modifier.testTag("first")) { icons.arrowCircleDownIconFirst() }
                Box(Modifier.testTag("second")) { icons.arrowCircleDownIconSecond() }
            }
        }
        listOf("first", "second").forEach { tag ->
            val node = rule.onNodeWithTag(tag).assertWidthIsEqualTo(24.dp).assertHeightIsEqualTo(24.dp)
            val pixels = node.captureToImage().toPixelMap()
            // Requires a non-transparent pixel on the middle row, so the icon must draw something,
            // not just take up 24dp.
            assertTrue((0 until pixels.width).any { pixels[it, pixels.height / 2].alpha > 0f })
        }
    }
}
