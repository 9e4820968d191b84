package com.welrolix.dictionaries;

/**
 * Starts with childCount 0 and a two-slot TrieEdge array.
 */
final class TrieNode {
   int childCount;
   TrieEdge[] children;

   TrieNode() {
      this.childCount = 0;
      this.children = new TrieEdge[2];
   }
}
