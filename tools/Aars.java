/*
 * Converts a folder of Android library archives into loose class files and per-library resource
 * trees that aapt v1 can compile, and records what the build must pass on. main hands each
 * argument triple to explode, which reads each archive once, sending jars through unjar (bytecode
 * renaming by the JETIFIER remapper, which calls jetify) and values XML through forAapt1. It then
 * runs inlineMacros and declareIds over the res tree it wrote. The static jetified counter is
 * shared between explode, which resets it, and unjar, which increments it, so the printed count
 * covers one triple only.
 */
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * java -cp asm.jar:asm-commons.jar tools/Aars.java (AAR_FILES_DIR EXPLODE_DIR CLASSES_DIR)...
 *
 * For each AAR_FILES_DIR/*.aar (sorted by name):
 *  - classes.jar and libs/*.jar are unpacked into CLASSES_DIR; classes outside androidx/ that still
 *    name pre-AndroidX types (android.arch.*, android.support.*) get AndroidX names instead, as with
 *    Gradle's Jetifier, including the strings of their Kotlin metadata;
 *  - everything else (res/, AndroidManifest.xml, R.txt...) goes to EXPLODE_DIR/NAME/, its res/values
 *    XML rewritten for aapt v1 (AARs are built for aapt2; see forAapt1, inlineMacros, declareIds).
 * Writes EXPLODE_DIR/aapt.properties: aar.res ("-S dir" for each AAR with resources) and
 * aar.packages (the packages of the AARs whose classes use their own R class, joined by ':').
 */
public class Aars {
    /**
     * Pairs are applied in this order as plain substring replacements, so any name that starts
     * with a prefix changes, e.g. android/support/v4/app/FragmentActivity becomes
     * androidx/fragment/app/FragmentActivity.
     */
    static final String[][] JETIFY = {
        {"android/arch/lifecycle/", "androidx/lifecycle/"},
        {"android/arch/core/", "androidx/arch/core/"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v7/app/", "androidx/appcompat/app/"},
    };
    /**
     * The package attribute must be double-quoted and preceded by whitespace inside the manifest
     * start tag.
     */
    static final Pattern PACKAGE = Pattern.compile("<manifest[^>]*\\spackage=\"([^\"]+)\"", Pattern.DOTALL);
    /**
     * The leading \s* makes the removal in inlineMacros also take the indentation and line break
     * before each definition; a macro body containing '<' does not match.
     */
    static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    /**
     * The two alternatives cover both attribute orders; each match sets exactly one of group 1 or
     * group 2.
     */
    static final Pattern DECLARED_ID = Pattern.compile("<item type=\"id\" name=\"([^\"]+)\"|<item name=\"([^\"]+)\" type=\"id\"");
    static int jetified;

    public static void main(String[] args) throws Exception {
        // Arguments are consumed three at a time; one or two leftovers are ignored, e.g. five
        // arguments run only the first triple.
        for (int i = 0; i + 2 < args.length; i += 3) {
            explode(Paths.get(args[i]), Paths.get(args[i + 1]), Paths.get(args[i + 2]));
        }
    }

    static void explode(Path aars, Path explode, Path classes) throws Exception {
        List<String> res = new ArrayList<>(), packages = new ArrayList<>();
        List<Path> files = list(aars, ".aar");
        jetified = 0;
        for (Path aar : files) {
            // The output folder takes the archive name without .aar, e.g. foo-1.0.aar gives
            // EXPLODE_DIR/foo-1.0.
            Path dir = explode.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            if (Files.exists(dir)) {
                try (Stream<Path> old = Files.walk(dir)) {
                    // Reverse order puts children before their parents, so each directory is
                    // already empty when it is deleted; CLASSES_DIR is never cleared, only
                    // overwritten file by file.
                    for (Path p : (Iterable<Path>) old.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
                }
            }
            boolean usesR = false;
            String pkg = null;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (manifest != null) {
                    Matcher m = PACKAGE.matcher(new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) pkg = m.group(1);
                }
                // The internal-name prefix of the package's R inner classes, e.g. package
                // com.example.lib gives "com/example/lib/R$", which matches R$string and the like.
                String ownR = pkg == null ? "\0" : pkg.replace('.', '/') + "/R$";
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    String name = e.getName();
                    try (InputStream in = zip.getInputStream(e)) {
                        // All jars of all archives land in the same CLASSES_DIR, so an entry with
                        // the same path overwrites an earlier one; archives come sorted by name,
                        // so the same one wins each run.
                        if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                            usesR |= unjar(in, classes, ownR);
                        } else if (name.matches("res/values[^/]*/[^/]+\\.xml")) {
                            write(dir.resolve(name), forAapt1(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                        } else {
                            write(dir.resolve(name), in.readAllBytes());
                        }
                    }
                }
            }
            if (Files.isDirectory(dir.resolve("res"))) {
                inlineMacros(dir.resolve("res"));
                declareIds(dir.resolve("res"));
                // A backslash is an escape character in a .properties value, so Windows separators
                // are written as forward slashes.
                res.add("-S " + dir.resolve("res").toString().replace('\\', '/'));
            }
            if (usesR) packages.add(pkg);
        }
        // Written once after all archives; with no resources the line reads "aar.res=" with an
        // empty value.
        write(explode.resolve("aapt.properties"),
            "aar.res=" + String.join(" ", res) + "\naar.packages=" + String.join(":", packages) + "\n");
        System.out.println("Aars: " + files.size() + " AARs into " + classes + ", " + jetified + " classes jetified");
    }

    /** Unpacks a jar, jetifying where needed; tells whether a class uses the R class named by ownR. */
    static boolean unjar(InputStream jar, Path out, String ownR) throws Exception {
        boolean usesR = false;
        // The ZipInputStream is not closed here; the entry stream it wraps is closed by the try
        // block in explode.
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String name = e.getName();
            // Every jar has these at the same paths in the shared output, so they are not copied.
            if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF") || name.endsWith("module-info.class")) continue;
            byte[] bytes = zin.readAllBytes();
            if (name.endsWith(".class")) {
                // ISO-8859-1 maps each byte to one char, so a substring search finds ASCII names
                // in the constant pool without any decoding failure.
                String text = new String(bytes, StandardCharsets.ISO_8859_1);
                usesR |= text.contains(ownR);
                // This cheap text test decides whether ASM runs at all; classes under androidx/
                // are never rewritten.
                if (!name.startsWith("androidx/") && (text.contains("android/arch/") || text.contains("android/support/"))) {
                    // With flags 0 the existing stack map frames and max sizes are kept, which
                    // renaming types leaves valid, and ASM needs no class loading to compute
                    // frames.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, JETIFIER), 0);
                    bytes = writer.toByteArray();
                    // Counts every rewritten class, even one in which no JETIFY prefix matched.
                    jetified++;
                }
            }
            write(out.resolve(name), bytes);
        }
        return usesR;
    }

