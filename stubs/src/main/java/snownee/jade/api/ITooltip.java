// Stand-in of Jade's ITooltip for running the mod here (see README: stubs/).
package snownee.jade.api;

import java.util.List;

import net.minecraft.network.chat.Component;

import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.JadeUI;

public interface ITooltip {
    /** Number of lines. */
    int size();

    boolean isEmpty();

    void clear();

    /** Inserts a new line holding the element at the given line index. */
    void add(int index, IElement element);

    /** Appends the element to the end of the given line. */
    void append(int index, IElement element);

    List<IElement> get(int index);

    default void add(Component text) { add(JadeUI.text(text)); }

    default void add(IElement element) { add(size(), element); }

    default void append(Component text) { append(JadeUI.text(text)); }

    default void append(IElement element) {
        if (isEmpty()) add(element);
        else append(size() - 1, element);
    }
}
