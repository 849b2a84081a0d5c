// Build step run by Maven (exec-maven-plugin) in generate-sources: unpacks the AAR dependencies that
// maven-dependency-plugin listed, puts their classes on the class path, merges assets, runs Debian's
// aapt to make R and the resource apk, and writes Robolectric's test_config.properties.
// Usage: java buildtools/Prep.java <target dir> <framework-res.apk>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Prep {
    /**
     * args[0] is the target directory and args[1] the framework apk passed to aapt with -I; any
     * exception, including a failed aapt run, ends the step.
     */
    public static void main(String[] args) throws Exception {
        // base is the working directory, so the src/main paths resolve against wherever the step
        // starts.
        Path target = Paths.get(args[0]).toAbsolutePath(), base = Paths.get("").toAbsolutePath();
        List<String> runtime = list(target.resolve("aars.txt")), test = list(target.resolve("test-aars.txt"));
        // The linked set keeps listing order and drops repeats; an AAR listed in both files counts
        // as runtime, because the later checks ask runtime.contains.
        Set<String> all = new LinkedHashSet<>(runtime);
        all.addAll(test);
        Path assets = target.resolve("assets"), ids = target.resolve("ids/values");
        // The app's own assets are copied first, so an AAR asset with the same relative path
        // overwrites it.
        copyTree(base.resolve("src/main/assets"), assets);
        // -m writes R.java into package folders under -J, and -F receives the packaged resources;
        // each runtime AAR adds another -S below.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-J", target.resolve("generated-sources/r").toString(), "-F", target.resolve("resources.ap_").toString(),
                "-A", assets.toString(), "-S", base.resolve("src/main/res").toString()));
        Set<String> packages = new TreeSet<>(), idNames = new TreeSet<>();
        for (String aar : all) {
            Path dir = target.resolve("aar").resolve(Paths.get(aar).getFileName().toString());
            unzip(Paths.get(aar), dir);
            // Jars from runtime AARs go to classes, and jars from test-only AARs go to
            // test-classes.
            Path classes = target.resolve(runtime.contains(aar) ? "classes" : "test-classes");
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
            for (Path jar : jars) unzip(jar, classes);
            copyTree(dir.resolve("assets"), assets);
            Path res = dir.resolve("res");
            // Only runtime AARs give resources to aapt; a test-only AAR's res folder is skipped.
            if (Files.isDirectory(res) && runtime.contains(aar)) {
                cmd.add("-S");
                cmd.add(res.toString());
                try (Stream<Path> s = Files.walk(res)) {
                    for (Path p : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                        // For example android:id="@+id/toolbar" adds toolbar; the TreeSet keeps
                        // one sorted copy of each name.
                        Matcher m = Pattern.compile("@\\+id/(\\w+)").matcher(Files.readString(p));
                        while (m.find()) idNames.add(m.group(1));
                    }
                }
            }
            Path rtxt = dir.resolve("R.txt");
            // Needs a runtime AAR with a non-empty R.txt; the package is the first package
            // attribute in its manifest, so package="a.b" gives a.b.
            if (runtime.contains(aar) && Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        Files.createDirectories(ids);
        StringBuilder xml = new StringBuilder("<resources>\n");
        for (String id : idNames) xml.append("<item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(ids.resolve("ids.xml"), xml.append("</resources>\n"));
        // -S takes target/ids, the parent of values, because resource folders hold type
        // subfolders; packages {a.b, c.d} join to a.b:c.d.
        cmd.addAll(List.of("-S", ids.getParent().toString(), "--extra-packages", String.join(":", packages)));
        Files.createDirectories(target.resolve("generated-sources/r"));
        // inheritIO sends aapt's output to the build log, and a non-zero exit throws so the Maven
        // step fails.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Written under test-classes, so the file sits on the test class path.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=com.braledor.data_net\n");
    }

    /**
     * Splits on File.pathSeparator, ':' on Unix; "a.aar:b.aar\n" is trimmed and split into two
     * entries, and every result is a mutable list.
     */
    static List<String> list(Path file) throws IOException {
        String text = Files.exists(file) ? Files.readString(file).trim() : "";
        return text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split(File.pathSeparator)));
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                // Skips entries whose normalized path falls outside the destination, and every
                // META-INF/MANIFEST.MF.
                if (!out.startsWith(to) || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                if (e.isDirectory()) Files.createDirectories(out);
                else {
                    Files.createDirectories(out.getParent());
                    // Reads the current entry to its end; later archives overwrite files already
                    // written.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Mirrors regular files by relative path and overwrites existing ones; a missing source does
     * nothing.
     */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(p).toString());
                Files.createDirectories(out.getParent());
                Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
