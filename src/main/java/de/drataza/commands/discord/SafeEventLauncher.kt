/*
 * Launches the event consumer in its own coroutine on the given scope, logging any throwable
 * through a Kord helper that the suppression makes reachable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.drataza.commands.discord

import dev.kord.core.event.Event
import dev.kord.core.logCaughtThrowable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SafeEventLauncher(private val scope: CoroutineScope, private val consumer: suspend (Event) -> Unit) {
    suspend operator fun invoke(event: Event) {
        // Returns right after launching, without waiting for the consumer to finish.
        scope.launch {
            try {
                consumer(event)
            } catch (t: Throwable) {
                logCaughtThrowable(t)
            }
        }
    }
}
