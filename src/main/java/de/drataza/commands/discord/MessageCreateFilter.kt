/*
 * Forwards only MessageCreateEvent values to the wrapped collector. Every other emitted value is
 * dropped without notice.
 */
package de.drataza.commands.discord

import dev.kord.core.event.message.MessageCreateEvent

import kotlinx.coroutines.flow.FlowCollector

public class MessageCreateFilter(private val downstream: FlowCollector<Any>) : FlowCollector<Any>
{
    override suspend fun emit(value: Any)
    {
        if (value is MessageCreateEvent)
            downstream.emit(value)
    }
}
