// Stand-in of NeoForge's ResourceStack for running the mod here (see README: stubs/).
package net.neoforged.neoforge.transfer.resource;

public record ResourceStack<T extends Resource>(T resource, int amount) {
    public boolean isEmpty() { return resource.isEmpty() || amount <= 0; }

    public ResourceStack<T> with(int amount) { return new ResourceStack<>(resource, amount); }
}
