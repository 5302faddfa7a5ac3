/*
 * Classifies stored text by attempting CardWireCodec.decode. Null or empty text is EMPTY and gets
 * a blank card. A successful decode is VALID. UnsupportedDataException makes the result UNKNOWN,
 * and any other IllegalArgumentException makes it CORRUPT, with the exception message kept as the
 * diagnostic. Only EMPTY and VALID carry a card, so the other methods branch on readable().
 */
package dev.velvelia.core;

/** Classifies stored card data as empty, valid, forward-versioned (unknown) or corrupt. */
public record CardReadResult(CardReadResult.State state, String raw, FilterCard card, String diagnostic) {
    public enum State { EMPTY, VALID, UNKNOWN, CORRUPT }

    public static CardReadResult inspect(String raw) {
        String value = raw == null ? "" : raw;
        if (value.isEmpty()) return new CardReadResult(State.EMPTY, value, FilterCard.blank(), "");
        try {
            // The UnsupportedDataException catch must stay ahead of the IllegalArgumentException
            // one, because it is a subclass; otherwise forward-versioned data would be reported as
            // corrupt.
            return new CardReadResult(State.VALID, value, CardWireCodec.decode(value), "");
        } catch (CardWireCodec.UnsupportedDataException e) {
            return new CardReadResult(State.UNKNOWN, value, null, e.getMessage());
        } catch (IllegalArgumentException e) {
            return new CardReadResult(State.CORRUPT, value, null, e.getMessage());
        }
    }

    public boolean readable() { return state == State.EMPTY || state == State.VALID; }

    public FilterCard requireCard() {
        if (!readable()) throw new IllegalArgumentException(problem());
        return card;
    }

    public String problem() {
        String label = state == State.UNKNOWN ? "未知版本或词条" : "损坏配置";
        return label + "：" + diagnostic;
    }

    /** Editable data for readable cards; unreadable data is kept as-is when within the length limit. */
    public String viewData() {
        // An empty card is shown re-encoded with one starter category. A configured card shows the
        // stored text unchanged, which may still be v1.
        if (readable()) return card.categories().isEmpty() ? CardWireCodec.encode(card.forEditing()) : raw;
        return raw.length() <= CardWireCodec.MAX_ENCODED_CHARS ? raw : "";
    }

    public boolean migrationExceedsLimit() {
        if (state != State.VALID || !raw.startsWith("v1:")) return false;
        // The v1 text decoded, but re-encoding it as v2 throws when the card is over 64 categories
        // or 16,000 bytes.
        try { CardWireCodec.encode(card); return false; } catch (IllegalArgumentException e) { return true; }
    }
}