    static String jetify(String s) {
        for (String[] m : JETIFY) {
            // Each pair is applied in slash form and in dotted form, so
            // "android.arch.lifecycle.ViewModel" in a string becomes
            // "androidx.lifecycle.ViewModel".
            s = s.replace(m[0], m[1]).replace(m[0].replace('/', '.'), m[1].replace('/', '.'));
        }
        return s;
    }

    static final Remapper JETIFIER = new Remapper() {
        @Override public String map(String name) { return jetify(name); }
        // mapValue also renames String constants, including string elements of annotation arrays
        // such as Kotlin metadata; other constant kinds fall through to the default remapping.
        @Override public Object mapValue(Object v) { return v instanceof String ? jetify((String) v) : super.mapValue(v); }
    };

    /** Spellings of aapt2 that aapt v1 rejects in values XML. */
    static String forAapt1(String xml) {
        // The patterns match fixed attribute orders only: the attr rule needs format before name,
        // and the id rule needs name as the only attribute.
        return xml
            // <id name="x"/>  ->  <item type="id" name="x"/>
            .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
            // <attr format="float" name="android:alpha"/>  ->  <attr name="android:alpha"/> (no redefinition)
            .replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
            // <dimen name="x">30%</dimen>  ->  <item name="x" type="dimen" format="fraction">30%</item>
            .replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
    }

    /** aapt2's <macro> (material 1.8+): substitute every @macro/x, drop the definitions. */
    static void inlineMacros(Path res) throws Exception {
        Map<String, String> macros = new HashMap<>();
        // Definitions are read only from res/values without qualifiers; a later file redefining a
        // name wins.
        for (Path xml : list(res.resolve("values"), ".xml")) {
            for (Matcher m = MACRO.matcher(Files.readString(xml)); m.find(); ) macros.put(m.group(1), m.group(2).trim());
        }
        // Without macros no file is read again or rewritten.
        if (macros.isEmpty()) return;
        for (Path xml : walk(res, ".xml")) {
            String text = Files.readString(xml), before = text;
            // Definitions are removed from every XML file under res, not only from values.
            text = MACRO.matcher(text).replaceAll("");
            // Repeats until nothing changes, so a macro whose value is itself @macro/y gets
            // expanded in turn.
            for (String previous = null; !text.equals(previous); ) {
                previous = text;
                text = MACRO_REF.matcher(text).replaceAll(r -> Matcher.quoteReplacement(macros.get(r.group(1))));
            }
            // Only files whose text changed are written back.
            if (!text.equals(before)) write(xml, text);
        }
    }

    /** aapt2 takes @id/x before (or without) the @+id/x that makes it, aapt v1 does not:
     *  declare each @+id of the library in res/values/aapt1_ids.xml. */
    static void declareIds(Path res) throws Exception {
        // TreeSet removes duplicates and sorts, so the generated file comes out the same on each
        // run.
        Set<String> used = new TreeSet<>(), declared = new TreeSet<>();
        for (Path xml : walk(res, ".xml")) {
            String text = Files.readString(xml);
            for (Matcher m = NEW_ID.matcher(text); m.find(); ) used.add(m.group(1));
            for (Matcher m = DECLARED_ID.matcher(text); m.find(); ) declared.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        // Ids already declared in any XML, including those forAapt1 turned into items, are not
        // declared a second time.
        used.removeAll(declared);
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : used) b.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        // The file is written even when no id is left, as an empty resources element.
        write(res.resolve("values/aapt1_ids.xml"), b.append("</resources>\n").toString());
    }

    static List<Path> list(Path dir, String suffix) throws Exception {
        // A missing folder gives an empty list, e.g. an archive without res/values yields no
        // macros.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting makes the archive order, and so the overwrite order in CLASSES_DIR,
            // independent of the file system.
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static List<Path> walk(Path dir, String suffix) throws Exception {
        try (Stream<Path> s = Files.walk(dir)) {
            // Includes files in every subfolder; unlike list, the result is not sorted.
            return s.filter(p -> p.toString().endsWith(suffix)).collect(Collectors.toList());
        }
    }

    static void write(Path target, String text) throws Exception {
        write(target, text.getBytes(StandardCharsets.UTF_8));
    }

    static void write(Path target, byte[] bytes) throws Exception {
        // Parent folders are created before each write, so callers never create them.
        Files.createDirectories(target.getParent());
        Files.write(target, bytes);
    }
}
