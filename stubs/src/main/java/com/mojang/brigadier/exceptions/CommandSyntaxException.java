package com.mojang.brigadier.exceptions;

/** Stand-in for Brigadier's CommandSyntaxException: the input is not a command the dispatcher knows. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
