/*
 * Deletes each guild application command emitted into it, so collecting a command flow removes
 * every command it yields.
 */
package de.drataza.commands.discord

import dev.kord.core.entity.application.GuildApplicationCommand

import kotlinx.coroutines.flow.FlowCollector

internal object ApplicationCommandDeleter : FlowCollector<GuildApplicationCommand>
{
    override suspend fun emit(value: GuildApplicationCommand)
    {
        value.delete()
    }
}
