/*
 * Launches the event consumer in a new coroutine on the given scope without waiting for it;
 * failures are not caught here.
 */
package de.drataza.commands.discord

import dev.kord.core.event.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SetupEventLauncher(private val scope: CoroutineScope, private val consumer: suspend (Event) -> Unit) {
    suspend operator fun invoke(event: Event) {
        scope.launch {
            consumer(event)
        }
    }
}
