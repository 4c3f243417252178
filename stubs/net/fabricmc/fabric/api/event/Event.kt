// Fabric API stand-in.
package net.fabricmc.fabric.api.event

class Event<T>
{
	/**
	 * Listeners are a public list here; Fabric calls them through invoker().
	 */
	val listeners = mutableListOf<T>()
	fun register(listener: T) { listeners += listener }
}
