// Fabric API stand-in.
package net.fabricmc.api

interface ModInitializer { fun onInitialize() }
