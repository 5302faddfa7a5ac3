/*
 * Turns the row patterns held by each constant into rectangle fills, so an editor button can draw
 * a glyph in whatever ink colour it picks. Each row is scanned once, and every horizontal run of
 * '#' becomes one fill, one pixel tall, placed from a corner three pixels up and left of the
 * requested centre.
 */
package dev.velvelia.minecraft.client;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Small 7x7 glyphs for the editor's buttons, drawn with fills in the caller's colour. Each row
 * string marks lit pixels with '#'.
 */
public enum EditorIcon {
    PREVIOUS("....#..", "...##..", "..###..", ".####..", "..###..", "...##..", "....#.."),
    NEXT("..#....", "..##...", "..###..", "..####.", "..###..", "..##...", "..#...."),
    FOLDER(".......", "###....", "#######", "#.....#", "#.....#", "#.....#", "#######"),
    TRASH("..###..", "#######", ".#####.", ".#.#.#.", ".#.#.#.", ".#.#.#.", ".#####."),
    ADD("...#...", "...#...", "...#...", "#######", "...#...", "...#...", "...#..."),
    EXCLUDE("..###..", ".#...#.", "#...#.#", "#..#..#", "#.#...#", ".#...#.", "..###.."),
    ANY("#.....#", "#.....#", ".#...#.", ".#...#.", "..#.#..", "..#.#..", "...#..."),
    ALL("...#...", "..#.#..", "..#.#..", ".#...#.", ".#...#.", "#.....#", "#.....#"),
    DENY("#.....#", ".#...#.", "..#.#..", "...#...", "..#.#..", ".#...#.", "#.....#"),
    FUZZY(".......", ".##...#", "#..###.", ".......", ".##...#", "#..###.", "......."),
    EXACT(".......", "#######", ".......", "#######", ".......", "#######", "......."),
    PICTURE("#######", "#.....#", "#.#...#", "#...#.#", "#..####", "#######", "......."),
    CLEAR("......#", ".....#.", "....#..", ".###...", "#####..", "#####..", "......."),
    CONFIRM(".......", "......#", ".....#.", "#...#..", ".#.#...", "..#....", "......."),
    PIN("..###..", "..###..", "..###..", "#######", "...#...", "...#...", "...#...");

    /**
     * Row strings from top to bottom. render uses the index as the y offset and the character
     * position as the x offset, so the row count and length set the drawn size.
     */
    private final String[] rows;

    EditorIcon(String... rows) {
        this.rows = rows;
    }

    /** Draws the glyph centred on (centreX, centreY), one fill per run of lit pixels in a row. */
    public void render(GuiGraphics g, int centreX, int centreY, int colour) {
        // An offset of 3 puts the middle row and column of a 7x7 pattern on the centre point.
        int left = centreX - 3, top = centreY - 3;
        for (int row = 0; row < rows.length; row++) {
            String line = rows[row];
            // A value of -1 means no run is open in this row.
            int start = -1;
            // The loop runs to line.length() inclusive, and that extra step counts as unlit, which
            // closes a run touching the right edge. For example, "#######" gives one fill from
            // left to left + 7.
            for (int column = 0; column <= line.length(); column++) {
                boolean lit = column < line.length() && line.charAt(column) == '#';
                if (lit && start < 0) {
                    start = column;
                } else if (!lit && start >= 0) {
                    // The right edge of a fill is exclusive, so "..###.." opens a run at column 2,
                    // closes it at 5, and covers three pixels.
                    g.fill(left + start, top + row, left + column, top + row + 1, colour);
                    start = -1;
                }
            }
        }
    }
}
