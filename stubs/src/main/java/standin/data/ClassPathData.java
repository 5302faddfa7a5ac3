// Stand-in helper (no game counterpart): finds data and asset JSON files on the class path, as the game's
// resource manager finds them in its packs.
package standin.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class ClassPathData {
    private static Set<String> entries;

    private ClassPathData() {}

    /**
     * Every "root/namespace/folder/name.json" on the class path, keyed by namespace:name (the name may hold
     * slashes), e.g. jsonFiles("data", "recipe") or jsonFiles("assets", "lang") for lang/en_us.json.
     */
    public static Map<ResourceLocation, JsonObject> jsonFiles(String root, String folder) {
        Map<ResourceLocation, JsonObject> found = new LinkedHashMap<>();
        for (String entry : entries()) {
            String[] parts = entry.split("/", 3);
            if (parts.length < 3 || !parts[0].equals(root) || !parts[2].startsWith(folder + "/") || !entry.endsWith(".json")) {
                continue;
            }
            String name = parts[2].substring(folder.length() + 1, parts[2].length() - ".json".length());
            ResourceLocation id = ResourceLocation.tryBuild(parts[1], name);
            // putIfAbsent keeps the first file found on the class path for each id. The game's
            // resource manager takes the copy from the highest pack, so here a later copy never
            // overrides an earlier one.
            if (id != null) found.putIfAbsent(id, read(entry));
        }
        return found;
    }

    private static JsonObject read(String entry) {
        URL url = loader().getResource(entry);
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            // A file that fails to parse, or is not a JSON object, throws and stops the whole
            // scan. The game's JSON reload listeners log such a file and skip it.
            JsonElement json = new JsonParser().parse(reader);
            return json.getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : ClassPathData.class.getClassLoader();
    }

    /** Names of all files under data/ and assets/ in every class path folder and jar (read once). */
    private static synchronized Set<String> entries() {
        // The scan is done once and cached, so files added later are never seen, unlike the game,
        // which lists its packs again on each reload.
        if (entries != null) return entries;
        Set<String> names = new LinkedHashSet<>();
        try {
            for (String root : List.of("data", "assets")) {
                Enumeration<URL> roots = loader().getResources(root);
                while (roots.hasMoreElements()) collect(roots.nextElement(), root, names);
            }
            // Jars without folder entries still show up through their manifest.
            Enumeration<URL> manifests = loader().getResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                URL manifest = manifests.nextElement();
                if (manifest.getProtocol().equals("jar")) collect(manifest, null, names);
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        entries = names;
        return names;
    }

    private static void collect(URL url, String root, Set<String> names) throws IOException, URISyntaxException {
        if (url.getProtocol().equals("file")) {
            Path base = Paths.get(url.toURI());
            try (Stream<Path> files = Files.walk(base)) {
                files.filter(Files::isRegularFile)
                    .forEach(file -> names.add(root + "/" + base.relativize(file).toString().replace('\\', '/')));
            }
        } else if (url.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) url.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = new JarFile(Paths.get(connection.getJarFileURL().toURI()).toFile())) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement().getName();
                    if (!name.endsWith("/") && (name.startsWith("data/") || name.startsWith("assets/"))) names.add(name);
                }
            }
        }
    }
}
