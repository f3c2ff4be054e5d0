// Stand-in for Bukkit's Messenger: no proxy is connected here, so channels carry nothing.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

public class Messenger {

	public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
	}

	public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
	}
}
