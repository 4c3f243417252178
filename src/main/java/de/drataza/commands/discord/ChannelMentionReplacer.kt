/*
 * Rewrites each emitted channel's mention in the shared message text to "#name", or "#someChannel"
 * when the channel has no name.
 */
package de.drataza.commands.discord

import dev.kord.core.entity.channel.Channel

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

internal class ChannelMentionReplacer(private val messageContent: Ref.ObjectRef<String>) : FlowCollector<Channel>
{
    override suspend fun emit(value: Channel)
    {
        println(value.data.name.value)
        // The new text is written back through the shared reference, so replacements from
        // successive channels accumulate.
        messageContent.element = messageContent.element.replace(value.mention, "#${value.data.name.value ?: "someChannel"}")
    }
}
