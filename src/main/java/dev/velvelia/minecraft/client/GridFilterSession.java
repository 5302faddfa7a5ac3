/*
 * Narrows a Refined Storage grid's visible resources to one category of a filter card by wrapping
 * the repository's search filter, leaving rules and stock untouched. attach registers a session
 * per menu and captures the current search filter, onNativeFilter swaps later search filters for
 * wrapped ones, and keepNativeControlsWorking rewraps on source changes, foreign filters or
 * elapsed retry time. When a Create attribute or exact-item check reports itself unavailable, the
 * card source's categories are suspended so the grid shows nothing, the failure is reported once,
 * and a later clean check announces recovery.
 */
package dev.velvelia.minecraft.client;

import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepository;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepositoryFilter;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepositoryImpl;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;
import com.refinedmods.refinedstorage.common.grid.view.FluidGridResource;
import com.refinedmods.refinedstorage.common.grid.view.ItemGridResource;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;

import dev.velvelia.core.FilterCard;
import dev.velvelia.core.FilterCategory;
import dev.velvelia.core.FilterRule;
import dev.velvelia.core.SuspendedFilter;
import dev.velvelia.minecraft.mixin.RepositoryFilterAccessor;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

/** Applies a selected category by repository-level view suppression, never by editing rules or stock. */
public final class GridFilterSession {
	private static final Logger LOGGER = Logger.getLogger(GridFilterSession.class.getName());
	/**
	 * Two seconds in nanoseconds; suspend pushes nextRetryNanos this far ahead each time it
	 * records a failure.
	 */
	private static final long RETRY_NANOS = 2_000_000_000L;
	/**
	 * Weakly keyed by menu, and each session holds its menu only weakly, so an entry does not pin
	 * its own key; detach removes it directly.
	 */
	private static final WeakHashMap<AbstractGridContainerMenu, GridFilterSession> SESSIONS = new WeakHashMap<>();

	private final WeakReference<AbstractGridContainerMenu> menuRef;
	private FilterCard card;
	private ResourceRepositoryFilter<GridResource> searchFilter;
	/**
	 * The filter wrap last returned; keepNativeControlsWorking compares the repository's active
	 * filter against it to notice when something else replaced it.
	 */
	private ResourceRepositoryFilter<GridResource> lastWrapped;
	private int selected = -1;
	/**
	 * Suspensions and reported failure keys per card source; a changed card in the same slot is a
	 * different Source key, which wrap prunes.
	 */
	private final Map<ClientCardState.Source, Suspension> suspended = new HashMap<>();
	private final Map<ClientCardState.Source, String> reported = new HashMap<>();
	private long nextRetryNanos;
	private ClientCardState.Source currentOwner;
	/**
	 * Revision of the menu's card sources seen at the last resolveSource, compared on each poll to
	 * detect changes.
	 */
	private int sourceRevision;

	private GridFilterSession(AbstractGridContainerMenu menu, FilterCard card) {
		this.menuRef = new WeakReference<>(menu);
		this.card = card;
	}

	public static GridFilterSession attach(AbstractGridContainerMenu menu, FilterCard card) {
		GridFilterSession session = new GridFilterSession(menu, card);
		// Only ResourceRepositoryImpl exposes its filter through the accessor; otherwise
		// searchFilter stays null until onNativeFilter or reapply supplies one.
		if (menu.getRepository() instanceof ResourceRepositoryImpl<?> impl) {
			@SuppressWarnings("unchecked")
			ResourceRepositoryFilter<GridResource> active = (ResourceRepositoryFilter<GridResource>) ((RepositoryFilterAccessor) impl).velvelia$getFilter();
			session.searchFilter = active;
		}
		SESSIONS.put(menu, session);
		return session;
	}

	/**
	 * Runs when the grid installs its own search filter: the session adopts it as the base and
	 * returns the wrapped version, so search and category apply together. Menus without a session
	 * get their filter back unchanged.
	 */
	public static ResourceRepositoryFilter<GridResource> onNativeFilter(AbstractGridContainerMenu menu, ResourceRepositoryFilter<GridResource> nativeFilter) {
		GridFilterSession session = SESSIONS.get(menu);
		if (session == null) {
			return nativeFilter;
		}
		session.searchFilter = nativeFilter;
		return session.wrap(nativeFilter);
	}

