/*
 * Keeps three named NBT template slots on the client and stores them as a JSON array in
 * config/betternbt/templates.json under the game directory. The constructor loads the file. Each
 * change through delete, rename or saveTemplate rewrites the whole list. A slot with null data is
 * empty and carries a placeholder name "Default(n)", where n is its 1-based position. apply copies
 * a stored template's keys into a tag being edited.
 */
package com.example.client.template;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

public class NbtTemplateManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Sets the upper bound for saveTemplate and the count that load pads the list up to.
     */
    private static final int MAX_TEMPLATES = 3;

    /**
     * Null data marks an empty slot.
     */
    public record NbtTemplate(String name, CompoundTag data) {}

    private final List<NbtTemplate> templates = new ArrayList<>();
    private final Path configPath;

    public NbtTemplateManager() {
        this.configPath = Minecraft.getInstance().gameDirectory.toPath()
            .resolve("config").resolve("betternbt").resolve("templates.json");
        load();
    }

    public List<NbtTemplate> getTemplates() {
        // Returns the live list, so callers see later changes.
        return templates;
    }

    /**
     * Does nothing for an index out of range or an empty slot. Otherwise the template's keys
     * overwrite the same keys in target, and keys found only in target stay.
     */
    public void apply(int index, CompoundTag target) {
        if (index < 0 || index >= templates.size()) return;
        NbtTemplate t = templates.get(index);
        if (t.data() == null) return;
        target.merge(t.data());
    }

    public void delete(int index) {
        if (index < 0 || index >= templates.size()) return;
        // Keeps the slot's position and resets it to a placeholder, so deleting index 0 leaves
        // "Default(1)" with no data.
        templates.set(index, new NbtTemplate("Default(" + (index + 1) + ")", null));
        save();
    }

    public void rename(int index, String newName) {
        if (index < 0 || index >= templates.size()) return;
        NbtTemplate old = templates.get(index);
        // Keeps the existing data, so renaming an empty slot leaves it empty.
        templates.set(index, new NbtTemplate(newName, old.data()));
        save();
    }

    public void saveTemplate(int index, String name, CompoundTag data) {
        // Bounded by MAX_TEMPLATES rather than the current size, so the list can be padded first.
        // For example, with one entry and index 2, the loop adds "Default(2)" and "Default(3)",
        // then replaces index 2.
        if (index < 0 || index >= MAX_TEMPLATES) return;
        while (templates.size() <= index) {
            templates.add(new NbtTemplate("Default(" + (templates.size() + 1) + ")", null));
        }
        // Stores a copy, so later edits to the caller's tag do not change the template.
        templates.set(index, new NbtTemplate(name, data.copy()));
        save();
    }

    /**
     * Returns the first slot with null data, or -1 when every slot holds data.
     */
    public int findEmptySlot() {
        for (int i = 0; i < templates.size(); i++) {
            if (templates.get(i).data() == null) return i;
        }
        return -1;
    }

    private void load() {
        // Clearing first means a reload never duplicates entries.
        templates.clear();
        if (Files.exists(configPath)) {
            try {
                String json = Files.readString(configPath);
                JsonArray arr = JsonParser.parseString(json).getAsJsonArray();
                for (JsonElement el : arr) {
                    JsonObject obj = el.getAsJsonObject();
                    String name = obj.get("name").getAsString();
                    CompoundTag data = null;
                    // Data is kept as SNBT text. When it is absent or JSON null, the slot stays
                    // empty.
                    if (obj.has("data") && !obj.get("data").isJsonNull()) {
                        try {
                            // A string that fails to parse leaves only this slot empty and keeps
                            // its name.
                            data = TagParser.parseCompoundFully(obj.get("data").getAsString());
                        } catch (Exception e) {}
                    }
                    templates.add(new NbtTemplate(name, data));
                }
            } catch (Exception e) {
                // Any other failure, such as a root that is not an array or an entry without a
                // name, discards all entries and falls back to the placeholders.
                templates.clear();
            }
        }
        // Pads up to three slots whether the file was missing, invalid or short.
        while (templates.size() < MAX_TEMPLATES) {
            templates.add(new NbtTemplate("Default(" + (templates.size() + 1) + ")", null));
        }
    }

    private void save() {
        try {
            Files.createDirectories(configPath.getParent());
            JsonArray arr = new JsonArray();
            for (NbtTemplate t : templates) {
                JsonObject obj = new JsonObject();
                obj.addProperty("name", t.name());
                if (t.data() != null) {
                    // toString gives SNBT text, which load reads back with TagParser.
                    obj.addProperty("data", t.data().toString());
                }
                arr.add(obj);
            }
            Files.writeString(configPath, GSON.toJson(arr));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
