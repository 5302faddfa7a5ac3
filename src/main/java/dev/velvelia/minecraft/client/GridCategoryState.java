/*
 * Holds one grid's category card and selected index, where -1 means no category, and saves choices
 * through GridPreferences under a scope string. synchronize must accept a complete card before
 * choose or cycle record anything.
 */
package dev.velvelia.minecraft.client;

import dev.velvelia.core.FilterCard;

/** Tracks the chosen category of a grid and remembers it through GridPreferences. */
public final class GridCategoryState {
	private final GridPreferences preferences;
	private final String scope;
	private FilterCard card = FilterCard.blank();
	private int selected = -1;
	private boolean initialized;

	public GridCategoryState(GridPreferences preferences, String scope) {
		this.preferences = preferences;
		this.scope = scope;
	}

	public void synchronize(FilterCard latest, boolean complete) {
		if (!complete || initialized && card.equals(latest)) {
			return;
		}
		card = latest;
		// The first complete card restores the remembered index; any later changed card resets the
		// selection to -1.
		selected = initialized ? -1 : preferences.restore(scope, card);
		initialized = true;
	}

	public FilterCard card() {
		return card;
	}

	public int selected() {
		return selected;
	}

	public void choose(int index) {
		if (index < -1 || index >= card.categories().size()) {
			throw new IndexOutOfBoundsException(index);
		}
		selected = index;
		if (initialized) {
			preferences.record(scope, card, selected);
		}
	}

	public void cycle(int direction) {
		// Treats -1 as one extra slot: with 3 categories, selected 2 and direction +1 gives
		// floorMod(4, 4) - 1 = -1, wrapping to none.
		choose(Math.floorMod(selected + 1 + direction, card.categories().size() + 1) - 1);
	}

	public boolean remembersCategory() {
		return preferences.remembersCategory();
	}

	public void toggleRemember() {
		preferences.setRemember(!preferences.remembersCategory());
		rememberCurrent();
	}

	public void rememberCurrent() {
		if (initialized) {
			preferences.record(scope, card, selected);
		}
	}
}
