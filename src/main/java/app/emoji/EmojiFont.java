/*
 * Loads a typeface and its emoji metadata list from the same asset path, then indexes each
 * metadata entry in a codepoint trie and packs each entry's codepoint into a flat char array.
 * create is the entry point, and the constructor builds both indexes once. Lookups walk the trie
 * from getRoot with getChild, one codepoint per level, and the node reached by a sequence's last
 * codepoint carries that sequence's metadata.
 */
package app.emoji;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.SparseArray;

import app.emoji.metadata.EmojiMetadataList;

import java.io.IOException;

import util.Preconditions;

/**
 * Emoji font configuration.
 * <p/>
 * Contains list of emoji found in the font and the typeface.
 */
public final class EmojiFont {

    private final Typeface typeface;
    private final EmojiMetadataList metadataList;
    private final char[] emojiChars;
    private final CodepointTrieNode root;

    private EmojiFont(Typeface typeface, EmojiMetadataList metadataList) {
        this.typeface = typeface;
        this.metadataList = metadataList;
        // Initial capacity of the root's child map only; the map still grows past 1024 entries.
        final int nodeCapacity = 1024;
        this.root = new CodepointTrieNode(nodeCapacity);
        // Entry i owns slots 2i and 2i+1, so a codepoint that needs a surrogate pair fits. A
        // codepoint that fits in one char writes only slot 2i and leaves slot 2i+1 as '\0'.
        this.emojiChars = new char[metadataList.size() * 2];
        populate(metadataList);
    }

    private void populate(EmojiMetadataList metadataList) {
        final int size = metadataList.size();
        for (int i = 0; i < size; i++) {
            final EmojiMetadata metadata = new EmojiMetadata(this, i);
            Character.toChars(metadata.getCodepoint(), emojiChars, i * 2);
            addMetadata(metadata);
        }
    }

    public static EmojiFont create(AssetManager assets, String assetPath) throws IOException {
        final Typeface typeface = Typeface.createFromAsset(assets, assetPath);
        final EmojiMetadataList metadataList = EmojiMetadataLoader.load(assets, assetPath);
        return new EmojiFont(typeface, metadataList);
    }

    public char[] getEmojiChars() {
        return emojiChars;
    }

    public EmojiMetadataList getMetadataList() {
        return metadataList;
    }

    int getEmojiCount() {
        return metadataList.count();
    }

    CodepointTrieNode getRoot() {
        return root;
    }

    Typeface getTypeface() {
        return typeface;
    }

    void addMetadata(EmojiMetadata metadata) {
        Preconditions.checkNotNull(metadata, "emoji metadata cannot be null");
        Preconditions.checkArgument(metadata.getCodepointLength() > 0, "invalid metadata codepoint length");
        // Inserts the whole sequence, from index 0 to its last index; the length check above keeps
        // lastIndex at 0 or more.
        root.insert(metadata, 0, metadata.getCodepointLength() - 1);
    }

    static class CodepointTrieNode {

        private final SparseArray<CodepointTrieNode> children;
        private EmojiMetadata metadata;

        /**
         * Inner nodes start with room for one child, because most sequences branch little below
         * the root.
         */
        private CodepointTrieNode() {
            this(1);
        }

        CodepointTrieNode(int capacity) {
            this.children = new SparseArray<>(capacity);
        }

        CodepointTrieNode getChild(int codepoint) {
            return children == null ? null : children.get(codepoint);
        }

        final EmojiMetadata getMetadata() {
            return metadata;
        }

        /**
         * Recurses one codepoint per level and creates missing nodes on the way. For example, [A,
         * B] runs insert(0,1), which makes child A, then insert(1,1), which makes child B under A
         * and stores the metadata on B. A repeated sequence overwrites the earlier metadata, and a
         * node can hold metadata while still having children.
         */
        void insert(EmojiMetadata metadata, int index, int lastIndex) {
            CodepointTrieNode child = getChild(metadata.getCodepointAt(index));
            if (child == null) {
                child = new CodepointTrieNode();
                children.put(metadata.getCodepointAt(index), child);
            }
            if (lastIndex > index) {
                child.insert(metadata, index + 1, lastIndex);
            } else {
                child.metadata = metadata;
            }
        }
    }
}
