// Stand-in for Brigadier's Suggestion: only what Ananke calls; not the library's code.
package com.mojang.brigadier.suggestion;

/** One completion: the text that replaces the input from start on. */
public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
