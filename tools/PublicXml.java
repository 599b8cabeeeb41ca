/*
 * Reads the int fields of each nested class in R.java into a type-to-name-to-id table, then walks
 * res/ collecting resource names by type. Files outside values folders give their base name under
 * the folder's type, values files give the names their tags declare, and any xml file adds the ids
 * it creates with @+id/. Each collected name is looked up in the R table and written as a public
 * entry. Any name the table lacks is reported, and the program exits with status 1 before writing
 * anything.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Writes res/values/public.xml: every resource that res/ defines, pinned to the id that R.java
 * gives it, so that the table aapt builds agrees with R.java; ids that only layouts make are
 * declared here too. Fails on a resource R.java lacks.
 * Run by the build: java tools/PublicXml.java R.java res
 */
public class PublicXml {
    /**
     * Matches a class header; readR treats every class other than R as the resource type of the
     * fields that follow it.
     */
    private static final Pattern R_CLASS = Pattern.compile("class\\s+(\\w+)\\s*\\{");
    /**
     * The value may be hex or decimal; Integer.decode accepts both forms.
     */
    private static final Pattern R_FIELD = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    /**
     * Group 1 is the tag, groups 2 and 4 are the attributes before and after name, and group 3 is
     * the name, which may contain dots, as style names do.
     */
    private static final Pattern VALUE = Pattern.compile(
            "<(string|color|dimen|style|string-array|integer-array|array|integer|bool|attr|drawable|item)\\b([^>]*?)\\bname=\"([\\w.]+)\"([^>]*)>");
    private static final Pattern TYPE_ATTR = Pattern.compile("type=\"(\\w+)\"");
    private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    public static void main(String[] args) throws IOException {
        Map<String, Map<String, Integer>> ids = readR(Paths.get(args[0]));
        Path res = Paths.get(args[1]);
        Map<String, TreeSet<String>> found = new TreeMap<>();
        TreeSet<String> valueIds = new TreeSet<>();
        try (Stream<Path> files = Files.walk(res)) {
            // The cast lets a for-each loop run over the stream, so the IOException from
            // Files.readString can propagate out of main.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String folder = file.getParent().getFileName().toString();
                // A folder such as drawable-hdpi gives type drawable, and values-zh gives values.
                String type = folder.split("-")[0];
                String name = file.getFileName().toString();
                if (name.equals("public.xml")) {
                    continue;
                }
                if (type.equals("values")) {
                    String text = Files.readString(file, StandardCharsets.UTF_8);
                    Matcher m = VALUE.matcher(text);
                    while (m.find()) {
                        String kind = m.group(1);
                        if (kind.equals("item")) {
                            Matcher t = TYPE_ATTR.matcher(m.group(2) + m.group(4));
                            // Skips an item without a type attribute, and an item inside a style,
                            // where the last "<style" before the match lies after the last
                            // "</style>". Example: in "<style name="A"><item type="id" name="x">",
                            // "<style" is at 0 and "</style>" is absent (-1), and 0 > -1, so the
                            // item is skipped.
                            if (!t.find() || text.lastIndexOf("<style", m.start()) > text.lastIndexOf("</style>", m.start())) {
                                continue;
                            }
                            kind = t.group(1);
                        }
                        if (kind.equals("id")) {
                            valueIds.add(m.group(3));
                        }
                        // string-array and integer-array are filed under the single type array.
                        if (kind.endsWith("array")) {
                            kind = "array";
                        }
                        add(found, kind, m.group(3));
                    }
                } else {
                    // Keeps the name up to the first dot, so icon.9.png gives icon.
                    add(found, type, name.substring(0, name.indexOf('.')));
                }
                if (name.endsWith(".xml")) {
                    Matcher m = NEW_ID.matcher(Files.readString(file, StandardCharsets.UTF_8));
                    while (m.find()) {
                        add(found, "id", m.group(1));
                    }
                }
            }
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        boolean missing = false;
        for (Map.Entry<String, TreeSet<String>> e : found.entrySet()) {
            for (String name : e.getValue()) {
                // R field names use underscores where resource names have dots, so Theme.App is
                // looked up as Theme_App.
                Integer id = ids.getOrDefault(e.getKey(), Map.of()).get(name.replace('.', '_'));
                if (id == null) {
                    System.err.println("R.java has no " + e.getKey() + "." + name);
                    missing = true;
                    continue;
                }
                if (e.getKey().equals("id") && !valueIds.contains(name)) {
                    // aapt pins only ids that a values file declares
                    out.append(String.format("    <item type=\"id\" name=\"%s\" />%n", name));
                }
                out.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />%n", e.getKey(), name, id));
            }
        }
        out.append("</resources>\n");
        // Exiting here leaves any existing public.xml untouched when a name is missing.
        if (missing) {
            System.exit(1);
        }
        Path target = res.resolve("values/public.xml");
        // Writing only on a change keeps the file's modification time when its content is the
        // same.
        if (!Files.exists(target) || !Files.readString(target, StandardCharsets.UTF_8).equals(out.toString())) {
            Files.writeString(target, out.toString(), StandardCharsets.UTF_8);
        }
    }

    private static void add(Map<String, TreeSet<String>> found, String type, String name) {
        found.computeIfAbsent(type, k -> new TreeSet<>()).add(name);
    }

    private static Map<String, Map<String, Integer>> readR(Path r) throws IOException {
        Map<String, Map<String, Integer>> ids = new TreeMap<>();
        String type = null;
        for (String line : Files.readAllLines(r, StandardCharsets.UTF_8)) {
            Matcher c = R_CLASS.matcher(line);
            // The outer class R is skipped, so fields count only after a nested class line, and
            // each field goes under the most recent nested class.
            if (c.find() && !c.group(1).equals("R")) {
                type = c.group(1);
                continue;
            }
            Matcher f = R_FIELD.matcher(line);
            if (type != null && f.find()) {
                ids.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), Integer.decode(f.group(2)));
            }
        }
        return ids;
    }
}
