// Stand-in of NeoForge's Dist for running the mod here (see README: stubs/).
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
