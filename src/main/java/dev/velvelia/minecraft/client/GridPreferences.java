/*
 * Keeps, in a small properties file, a remember flag and a capped set of category indices keyed by
 * a SHA-256 of scope plus card contents. The constructor loads and validates the file once;
 * restore and record work on the in-memory map, and record or setRemember rewrite the whole file
 * through save. Any edit to a card changes its key, so a modified card starts with no remembered
 * selection.
 */
package dev.velvelia.minecraft.client;

import dev.velvelia.core.FilterCard;
import dev.velvelia.core.FilterCategory;
import dev.velvelia.core.FilterRule;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Client preferences: whether to remember the chosen category, and remembered selections keyed by a hash of the card contents.
 */
public final class GridPreferences {
	/**
	 * record evicts the oldest entries once more than this many are held.
	 */
	private static final int MAX_ENTRIES = 64;
	private static final Logger LOGGER = Logger.getLogger(GridPreferences.class.getName());

	private final Path file;
	private final LinkedHashMap<String, Integer> selections = new LinkedHashMap<>();
	private boolean remember = true;

	public GridPreferences(Path file) {
		this.file = file;
		if (!Files.isRegularFile(file)) {
			return;
		}
		try {
			// Files over 32 KiB are refused and, like unreadable or malformed files, leave the
			// defaults in place.
			if (Files.size(file) > 32_768L) {
				throw new IOException("Preference file too large");
			}
			Properties values = new Properties();
			try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				values.load(reader);
			}
			remember = Boolean.parseBoolean(values.getProperty("remember", "true"));
			for (String key : values.stringPropertyNames()) {
				// Only keys shaped like those key produces are loaded, up to the cap, with indices
				// from -1 to below FilterCard.MAX_CATEGORIES.
				if (!key.matches("selection\\.[0-9a-f]{64}") || selections.size() >= MAX_ENTRIES) {
					continue;
				}
				try {
					int index = Integer.parseInt(values.getProperty(key));
					if (index >= -1 && index < FilterCard.MAX_CATEGORIES) {
						selections.put(key, index);
					}
				} catch (NumberFormatException ignored) {
					// Malformed entries are skipped.
				}
			}
			// A saved remember=false discards stored selections instead of keeping them dormant.
			if (!remember) {
				selections.clear();
			}
		} catch (IOException | IllegalArgumentException e) {
			LOGGER.warning("Could not read filter upgrade client preferences; using defaults.");
		}
	}

	public boolean remembersCategory() {
		return remember;
	}

	public void setRemember(boolean enabled) {
		remember = enabled;
		if (!enabled) {
			selections.clear();
		}
		save();
	}

	public int restore(String scope, FilterCard card) {
		if (!remember || card.categories().isEmpty()) {
			return -1;
		}
		int index = selections.getOrDefault(key(scope, card), -1);
		// A stored index beyond the current card's category count yields -1.
		return index < -1 || index >= card.categories().size() ? -1 : index;
	}

	public void record(String scope, FilterCard card, int index) {
		if (!remember || card.categories().isEmpty() || index < -1 || index >= card.categories().size()) {
			return;
		}
		String key = key(scope, card);
		// Removing before putting moves the key to the end of insertion order, so eviction from
		// the front drops the least recently recorded entry; an unchanged index is moved but not
		// written to disk.
		Integer previous = selections.remove(key);
		selections.put(key, index);
		while (selections.size() > MAX_ENTRIES) {
			selections.remove(selections.keySet().iterator().next());
		}
		if (previous == null || previous != index) {
			save();
		}
	}

	private static String key(String scope, FilterCard card) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			hash(digest, scope);
			hash(digest, Integer.toString(card.dataVersion()));
			// Counts precede each list so that, with the length prefixes, differently structured
			// cards cannot feed the same byte stream.
			hash(digest, Integer.toString(card.categories().size()));
			for (FilterCategory category : card.categories()) {
				hash(digest, category.name());
				hash(digest, category.iconItemId());
				hash(digest, category.mode().name());
				hash(digest, Integer.toString(category.rules().size()));
				for (FilterRule rule : category.rules()) {
					hash(digest, rule.kind().name());
					hash(digest, Boolean.toString(rule.exclude()));
					hash(digest, rule.value());
				}
			}
			return "selection." + HexFormat.of().formatHex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void hash(MessageDigest digest, String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		// Each field is prefixed by its UTF-8 length as four big-endian bytes, so ("ab", "c") and
		// ("a", "bc") hash differently.
		digest.update(ByteBuffer.allocate(Integer.BYTES).putInt(bytes.length).array());
		digest.update(bytes);
	}

	private void save() {
		Path temporary = null;
		try {
			Path target = file.toAbsolutePath();
			Files.createDirectories(target.getParent());
			// Created in the target's own directory so the following move stays on one file
			// system.
			temporary = Files.createTempFile(target.getParent(), "rs2mf-client-", ".tmp");
			Properties values = new Properties();
			values.setProperty("remember", Boolean.toString(remember));
			selections.forEach((key, index) -> values.setProperty(key, index.toString()));
			try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
				values.store(writer, "Filter Upgrade client settings. Controlled by the terminal pin button.");
			}
			try {
				Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} catch (AtomicMoveNotSupportedException e) {
				// Falls back to a plain replacing move where atomic moves are unsupported.
				Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			LOGGER.warning("Could not save filter upgrade client preferences; keeping settings for this session.");
		} finally {
			if (temporary != null) {
				try {
					// After a successful move nothing is left to delete; after a failure this
					// removes the leftover temporary file.
					Files.deleteIfExists(temporary);
				} catch (IOException ignored) {
					// Failing to remove the temporary file is harmless.
				}
			}
		}
	}
}
