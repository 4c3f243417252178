// Fabric API stand-in.
package net.fabricmc.fabric.api.event.lifecycle.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.server.MinecraftServer

object ServerLifecycleEvents
{
	val SERVER_STARTED = Event<(MinecraftServer) -> Unit>()
	val SERVER_STOPPING = Event<(MinecraftServer) -> Unit>()
	val SERVER_STOPPED = Event<(MinecraftServer) -> Unit>()
}
