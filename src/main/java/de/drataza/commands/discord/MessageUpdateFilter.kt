/*
 * Forwards only MessageUpdateEvent values to the wrapped collector. Every other emitted value is
 * dropped without notice.
 */
package de.drataza.commands.discord

import dev.kord.core.event.message.MessageUpdateEvent

import kotlinx.coroutines.flow.FlowCollector

public class MessageUpdateFilter(private val downstream: FlowCollector<Any>) : FlowCollector<Any>
{
    override suspend fun emit(value: Any)
    {
        if (value is MessageUpdateEvent)
            downstream.emit(value)
    }
}
