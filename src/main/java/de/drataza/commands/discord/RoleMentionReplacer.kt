/*
 * Rewrites each emitted role's mention in the shared message text to "@name". The result is
 * written back through the shared reference.
 */
package de.drataza.commands.discord

import dev.kord.core.entity.Role

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

internal class RoleMentionReplacer(private val messageContent: Ref.ObjectRef<String>) : FlowCollector<Role>
{
    override suspend fun emit(value: Role)
    {
        println(value.name)
        messageContent.element = messageContent.element.replace(value.mention, "@${value.name}")
    }
}
