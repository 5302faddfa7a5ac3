package dev.velvelia.minecraft.client;

import dev.velvelia.core.CardReadResult;
import dev.velvelia.core.CardWireCodec;
import dev.velvelia.core.FilterCard;
import dev.velvelia.core.FilterCategory;
import dev.velvelia.minecraft.storage.InstalledCardHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Server-synchronized card snapshots per container id. */
public final class ClientCardState {
    private static final FilterCard EMPTY = FilterCard.blank();
    /**
     * Keyed by container id. Entries stay until clear or clearAll.
     */
    private static final Map<Integer, Snapshot> SYNCED = new HashMap<>();
    private static final Map<Integer, Integer> REVISIONS = new HashMap<>();

    private ClientCardState() {}

    /** Exposes installed cards in their continuous number order. */
    private static final class Snapshot {
        /**
         * One element per card slot, 0 to 3. A null raw value means that slot was never received,
         * and an empty string means it was received with no card.
         */
        final String[] raw = new String[InstalledCardHolder.SLOT_COUNT];
        final CardReadResult[] parsed = new CardReadResult[InstalledCardHolder.SLOT_COUNT];
        final Source[] sources = new Source[InstalledCardHolder.SLOT_COUNT];

        private FilterCard merged;
        private int received;

        FilterCard slot(int slot) {
            // Parses lazily and caches the result. Unreadable cards contribute no categories.
            if (raw[slot] == null || raw[slot].isEmpty()) return EMPTY;
            if (parsed[slot] == null) {
                parsed[slot] = CardReadResult.inspect(raw[slot]);
                if (parsed[slot].readable()) sources[slot] = new Source(slot, parsed[slot].requireCard());
            }
            return parsed[slot].readable() ? parsed[slot].requireCard() : EMPTY;
        }

        FilterCard card() {
            if (merged == null) {
                List<FilterCategory> categories = new ArrayList<>();
                for (int slot = 0; slot < raw.length; slot++) categories.addAll(slot(slot).categories());
                // The merged card keeps at most 256 categories, taken in slot order.
                merged = new FilterCard(FilterCard.VERSION, categories.subList(0, Math.min(
                        categories.size(), FilterCard.MAX_CATEGORIES)));
            }
            return merged;
        }
    }

    /** Stores one card sent by the server without trusting its size or contents. */
    public static void update(int containerId, int slot, String encodedCard) {
        // Out-of-range containers, slots or oversized strings are dropped silently.
        if (containerId < 0 || containerId > 255 || slot < 0 || slot >= InstalledCardHolder.SLOT_COUNT
                || encodedCard == null || encodedCard.length() > CardWireCodec.MAX_ENCODED_CHARS) return;

        Snapshot snapshot = SYNCED.computeIfAbsent(containerId, ignored -> new Snapshot());
        // A repeated identical value leaves the caches and the revision untouched.
        if (Objects.equals(snapshot.raw[slot], encodedCard)) return;

        snapshot.raw[slot] = encodedCard;
        snapshot.parsed[slot] = null;
        snapshot.sources[slot] = null;
        snapshot.merged = null;
        // One bit per slot. 0b1111 means all four slots arrived, even if some are empty.
        snapshot.received |= 1 << slot;
        REVISIONS.merge(containerId, 1, Integer::sum);
    }

    /** Whether a card item has been installed, independent of whether it parses. */
    public static boolean installed(int containerId, int slot) {
        Snapshot snapshot = SYNCED.get(containerId);
        // The slot must be 0 to 3.
        return snapshot != null && snapshot.raw[slot] != null && !snapshot.raw[slot].isEmpty();
    }

    /** True after the server has sent the card state for this container. */
    public static boolean hasSync(int containerId) {
        return SYNCED.containsKey(containerId);
    }

    public static boolean hasCompleteSync(int containerId) {
        Snapshot snapshot = SYNCED.get(containerId);
        return snapshot != null && snapshot.received == 0b1111;
    }

    /** Returns synchronized categories, or an empty card when nothing is synchronized. */
    public static FilterCard card(int containerId) {
        Snapshot snapshot = SYNCED.get(containerId);
        return snapshot == null ? EMPTY : snapshot.card();
    }

    /** Forgets the synchronized cards of one container. */
    public static void clear(int containerId) {
        SYNCED.remove(containerId);
        REVISIONS.remove(containerId);
    }

    /** Increments when synchronized cards change. */
    public static int revision(int containerId) {
        return REVISIONS.getOrDefault(containerId, 0);
    }
    /** One installed card and its slot. */
    public record Source(int slot, FilterCard card) {}

    /** Finds the installed card that owns a merged category number. */
    public static Source source(int containerId, int category) {
        Snapshot snapshot = SYNCED.get(containerId);
        if (snapshot == null || category < 0) return null;
        int offset = 0;
        for (int slot = 0; slot < InstalledCardHolder.SLOT_COUNT; slot++) {
            FilterCard card = snapshot.slot(slot);
            // Maps a merged index to a slot by running totals. For example, slots holding 3, 0, 2
            // categories put index 4 in slot 2.
            if (category < offset + card.categories().size()) return snapshot.sources[slot];
            offset += card.categories().size();
        }
        return null;
    }


    /** Drops all synchronized card data. */
    public static void clearAll() {
        SYNCED.clear();
        REVISIONS.clear();
    }
}