	public static void detach(AbstractGridContainerMenu menu) {
		SESSIONS.remove(menu);
	}

	/**
	 * Does nothing while no category is selected. The retry check runs first so a cleared
	 * suspension reaches reportRecovery, then the filter is rebuilt if the card sources have a new
	 * revision or the repository's active filter is not the one wrap last returned.
	 */
	public void keepNativeControlsWorking() {
		if (selected < 0) {
			return;
		}
		if (isSuspended() && System.nanoTime() >= nextRetryNanos) {
			reapply();
		}
		reportRecovery();
		AbstractGridContainerMenu menu = menuRef.get();
		if (menu == null || !(menu.getRepository() instanceof ResourceRepositoryImpl<?> repository)) {
			return;
		}
		if (sourceRevision != ClientCardState.revision(menu.containerId)) {
			reapply();
		}
		@SuppressWarnings("unchecked")
		ResourceRepositoryFilter<GridResource> active = (ResourceRepositoryFilter<GridResource>) ((RepositoryFilterAccessor) repository).velvelia$getFilter();
		// A null active filter is ignored; a foreign one becomes the new base search filter.
		if (active != null && active != lastWrapped) {
			searchFilter = active;
			reapply();
		}
	}

	public int selected() { return selected; }
	public FilterCard card() { return card; }

	/**
	 * Suspensions and reports belong to the old card's sources, so they are dropped; a selection
	 * past the new category count falls back to -1 before rewrapping.
	 */
	public void updateCard(FilterCard replacement) {
		if (card.equals(replacement)) {
			return;
		}
		card = replacement;
		suspended.clear();
		reported.clear();
		if (selected >= card.categories().size()) {
			selected = -1;
		}
		reapply();
	}

	private void reapply() {
		AbstractGridContainerMenu menu = menuRef.get();
		if (menu == null) {
			return;
		}
		// With no captured search filter, an accept-all base leaves the category as the only
		// constraint.
		if (searchFilter == null) {
			searchFilter = (repo, resource) -> true;
		}
		menu.getRepository().setFilterAndSort(wrap(searchFilter));
		reportRecovery();
	}

	/**
	 * Accepts -1 to show everything or 0 to size-1; any other index throws before the selection
	 * changes.
	 */
	public void select(int index) {
		if (index >= card.categories().size()) {
			throw new IndexOutOfBoundsException(index);
		}
		if (index < -1) {
			throw new IndexOutOfBoundsException(index);
		}
		selected = index;
		AbstractGridContainerMenu menu = menuRef.get();
		if (menu == null) {
			return;
		}
		if (searchFilter == null) {
			searchFilter = (repo, resource) -> true;
		}
		menu.getRepository().setFilterAndSort(wrap(searchFilter));
		reportRecovery();
	}

	/**
	 * Prefers the physical card reported for the menu and selected index, but only if it still
	 * contains the selected category; otherwise uses a slot -1 source built from the session's own
	 * card. Needs selected >= 0 because it indexes the category list.
	 */
	private ClientCardState.Source resolveSource() {
		AbstractGridContainerMenu menu = menuRef.get();
		sourceRevision = menu == null ? 0 : ClientCardState.revision(menu.containerId);
		ClientCardState.Source physical = menu == null ? null : ClientCardState.source(menu.containerId, selected);
		if (physical != null && physical.card().categories().contains(card.categories().get(selected))) {
			return physical;
		}
		return new ClientCardState.Source(-1, card);
	}

	/**
	 * Depends on currentOwner, which only wrap sets, so it reflects the owner of the last wrapped
	 * filter.
	 */
	public boolean isSuspended() {
		return selected >= 0 && currentOwner != null && suspended.containsKey(currentOwner);
	}
	public String suspensionReason() {
		return isSuspended() ? suspended.get(currentOwner).reason() : "";
	}

	/**
	 * Only the two bridge-backed kinds are checked up front; every other kind counts as available.
	 */
	private static AttributeResult availability(FilterRule rule) {
		return switch (rule.kind()) {
			case CREATE_ATTRIBUTE -> CreateAttributeBridge.availability(rule.value());
			case EXACT_ITEM -> ExactItemBridge.availability(rule.value());
			default -> AttributeResult.match(true);
		};
	}

