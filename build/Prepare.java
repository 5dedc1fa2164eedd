// Build step run by Maven before compiling (no Android SDK here): unpacks the AARs into target/classes,
// makes R with Debian's aapt, writes each library's R class, Robolectric's test_config.properties, and a
// kotlin-android-extensions jar that loads in the unshaded compiler that kotlin-maven-plugin runs.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Unpacks every AAR's classes and resources, runs aapt once over the app's and the libraries'
 * resources, and then rewrites each library's symbols so its R class uses the app's final ids.
 */
public class Prepare {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = base.resolve("target"), classes = target.resolve("classes");
        Path gen = target.resolve("generated-sources/r"), manifest = base.resolve("src/main/AndroidManifest.xml");
        Files.createDirectories(classes);
        Files.createDirectories(gen);
        // -m writes R into package directories under -J, and --auto-add-overlay lets later -S
        // directories add resources the earlier ones lack. The app's own res comes first, and aapt
        // gives earlier directories precedence, so the app's values win over any library's.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        // Maps each library's manifest package to its R.txt. The TreeMap gives a stable order, and
        // a later AAR with the same package replaces the earlier one.
        Map<String, Path> libraries = new TreeMap<>();
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> found = Files.newDirectoryStream(target.resolve("aars"), "*.aar")) {
            found.forEach(aars::add);
        }
        // The directory listing has no defined order, so sorting makes the unpacking and the -S
        // order repeatable. Where jars share a class name, the copy from the later-sorted AAR
        // wins.
        Collections.sort(aars);
        for (Path aar : aars) {
            // Each AAR unpacks into a sibling directory named after the file without .aar.
            Path dir = target.resolve("aars").resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(aar, dir);
            List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (DirectoryStream<Path> libs = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                    libs.forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                // An AAR may have no classes.jar, so absent jars are skipped.
                if (Files.exists(jar)) unzip(jar, classes);
            }
            if (Files.isDirectory(dir.resolve("res"))) {
                aapt.add("-S");
                aapt.add(dir.resolve("res").toString());
            }
            Path symbols = dir.resolve("R.txt");
            // Only a library with a non-empty R.txt and a package attribute in its manifest gets
            // an R class. The regex takes the first package="..." match.
            if (Files.exists(symbols) && Files.size(symbols) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) libraries.put(m.group(1), symbols);
            }
        }
        // R is generated in com.liu.carwash under gen. The text symbols go to target/R.txt for the
        // loop below, and the packaged resources go to resources.ap_, which the test config names.
        aapt.addAll(List.of("-J", gen.toString(), "--custom-package", "com.liu.carwash",
                "--output-text-symbols", target.toString(), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the build log. A nonzero exit stops the build before
        // any library R class is written.
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Indexes the app's R.txt by resource type and name. A line such as "int string app_name
        // 0x7f0b0001" splits into value type, resource type, name and value, and is keyed "string
        // app_name". The limit of 4 keeps a styleable's spaced brace list whole.
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            ids.put(f[1] + " " + f[2], line);
        }
        // Each library's fields take the app's final ids, not the ids in the library's own R.txt,
        // so library code reads ids that match resources.ap_. Symbols missing from the app's table
        // are dropped, and a type left with no symbols gets no nested class.
        for (Map.Entry<String, Path> library : libraries.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(library.getValue())) {
                String[] f = line.split(" ", 4);
                String real = ids.get(f[1] + " " + f[2]);
                if (real == null) continue;
                String[] r = real.split(" ", 4);
                // r[0] is int or int[]. For int[], r[3] is a brace list that works as an array
                // initializer. For example: public static int app_name = 0x7f0b0001; inside the
                // nested class string.
                types.computeIfAbsent(r[1], k -> new StringBuilder()).append("        public static ").append(r[0])
                        .append(' ').append(r[2]).append(" = ").append(r[3]).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + library.getKey() + ";\n\npublic final class R {\n");
            types.forEach((type, body) -> java.append("    public static final class ").append(type).append(" {\n")
                    .append(body).append("    }\n"));
            // Package com.example.lib becomes gen/com/example/lib/R.java.
            Path file = gen.resolve(library.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n"));
        }

        // Robolectric reads this file from the test classpath to find the manifest, the packaged
        // resources and the R package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk="
                + target.resolve("resources.ap_") + "\nandroid_custom_package=com.liu.carwash\n");

        Path plugins = target.resolve("plugins");
        // Several jars may match. Each one rewrites into the same android-extensions.jar, so only
        // the last one processed remains.
        try (DirectoryStream<Path> found = Files.newDirectoryStream(plugins, "kotlin-android-extensions-*.jar")) {
            for (Path jar : found) unshade(jar, plugins.resolve("android-extensions.jar"));
        }
    }

    /**
     * Extracts entries under into and replaces existing files. Directory entries are skipped
     * because parents are created per file. META-INF entries are never extracted, and any entry
     * whose normalized path leaves into, such as "../x", is skipped.
     */
    static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = into.resolve(e.getName()).normalize();
                if (e.isDirectory() || e.getName().startsWith("META-INF/") || !out.startsWith(into)) continue;
                Files.createDirectories(out.getParent());
                // Files.copy reads the ZipInputStream only up to the end of the current entry.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Points the class files' constant pools at com.intellij instead of the embeddable compiler's shaded names. */
    static void unshade(Path jar, Path result) throws IOException {
        // Each entry is written under its name with fresh metadata, because rewritten class files
        // change size. Entries other than .class pass through byte for byte.
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar));
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(result))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(e.getName().endsWith(".class") ? rewrite(data) : data);
            }
        }
    }

    /**
     * Walks the constant pool so that only Utf8 entries change text. Every other entry is copied
     * at its fixed size, so the entry count and all indices stay the same. That is why the rest of
     * the file, which refers to the pool only by index, is copied unread.
     */
    static byte[] rewrite(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Magic number, then the minor and major version.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indices start at 1, and count is one more than the number of slots.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    byte[] text = new byte[in.readUnsignedShort()];
                    in.readFully(text);
                    // ISO-8859-1 maps each byte to one char and back unchanged, so the modified
                    // UTF-8 bytes survive and the byte length equals s.length(). For example,
                    // org/jetbrains/kotlin/com/intellij/psi/PsiElement shrinks by 21 bytes to
                    // com/intellij/psi/PsiElement.
                    String s = new String(text, StandardCharsets.ISO_8859_1)
                            .replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/")
                            .replace("org.jetbrains.kotlin.com.intellij.", "com.intellij.");
                    out.writeShort(s.length());
                    out.write(s.getBytes(StandardCharsets.ISO_8859_1));
                    break;
                // Long and Double take two pool slots, so the index skips one.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                // Integer, Float, the field and method refs, NameAndType, Dynamic and
                // InvokeDynamic all carry four bytes.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                // MethodHandle carries a one-byte kind and a two-byte index.
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                // Class, String, MethodType, Module and Package carry a single two-byte index.
                default: out.writeShort(in.readUnsignedShort());
            }
        }
        in.transferTo(out);
        return bytes.toByteArray();
    }
}
