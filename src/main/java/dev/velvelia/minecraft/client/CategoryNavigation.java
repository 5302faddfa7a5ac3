/*
 * Lays out fixed-width category tabs in pages that fit a given width. Every page starts with an
 * "all" tab at x 0 that carries category -1. The constructor totals the one-line width and
 * reserves arrow space only when that total overflows, then fills pages left to right. The page
 * and tab getters read only the finished pages, and previousX and nextX place the two arrows at
 * the right edge.
 */
package dev.velvelia.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

/** Fixed-width category navigation tabs split into pages. */
public final class CategoryNavigation {
    public static final int GAP = 2;
    public static final int ARROWS = 33;
    public static final int TAB_WIDTH = 26;
    public static final int TAB_HEIGHT = 24;
    public static final int ARROW_WIDTH = 15;

    public record Tab(int category, int x, int width) {}

    private final List<List<Tab>> pages;
    private final int width;

    /**
     * ignoredTextWidth is never called; every category gets TAB_WIDTH.
     */
    public CategoryNavigation(List<String> categoryNames, ToIntFunction<String> ignoredTextWidth, int width) {
        if (width < 112) {
            throw new IllegalArgumentException("Navigation is too narrow");
        }
        this.width = width;
        int allWidth = TAB_WIDTH;
        int[] categoryWidths = categoryNames.stream()
                .mapToInt(ignored -> TAB_WIDTH)
                .toArray();
        int singlePage = allWidth;
        for (int categoryWidth : categoryWidths) singlePage += GAP + categoryWidth;
        // Example at width 112: three categories need 26 + 3 * 28 = 110 and fit without arrows.
        // Four categories need 138, so 33 pixels are reserved and the limit becomes 79.
        int controlsWidth = singlePage > width ? ARROWS : 0;
        int singleLimit = width - controlsWidth;

        ArrayList<List<Tab>> built = new ArrayList<>();
        ArrayList<Tab> page = new ArrayList<>();
        page.add(new Tab(-1, 0, allWidth));
        int x = allWidth + GAP;
        for (int index = 0; index < categoryWidths.length; index++) {
            int categoryWidth = Math.min(categoryWidths[index], singleLimit - allWidth - GAP);
            // The page.size() > 1 test puts at least one category on each page, so a tab that
            // doesn't fit never opens an empty page. With limit 79, the second category at x 56
            // would end at 82 and starts a new page.
            if (x + categoryWidth > singleLimit && page.size() > 1) {
                built.add(List.copyOf(page));
                page = new ArrayList<>();
                page.add(new Tab(-1, 0, allWidth));
                x = allWidth + GAP;
            }
            page.add(new Tab(index, x, categoryWidth));
            x += categoryWidth + GAP;
        }
        built.add(List.copyOf(page));
        this.pages = List.copyOf(built);
    }

    public int count() { return pages.size(); }
    public boolean paginated() { return count() > 1; }
    /** The number of tabs that fit in the given width. */
    public static int maxVisibleTabs(int width) { return (width + GAP) / (TAB_WIDTH + GAP); }
    public int clamp(int page) { return Math.max(0, Math.min(page, count() - 1)); }
    public List<Tab> tabs(int page) { return pages.get(clamp(page)); }
    public int previousX() { return width - ARROW_WIDTH * 2; }
    public int nextX() { return width - ARROW_WIDTH; }

    public int pageFor(int category) {
        for (int page = 0; page < pages.size(); page++) {
            for (Tab tab : pages.get(page)) {
                if (tab.category() == category) return page;
            }
        }
        // Unknown categories fall back to the first page, which also holds the all tab.
        return 0;
    }
}
