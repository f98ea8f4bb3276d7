// Stand-in for brigadier's Message: not brigadier's code.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
