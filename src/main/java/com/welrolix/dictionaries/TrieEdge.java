/*
 * Holds a letter, a frequency, a terminal flag and a link to the next TrieNode, with no logic.
 */
package com.welrolix.dictionaries;

final class TrieEdge {
   boolean terminal;
   TrieNode next;
   char letter;
   int frequency;
}
