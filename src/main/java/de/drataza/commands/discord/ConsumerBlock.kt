/*
 * Runs a stored event handler once for its event. Any exception it throws is logged through Kord's
 * internal logging helper rather than propagated to the caller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.drataza.commands.discord

import dev.kord.core.event.Event
import dev.kord.core.logCaughtThrowable

import kotlinx.coroutines.CoroutineScope

public class ConsumerBlock(private val consumer: suspend (Event) -> Unit, private val event: Event)
{
    public suspend operator fun invoke(scope: CoroutineScope)
    {
        try
        {
            consumer(event)
        }
        catch (throwable: Throwable)
        {
            logCaughtThrowable(throwable)
        }
    }
}
