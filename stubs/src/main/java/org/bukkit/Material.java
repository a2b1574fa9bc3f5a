// Stand-in for Bukkit's Material (1.8-1.12 names): the materials that PexGUI uses.
package org.bukkit;

public enum Material
{
    PAPER, WOOL, EMPTY_MAP, ENCHANTED_BOOK, BOOK_AND_QUILL, LAVA_BUCKET, RED_MUSHROOM, BROWN_MUSHROOM
}
