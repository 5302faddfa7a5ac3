// Stand-in for Minecraft 1.21.1's Language: the en_us translations from every assets/*/lang/en_us.json on the
// class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import standin.data.ClassPathData;

public final class Language {
    private static Language instance;
    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = translations;
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            Map<String, String> all = new HashMap<>();
            for (Map.Entry<ResourceLocation, JsonObject> file : ClassPathData.jsonFiles("assets", "lang").entrySet()) {
                // Only en_us files are read, whatever language is chosen, while the game's client
                // follows the selected locale and its resource packs.
                if (!file.getKey().getPath().equals("en_us")) continue;
                for (Map.Entry<String, JsonElement> entry : file.getValue().entrySet()) {
                    all.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            instance = new Language(all);
        }
        return instance;
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public String getOrDefault(String key, String fallback) { return translations.getOrDefault(key, fallback); }
}
