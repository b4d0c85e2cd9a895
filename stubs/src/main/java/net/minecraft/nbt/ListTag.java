// Stand-in of the game's ListTag for running the mod here (see README: stubs/).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public final class ListTag extends AbstractList<Tag> implements CollectionTag {
    private final List<Tag> list;

    public ListTag() { this(new ArrayList<>()); }
    ListTag(List<Tag> list) { this.list = list; }
    public byte getId() { return TAG_LIST; }
    public ListTag copy() { List<Tag> l = new ArrayList<>(); for (Tag t : list) l.add(t.copy()); return new ListTag(l); }
    public int size() { return list.size(); }
    public Tag get(int index) { return list.get(index); }
    public Tag set(int index, Tag tag) { return list.set(index, tag); }
    public void add(int index, Tag tag) { list.add(index, tag); }
    public Tag remove(int index) { return list.remove(index); }
    public Stream<Tag> stream() { return list.stream(); }

    private Optional<Tag> at(int i) { return i >= 0 && i < list.size() ? Optional.of(list.get(i)) : Optional.empty(); }
    public Optional<CompoundTag> getCompound(int i) { return at(i).flatMap(Tag::asCompound); }
    public CompoundTag getCompoundOrEmpty(int i) { return getCompound(i).orElseGet(CompoundTag::new); }
    public Optional<String> getString(int i) { return at(i).flatMap(Tag::asString); }
    /**
     * Java list form with ", " separators, unlike the game's SNBT form [a,b].
     */
    @Override public String toString() { return list.toString(); }
}
