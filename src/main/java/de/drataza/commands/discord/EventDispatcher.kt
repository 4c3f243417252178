@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.drataza.commands.discord

import dev.kord.core.event.Event
import dev.kord.core.logCaughtThrowable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

public class EventDispatcher(private val scope: CoroutineScope, private val consumer: suspend (Event) -> Unit)
{
    // Each event is handled in its own coroutine; failures are logged instead of propagated.
    public fun dispatch(event: Event)
    {
        // Returns at once without waiting; handlers may run concurrently and in any order.
        scope.launch {
            try
            {
                consumer(event)
            }
            catch (throwable: Throwable)
            {
                // Catching Throwable keeps one failing handler from cancelling the scope or its
                // other coroutines.
                logCaughtThrowable(throwable)
            }
        }
    }
}
