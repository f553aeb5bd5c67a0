/*
 * Starts the program: a desktop window on the learning-unit list of the OPDS feed at args[0].
 */
package world.respect.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import world.respect.app.view.learningunit.list.LearningUnitListScreen
import world.respect.shared.viewmodel.learningunit.list.LearningUnitListViewModel

/** Opens the "Learning units" window on the feed URL in [args]'s first place. */
fun main(args: Array<String>) = application {
    Window(onCloseRequest = ::exitApplication, title = "Learning units") {
        MaterialTheme {
            val openUri = LocalUriHandler.current::openUri
            LearningUnitListScreen(remember { LearningUnitListViewModel(args[0], openUri) })
        }
    }
}
