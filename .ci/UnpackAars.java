import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/** Copies the classes (and Kotlin module files) of every AAR in a folder into a class folder. */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[1]).toAbsolutePath().normalize();
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
        // listFiles gives null when the first argument is not a readable folder, and the run then
        // ends without output.
        if (aars == null) return;
        for (File aar : aars) {
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(aar))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) copy(new ZipInputStream(zip), out);
                }
            }
        }
    }

    static void copy(ZipInputStream jar, Path out) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || !(n.endsWith(".class") || n.endsWith(".kotlin_module"))) continue;
            Path target = out.resolve(n).normalize();
            // A name such as ../x.class normalizes to a path outside the folder and stops the run.
            if (!target.startsWith(out)) throw new IOException("entry leaves the class folder: " + n);
            Files.createDirectories(target.getParent());
            // With REPLACE_EXISTING, a class from a later jar overwrites one of the same path.
            Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
