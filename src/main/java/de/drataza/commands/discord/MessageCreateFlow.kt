/*
 * Flow over an upstream that yields only its MessageCreateEvent values, wrapping each collector in
 * MessageCreateFilter.
 */
package de.drataza.commands.discord

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class MessageCreateFlow(private val upstream: Flow<Any>) : Flow<Any>
{
    override suspend fun collect(collector: FlowCollector<Any>)
    {
        upstream.collect(MessageCreateFilter(collector))
    }
}
