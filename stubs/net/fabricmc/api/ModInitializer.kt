// Stand-in for the Fabric API: what the mod calls.
package net.fabricmc.api

interface ModInitializer { fun onInitialize() }
