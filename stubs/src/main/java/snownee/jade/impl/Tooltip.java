// Stand-in of Jade's Tooltip for running the mod here (see README: stubs/).
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;

import snownee.jade.api.ITooltip;
import snownee.jade.api.ui.IElement;

/** Lines of elements; {@link #getString(int)} gives a line's text as it reads. */
public class Tooltip implements ITooltip {
    /**
     * Lines are kept as plain element lists with no alignment or layout, unlike Jade's Tooltip,
     * which positions elements for drawing.
     */
    private final List<List<IElement>> lines = new ArrayList<>();

    @Override public int size() { return lines.size(); }
    @Override public boolean isEmpty() { return lines.isEmpty(); }
    @Override public void clear() { lines.clear(); }
    @Override public void add(int index, IElement element) { lines.add(index, new ArrayList<>(List.of(element))); }
    @Override public void append(int index, IElement element) { lines.get(index).add(element); }
    @Override public List<IElement> get(int index) { return lines.get(index); }

    public String getString(int index) {
        StringBuilder sb = new StringBuilder();
        for (IElement e : lines.get(index)) {
            var msg = e.getMessage();
            if (msg != null) sb.append(msg.getString());
        }
        return sb.toString();
    }

    public List<String> getLines() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) out.add(getString(i));
        return out;
    }
}
