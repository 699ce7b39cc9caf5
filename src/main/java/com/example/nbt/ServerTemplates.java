/*
 * Keeps each player's template slots as a pretty-printed JSON array in a file under the config
 * directory. Each slot is an object with a name and its NBT as an SNBT string or null. load
 * returns at least MAX_TEMPLATES slots.
 */
package com.example.nbt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

public final class ServerTemplates {
	/**
	 * A null data marks an empty slot, and the handler fills the first such slot on save.
	 */
	public record Slot(String name, CompoundTag data) {
	}

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	public static final int MAX_TEMPLATES = 3;

	private ServerTemplates() {
	}

	public static java.util.List<Slot> load(UUID playerId) {
		java.util.List<Slot> slots = new java.util.ArrayList<>();
		Path path = pathFor(playerId);
		if (Files.exists(path)) {
			// Any read or parse failure stops reading; slots read before it are kept and the rest
			// are padded below.
			try {
				JsonArray arr = JsonParser.parseString(Files.readString(path)).getAsJsonArray();
				for (JsonElement el : arr) {
					JsonObject obj = el.getAsJsonObject();
					String name = obj.has("name") ? obj.get("name").getAsString() : "Default";
					CompoundTag data = null;
					if (obj.has("nbt") && !obj.get("nbt").isJsonNull()) {
						try {
							data = TagParser.parseCompoundFully(obj.get("nbt").getAsString());
						} catch (Exception ignored) {
							// unreadable snapshots leave the slot empty
						}
					}
					slots.add(new Slot(name, data));
				}
			} catch (Exception ignored) {
			}
		}
		// Slots are padded to three by position, e.g. a one-entry file gains "Default(2)" and
		// "Default(3)"; longer files keep all their entries.
		while (slots.size() < MAX_TEMPLATES) {
			slots.add(new Slot("Default(" + (slots.size() + 1) + ")", null));
		}
		return slots;
	}

	public static void save(UUID playerId, java.util.List<Slot> slots) {
		JsonArray arr = new JsonArray();
		for (Slot slot : slots) {
			JsonObject obj = new JsonObject();
			obj.addProperty("name", slot.name());
			// toString gives the SNBT text that load parses back, and null data is written as JSON
			// null.
			obj.addProperty("nbt", slot.data() == null ? null : slot.data().toString());
			arr.add(obj);
		}
		Path path = pathFor(playerId);
		try {
			// The directory is created on first save, and write failures are dropped.
			Files.createDirectories(path.getParent());
			Files.writeString(path, GSON.toJson(arr));
		} catch (IOException ignored) {
		}
	}

	private static Path pathFor(UUID playerId) {
		return FabricLoader.getInstance().getConfigDir().resolve("betternbt").resolve("templates").resolve(playerId.toString() + ".json");
	}
}
