// Stand-in for Brigadier's CommandSyntaxException: only what Ananke calls; not the library's code.
package com.mojang.brigadier.exceptions;

/** A parse or execution error with a plain message; input and cursor say where it happened (-1 when unknown). */
public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }

    /** The input up to the error, followed by a marker, e.g. "ananke debug level set 99<--[HERE]". */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int at = Math.min(cursor, input.length());
        return input.substring(0, at) + "<--[HERE]";
    }
}
