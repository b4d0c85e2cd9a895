// Stand-in of authlib's GameProfile for running the mod here (see README: stubs/).
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
