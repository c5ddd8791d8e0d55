/*
 * Holds an x, y, width and height rectangle for each of two entries, talent and relic.
 */
package com.ixrebex.ananke.client.layout;

public record InventoryEntryLayout(Entry talent, Entry relic) {
    public record Entry(int x, int y, int width, int height) {
    }
}
