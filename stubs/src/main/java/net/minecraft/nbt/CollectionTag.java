// Stand-in of the game's CollectionTag for running the mod here (see README: stubs/).
package net.minecraft.nbt;

import java.util.stream.Stream;

public interface CollectionTag extends Tag {
    int size();
    Tag get(int index);
    boolean isEmpty();
    Stream<Tag> stream();
}