	/**
	 * Callers pass only CREATE_ATTRIBUTE or EXACT_ITEM rules; any other kind would reach the
	 * exact-item bridge.
	 */
	private static AttributeResult evaluateAttribute(FilterRule rule, ItemStack stack) {
		return rule.kind() == FilterRule.Kind.CREATE_ATTRIBUTE
			? CreateAttributeBridge.evaluate(rule.value(), stack)
			: ExactItemBridge.evaluate(rule.value(), stack);
	}

	/**
	 * Checks every rule of every category on the owner's card, not just the selected one, so one
	 * unavailable rule suspends the whole card. If all pass, stacks that failed before are
	 * evaluated again, and the suspension is lifted only when both stages pass.
	 */
	private void prepare(ClientCardState.Source owner) {
		Suspension previous = suspended.get(owner);
		for (FilterCategory category : owner.card().categories()) {
			for (FilterRule rule : category.rules()) {
				AttributeResult result = availability(rule);
				if (!result.available()) {
					suspend(owner, rule, result.diagnostic(), ItemStack.EMPTY);
					return;
				}
			}
		}
		if (previous != null) {
			for (Map.Entry<FilterRule, ItemStack> failure : previous.failedSamples().entrySet()) {
				AttributeResult result = evaluateAttribute(failure.getKey(), failure.getValue());
				if (!result.available()) {
					suspend(owner, failure.getKey(), result.diagnostic(), failure.getValue());
					return;
				}
			}
		}
		suspended.remove(owner);
	}

	private static String ownerName(ClientCardState.Source owner) {
		// Slots are shown one-based, so slot 0 reads as number 1; the slot -1 source gets a
		// generic label.
		return owner.slot() < 0 ? "当前过滤升级" : "第 " + (owner.slot() + 1) + " 张过滤升级";
	}

	private void suspend(ClientCardState.Source owner, FilterRule rule, String reason, ItemStack sample) {
		Suspension previous = suspended.get(owner);
		// Failed samples accumulate across suspensions of the same owner so prepare can retest
		// each stack that failed, stored as a single-item copy; availability failures pass
		// ItemStack.EMPTY and add no sample.
		var samples = previous == null ? new HashMap<FilterRule, ItemStack>() : previous.failedSamples();
		if (!sample.isEmpty()) {
			samples.put(rule, sample.copyWithCount(1));
		}
		suspended.put(owner, new Suspension(rule, reason, samples));
		nextRetryNanos = System.nanoTime() + RETRY_NANOS;
		String key = rule.kind() + " / " + (rule.exclude() ? "排除" : "包含") + " / " + rule.value() + " / " + reason;
		// reported.put returns the previous key, so an identical failure repeated on later passes
		// is logged and shown to the player only once.
		if (key.equals(reported.put(owner, key))) {
			return;
		}
		LOGGER.warning(ownerName(owner) + "属性不可用；该卡所有分类已暂停，显示空结果；规则及库存未修改。" + key);
		Minecraft client = Minecraft.getInstance();
		if (client != null && client.player != null) {
			// Reasons longer than 160 characters are cut to 160 plus an ellipsis in chat; the log
			// line keeps the full reason inside the key.
			String brief = reason.length() > 160 ? reason.substring(0, 160) + "…" : reason;
			client.player.displayClientMessage(Component.literal(ownerName(owner) + "属性不可用，已暂停该卡所有分类。" + brief + "；将自动重试，原始规则未修改。"), false);
		}
	}

	/**
	 * Announces recovery at most once per reported failure: only when a category is selected,
	 * nothing is suspended for the current owner, and that owner had a reported entry, which is
	 * removed here.
	 */
	private void reportRecovery() {
		if (selected < 0 || isSuspended()) {
			return;
		}
		ClientCardState.Source owner = currentOwner;
		if (owner == null || reported.remove(owner) == null) {
			return;
		}
		LOGGER.info(ownerName(owner) + "属性检查恢复，已重新执行原始过滤规则。");
		Minecraft client = Minecraft.getInstance();
		if (client != null && client.player != null) {
			client.player.displayClientMessage(Component.literal(ownerName(owner) + "属性检查恢复，已重新执行原始规则。"), false);
		}
	}

