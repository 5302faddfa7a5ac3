// Stand-in for NeoForge's mod loader: reads META-INF/neoforge.mods.toml from the class path, constructs each
// @Mod class with its mod bus and registers its @EventBusSubscriber classes (found by scanning class bytes).
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforgespi.language.IModInfo;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    /** The stand-in game is a client (with its integrated server). */
    public static final Dist DIST = Dist.CLIENT;
    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    private static List<ModContainer> loaded;

    private ModLoader() {
    }

    /** One neoforge.mods.toml: where it was found, its [[mods]] entries and its [[mixins]] configs. */
    public record ModFile(URL root, List<ModInfo> mods, List<String> mixinConfigs) {
    }

    public record ModInfo(String getModId, String getDisplayName) implements IModInfo {
    }

    /** Loads the mods once per game process; later calls return the same mods. */
    public static synchronized List<ModContainer> loadMods() {
        if (loaded != null) {
            return loaded;
        }
        List<ModContainer> containers = new ArrayList<>();
        for (ModFile file : modFiles()) {
            // The same jar may sit twice on the class path (the game jar is also the agent jar): load it once.
            if (file.mods().stream().allMatch(m -> containers.stream().anyMatch(c -> c.getModId().equals(m.getModId())))) {
                continue;
            }
            Map<String, String> modClasses = new HashMap<>();
            List<Subscriber> subscribers = new ArrayList<>();
            scan(file.root(), modClasses, subscribers);
            for (ModInfo info : file.mods()) {
                ModContainer container = new ModContainer(info);
                containers.add(container);
                String modClass = modClasses.get(info.getModId());
                if (modClass != null) {
                    container.instance = construct(load(modClass), container);
                }
                for (Subscriber subscriber : subscribers) {
                    String owner = subscriber.modid().isEmpty() ? info.getModId() : subscriber.modid();
                    if (owner.equals(info.getModId()) && subscriber.dists().contains(DIST.name())) {
                        IEventBus bus = subscriber.modBus() ? container.getEventBus() : NeoForge.EVENT_BUS;
                        bus.register(load(subscriber.className()));
                    }
                }
            }
        }
        ModList.set(containers);
        loaded = Collections.unmodifiableList(containers);
        return loaded;
    }

    /** Posts an event on every mod's bus, in load order. */
    public static <T extends Event> T postEvent(T event) {
        for (ModContainer container : loadMods()) {
            container.getEventBus().post(event);
        }
        return event;
    }

    /** Every neoforge.mods.toml on the class path, read as the minimal TOML the loader needs. */
    public static List<ModFile> modFiles() {
        List<ModFile> files = new ArrayList<>();
        try {
            var found = ModLoader.class.getClassLoader().getResources(MODS_TOML);
            while (found.hasMoreElements()) {
                URL url = found.nextElement();
                try (InputStream in = url.openStream()) {
                    String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    String spec = url.toString();
                    files.add(parse(new URL(spec.substring(0, spec.length() - MODS_TOML.length())), text));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return files;
    }

    /**
     * Reads only key = value lines into the latest table, unlike a real TOML parser: arrays,
     * inline tables and multi-line strings stay raw text, and a missing modId gives a null id
     * rather than an error.
     */
    static ModFile parse(URL root, String text) {
        List<Map<String, String>> modTables = new ArrayList<>();
        List<Map<String, String>> mixinTables = new ArrayList<>();
        Map<String, String> table = new HashMap<>();
        for (String raw : text.split("\\R")) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                table = new HashMap<>();
                if (line.equals("[[mods]]")) {
                    modTables.add(table);
                } else if (line.equals("[[mixins]]")) {
                    mixinTables.add(table);
                }
                continue;
            }
            int eq = line.indexOf('=');
            if (eq > 0) {
                table.put(line.substring(0, eq).strip(), unquote(line.substring(eq + 1).strip()));
            }
        }
        List<ModInfo> mods = new ArrayList<>();
        for (Map<String, String> mod : modTables) {
            String id = mod.get("modId");
            mods.add(new ModInfo(id, mod.getOrDefault("displayName", id)));
        }
        List<String> mixins = mixinTables.stream().map(t -> t.get("config")).filter(c -> c != null).toList();
        return new ModFile(root, mods, mixins);
    }

    private static String unquote(String value) {
        if (value.startsWith("\"")) {
            // Ends at the first quote, so backslash escapes, which TOML allows, are not decoded.
            int end = value.indexOf('"', 1);
            return value.substring(1, end < 0 ? value.length() : end);
        }
        int comment = value.indexOf('#');
        return (comment < 0 ? value : value.substring(0, comment)).strip();
    }

    private record Subscriber(String className, String modid, List<String> dists, boolean modBus) {
    }

    /** Reads each class file under the root with ASM (without loading it) for @Mod and @EventBusSubscriber. */
    private static void scan(URL root, Map<String, String> modClasses, List<Subscriber> subscribers) {
        try {
            if (root.getProtocol().equals("jar")) {
                JarURLConnection connection = (JarURLConnection) root.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (entry.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                scanClass(in.readAllBytes(), modClasses, subscribers);
                            }
                        }
                    }
                }
            } else {
                Path dir = Path.of(root.toURI());
                try (Stream<Path> paths = Files.walk(dir)) {
                    for (Path path : paths.filter(p -> p.toString().endsWith(".class")).toList()) {
                        scanClass(Files.readAllBytes(path), modClasses, subscribers);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void scanClass(byte[] bytes, Map<String, String> modClasses, List<Subscriber> subscribers) {
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            private String name;

            @Override
            public void visit(int version, int access, String name, String signature, String superName,
                              String[] interfaces) {
                this.name = name.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD_DESC)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String key, Object value) {
                            if (key.equals("value")) {
                                modClasses.put((String) value, name);
                            }
                        }
                    };
                }
                if (!descriptor.equals(SUBSCRIBER_DESC)) {
                    return null;
                }
                String[] modid = {""};
                boolean[] modBus = {false};
                List<String> dists = new ArrayList<>();
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String key, Object value) {
                        if (key.equals("modid")) {
                            modid[0] = (String) value;
                        }
                    }

                    @Override
                    public void visitEnum(String key, String descriptor, String value) {
                        if (key.equals("bus")) {
                            modBus[0] = value.equals(EventBusSubscriber.Bus.MOD.name());
                        }
                    }

                    @Override
                    public AnnotationVisitor visitArray(String key) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String ignored, String descriptor, String value) {
                                dists.add(value);
                            }
                        };
                    }

                    @Override
                    public void visitEnd() {
                        // An explicit empty value array is also turned into both sides here,
                        // though the annotation would then name no side.
                        if (dists.isEmpty()) {
                            for (Dist dist : Dist.values()) {
                                dists.add(dist.name());
                            }
                        }
                        subscribers.add(new Subscriber(name, modid[0], dists, modBus[0]));
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, true, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // Failures throw at once, whereas NeoForge gathers loading errors and reports them
            // together.
            throw new IllegalStateException("Mod class not found: " + name, e);
        }
    }

    /** Calls the entry class's constructor, handing it the mod bus, container and side it asks for. */
    private static Object construct(Class<?> modClass, ModContainer container) {
        // Uses the first public constructor whose parameters are all bus, container or side,
        // whereas NeoForge requires exactly one public constructor.
        for (Constructor<?> constructor : modClass.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean fits = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == IEventBus.class) {
                    args[i] = container.getEventBus();
                } else if (types[i] == ModContainer.class) {
                    args[i] = container;
                } else if (types[i] == Dist.class) {
                    args[i] = DIST;
                } else {
                    fits = false;
                }
            }
            if (fits) {
                try {
                    return constructor.newInstance(args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Failed to construct mod " + container.getModId(), e);
                }
            }
        }
        throw new IllegalStateException("No usable constructor on " + modClass.getName());
    }
}
