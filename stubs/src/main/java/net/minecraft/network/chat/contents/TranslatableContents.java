// Stand-in of the game's TranslatableContents for running the mod here (see README: stubs/).
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import org.jspecify.annotations.Nullable;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final @Nullable String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) { this.key = key; this.fallback = fallback; this.args = args; }

    public String getKey() { return key; }
    public @Nullable String getFallback() { return fallback; }
    public Object[] getArgs() { return args; }

    // The translation (or the fallback, or the key) with %s / %n$s replaced by the arguments' text.
    public String text() {
        Language lang = Language.getInstance();
        String format = fallback != null ? lang.getOrDefault(key, fallback) : lang.getOrDefault(key);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) { sb.append(c); continue; }
            int j = i + 1;
            while (j < format.length() && Character.isDigit(format.charAt(j))) j++;
            // An unknown conversion such as %d, a trailing %, or an index past the arguments is
            // handled piece by piece here and the rest is still substituted. The game instead
            // shows the whole format string unformatted.
            int index = -1;
            if (j > i + 1 && j + 1 < format.length() && format.charAt(j) == '$' && format.charAt(j + 1) == 's') { index = Integer.parseInt(format.substring(i + 1, j)) - 1; j += 2; }
            else if (format.charAt(i + 1) == 's') { index = next++; j = i + 2; }
            else if (format.charAt(i + 1) == '%') { sb.append('%'); i++; continue; }
            else { sb.append(c); continue; }
            if (index >= 0 && index < args.length) sb.append(args[index] instanceof Component comp ? comp.getString() : String.valueOf(args[index]));
            i = j - 1;
        }
        return sb.toString();
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
    }
    @Override public int hashCode() { return Objects.hash(key, fallback) * 31 + Arrays.hashCode(args); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
