// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's form XML: {@code <xmlgui><form id name submitTo [readOnly]><field .../>...</form></xmlgui>}.
 * Seeded forms are parsed here (our own small format, so a tag scanner is enough) and rendered back
 * with values, JS-escaped as the app expects.
 */
final class FormXml {
    private FormXml() {
    }

    static final class Field {
        String name = "", label = "", type = "text", options = "", value = "", limit = "";
        boolean required, readOnly;
        final Map<String, String> extra = new LinkedHashMap<>();   // seed-only attributes (e.g. keys)

        Field copy() {
            Field f = new Field();
            f.name = name;
            f.label = label;
            f.type = type;
            f.options = options;
            f.value = value;
            f.limit = limit;
            f.required = required;
            f.readOnly = readOnly;
            f.extra.putAll(extra);
            return f;
        }

        static Field of(String name, String label, String type, String value) {
            Field f = new Field();
            f.name = name;
            f.label = label;
            f.type = type;
            f.value = value;
            f.readOnly = true;
            return f;
        }
    }

    private static final Pattern FIELD = Pattern.compile("<field\\b([^>]*?)/?>", Pattern.DOTALL);
    private static final Pattern ATTR = Pattern.compile("([A-Za-z_][\\w.-]*)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

    static Map<String, String> attrs(String tagBody) {
        Map<String, String> m = new LinkedHashMap<>();
        Matcher a = ATTR.matcher(tagBody);
        while (a.find()) {
            m.put(a.group(1), Util.xmlText(a.group(3) != null ? a.group(3) : a.group(4)));
        }
        return m;
    }

    /** Every field element of a form or fragment, in order. */
    static List<Field> parse(String xml) {
        List<Field> out = new ArrayList<>();
        if (xml == null) {
            return out;
        }
        Matcher m = FIELD.matcher(xml);
        while (m.find()) {
            Map<String, String> a = attrs(m.group(1));
            Field f = new Field();
            f.name = a.getOrDefault("name", "");
            f.label = a.getOrDefault("label", f.name);
            f.type = a.getOrDefault("type", "text");
            f.options = a.getOrDefault("options", "");
            f.value = a.getOrDefault("value", "");
            f.limit = a.getOrDefault("limit", "");
            f.required = "Y".equals(a.get("required"));
            f.readOnly = "Y".equals(a.get("readOnly"));
            for (Map.Entry<String, String> e : a.entrySet()) {
                if (!List.of("name", "label", "type", "options", "value", "limit", "required", "readOnly").contains(e.getKey())) {
                    f.extra.put(e.getKey(), e.getValue());
                }
            }
            if (f.name.isEmpty()) {
                throw new IllegalStateException("seed: a form field has no name: " + m.group());
            }
            out.add(f);
        }
        return out;
    }

    /** The XML the app parses; every field carries all six attributes it requires. */
    static String render(String id, String name, boolean readOnly, List<Field> fields) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xmlgui>\n");
        b.append("<form id=\"").append(Util.xml(id)).append("\" name=\"").append(Util.xml(name))
                .append("\" submitTo=\"server\"");
        if (readOnly) {
            b.append(" readOnly=\"true\"");
        }
        b.append(">\n");
        for (Field f : fields) {
            b.append("  <field name=\"").append(Util.xml(f.name))
                    .append("\" label=\"").append(Util.xml(f.label))
                    .append("\" type=\"").append(Util.xml(f.type))
                    .append("\" required=\"").append(f.required && !f.readOnly ? "Y" : "N")
                    .append("\" readOnly=\"").append(f.readOnly ? "Y" : "N")
                    .append("\" options=\"").append(Util.xml(f.options)).append('"');
            if (!f.limit.isEmpty()) {
                b.append(" limit=\"").append(Util.xml(f.limit)).append('"');
            }
            b.append(" value=\"").append(Util.xml(f.value)).append("\"/>\n");
        }
        return b.append("</form>\n</xmlgui>\n").toString();
    }
}
