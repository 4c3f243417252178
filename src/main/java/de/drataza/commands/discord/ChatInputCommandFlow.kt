/*
 * Wraps an untyped flow so collectors receive only chat-input command interaction events; all
 * other values, nulls included, are dropped.
 */
package de.drataza.commands.discord

import dev.kord.core.event.interaction.ChatInputCommandInteractionCreateEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChatInputCommandFlow(private val source: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect { any ->
            if (any is ChatInputCommandInteractionCreateEvent) collector.emit(any)
        }
    }
}