	/**
	 * Each rebuild re-resolves the owner, drops suspensions and reports left by a different source
	 * in the same slot, and re-runs prepare. A selected category with no rules yields a filter
	 * that rejects everything.
	 */
	private ResourceRepositoryFilter<GridResource> wrap(ResourceRepositoryFilter<GridResource> nativeFilter) {
		if (selected < 0) {
			lastWrapped = nativeFilter;
			return nativeFilter;
		}
		FilterCategory category = card.categories().get(selected);
		ClientCardState.Source owner = resolveSource();
		currentOwner = owner;
		suspended.keySet().removeIf(old -> old.slot() == owner.slot() && !old.equals(owner));
		reported.keySet().removeIf(old -> old.slot() == owner.slot() && !old.equals(owner));
		prepare(owner);
		lastWrapped = category.rules().isEmpty()
			? (repo, resource) -> false
			: new CardFilter(owner, category, nativeFilter);
		return lastWrapped;
	}

	private final class CardFilter implements ResourceRepositoryFilter<GridResource>, SuspendedFilter {
		private final ClientCardState.Source owner;
		private final FilterCategory category;
		private final ResourceRepositoryFilter<GridResource> nativeFilter;

		CardFilter(ClientCardState.Source owner, FilterCategory category, ResourceRepositoryFilter<GridResource> nativeFilter) {
			this.owner = owner;
			this.category = category;
			this.nativeFilter = nativeFilter;
		}

		/**
		 * Reads the live map, so a suspension raised while the repository is testing resources
		 * makes every later test in that pass fail too.
		 */
		@Override public boolean suspended() {
			return GridFilterSession.this.suspended.containsKey(owner);
		}

		@Override public boolean test(ResourceRepository<GridResource> repo, GridResource resource) {
			// Native search runs first, so category rules and any bridge calls only see resources
			// the search already accepts.
			return !suspended() && nativeFilter.test(repo, resource) && matches(owner, category, resource);
		}
	}

	private record Suspension(FilterRule rule, String reason, Map<FilterRule, ItemStack> failedSamples) {}
	/**
	 * Thrown by checkedAttribute to abort category.matches once an attribute check is unavailable;
	 * matches catches it and rejects the resource.
	 */
	private static final class UnavailableRule extends RuntimeException {}

	private boolean matches(ClientCardState.Source owner, FilterCategory category, GridResource resource) {
		boolean isItem = resource instanceof ItemGridResource;
		boolean isFluid = resource instanceof FluidGridResource;
		// Resources other than items and fluids never match a selected category.
		if (!isItem && !isFluid) {
			return false;
		}
		ItemStack stack = isItem ? ((ItemGridResource) resource).getItemStack() : ItemStack.EMPTY;
		Fluid fluid = isFluid ? ((FluidResource) resource.getResourceForRecipeMods()).fluid() : null;
		// The id comes from the item or fluid registry as appropriate, so MOD rules compare
		// namespaces for both; item-only rules fail on fluids and fluid-only rules fail on items.
		ResourceLocation id = isItem ? BuiltInRegistries.ITEM.getKey(stack.getItem()) : BuiltInRegistries.FLUID.getKey(fluid);
		try {
			return category.matches(rule -> switch (rule.kind()) {
				case ITEM -> isItem && id.toString().equals(rule.value());
				case TAG -> isItem && stack.is(TagKey.create(Registries.ITEM, ResourceLocation.parse(rule.value())));
				case CREATE_ATTRIBUTE, EXACT_ITEM -> isItem && checkedAttribute(owner, rule, stack);
				case MOD -> id.getNamespace().equals(rule.value());
				case FLUID -> isFluid && id.toString().equals(rule.value());
				case FLUID_TAG -> isFluid && fluid.defaultFluidState().is(TagKey.create(Registries.FLUID, ResourceLocation.parse(rule.value())));
				case FOOD -> isItem && stack.has(DataComponents.FOOD);
				case DAMAGED -> isItem && stack.isDamaged();
				case DAMAGEABLE -> isItem && stack.isDamageableItem();
				case ENCHANTED -> isItem && stack.isEnchanted();
			});
		} catch (UnavailableRule ignored) {
			return false;
		}
	}

	private boolean checkedAttribute(ClientCardState.Source owner, FilterRule rule, ItemStack stack) {
		AttributeResult result = evaluateAttribute(rule, stack);
		if (result.available()) {
			return result.matched();
		}
		// Records the failing stack so prepare's retry can evaluate it again, then unwinds out of
		// the whole match.
		suspend(owner, rule, result.diagnostic(), stack);
		throw new UnavailableRule();
	}
}
