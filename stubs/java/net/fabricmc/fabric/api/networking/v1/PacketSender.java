// Stand-in for Fabric API's PacketSender: not Fabric's code. Only passed through.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
