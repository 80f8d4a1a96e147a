// Stand-in for Minecraft: Component, chat text that is either literal or translated from the loaded en_us.json.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A class here; Minecraft's Component is an interface.
 */
public class Component {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    private final String key;
    private final Object[] args;
    private final boolean translate;

    private Component(String key, Object[] args, boolean translate) {
        this.key = key;
        this.args = args;
        this.translate = translate;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args, true);
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], false);
    }

    /** Adds a language file's lines; the start calls this for each loaded mod. */
    public static void addTranslations(Map<String, String> lines) {
        TRANSLATIONS.putAll(lines);
    }

    /** The text for the key with %s filled from the arguments; an unknown key prints as the key. */
    public String getString() {
        String format = translate ? TRANSLATIONS.get(key) : null;
        return format == null ? key : String.format(Locale.ROOT, format, args);
    }
}
