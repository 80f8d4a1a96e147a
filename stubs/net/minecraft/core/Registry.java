// Stand-in for Minecraft: Registry, the entries of one kind with their ids.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> implements Iterable<T> {
    private final Map<T, Identifier> keys = new LinkedHashMap<>();

    public void register(String path, T value) {
        keys.put(value, Identifier.withDefaultNamespace(path));
    }

    public Identifier getKey(T value) {
        return keys.get(value);
    }

    @Override
    public Iterator<T> iterator() {
        return keys.keySet().iterator();
    }
}
