// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.nbt;

import java.util.regex.Pattern;

// Reads SNBT as written by the tags' toString(); malformed text throws IllegalArgumentException.
public final class TagParser {
    private static final String DECIMAL = "[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?|[-+]?(?:NaN|Infinity)";
    private static final Pattern BYTE = Pattern.compile("[-+]?\\d+[bB]");
    private static final Pattern INT = Pattern.compile("[-+]?\\d+");
    private static final Pattern FLOAT = Pattern.compile("(?:" + DECIMAL + ")[fF]");
    private static final Pattern DOUBLE = Pattern.compile("(?:" + DECIMAL + ")[dD]?");

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag parseCompoundFully(String text) {
        TagParser parser = new TagParser(text);
        parser.skipSpace();
        if (!parser.at('{')) {
            throw parser.error("Expected '{'");
        }
        CompoundTag tag = parser.readCompound();
        parser.skipSpace();
        if (parser.pos < text.length()) {
            throw parser.error("Trailing data after compound");
        }
        return tag;
    }

    private Tag readValue() {
        skipSpace();
        if (at('{')) {
            return readCompound();
        }
        // Only plain lists are read here: a typed array such as [I;1,2] fails at the semicolon,
        // though the game's parser reads it as an int array.
        if (at('[')) {
            return readList();
        }
        if (at('"') || at('\'')) {
            return StringTag.valueOf(readQuoted());
        }
        return readBare();
    }

    private CompoundTag readCompound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipSpace();
        if (!at('}')) {
            do {
                skipSpace();
                String key;
                if (at('"') || at('\'')) {
                    key = readQuoted();
                } else if ((key = readWord()).isEmpty()) {
                    throw error("Expected key");
                }
                skipSpace();
                expect(':');
                tag.put(key, readValue());
                skipSpace();
            } while (accept(','));
        }
        expect('}');
        return tag;
    }

    private ListTag readList() {
        expect('[');
        ListTag list = new ListTag();
        skipSpace();
        if (!at(']')) {
            do {
                list.add(readValue());
                skipSpace();
            } while (accept(','));
        }
        expect(']');
        return list;
    }

    /**
     * Only b, f and d suffixes and plain integers become numbers; true, false and words ending in
     * s or L come back as string tags, where the game's parser gives byte, short and long tags.
     */
    private Tag readBare() {
        int start = pos;
        String word = readWord();
        if (word.isEmpty()) {
            throw error("Expected value");
        }
        try {
            if (BYTE.matcher(word).matches()) {
                return ByteTag.valueOf(Byte.parseByte(word.substring(0, word.length() - 1)));
            }
            if (INT.matcher(word).matches()) {
                return IntTag.valueOf(Integer.parseInt(word));
            }
            if (FLOAT.matcher(word).matches()) {
                return FloatTag.valueOf(Float.parseFloat(word.substring(0, word.length() - 1)));
            }
            if (DOUBLE.matcher(word).matches()) {
                boolean suffix = word.endsWith("d") || word.endsWith("D");
                return DoubleTag.valueOf(Double.parseDouble(suffix ? word.substring(0, word.length() - 1) : word));
            }
        } catch (NumberFormatException e) {
            pos = start;
            throw error("Bad number: " + word);
        }
        return StringTag.valueOf(word);
    }

    private String readWord() {
        int start = pos;
        while (pos < text.length() && isWordChar(text.charAt(pos))) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private static boolean isWordChar(char c) {
        return c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'
                || c == '.' || c == '_' || c == '+' || c == '-';
    }

    private String readQuoted() {
        char quote = text.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) {
                return sb.toString();
            }
            if (c == '\\') {
                if (pos >= text.length()) {
                    break;
                }
                char next = text.charAt(pos++);
                // Only backslash and quote escapes are accepted, whereas the game's parser also
                // reads escapes such as \n and \t.
                if (next != '\\' && next != '"' && next != '\'') {
                    pos -= 2;
                    throw error("Invalid escape \\" + next);
                }
                c = next;
            }
            sb.append(c);
        }
        throw error("Unterminated string");
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean at(char c) {
        return pos < text.length() && text.charAt(pos) == c;
    }

    private boolean accept(char c) {
        if (at(c)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        skipSpace();
        if (!accept(c)) {
            throw error("Expected '" + c + "'");
        }
    }

    private IllegalArgumentException error(String message) {
        String near = text.substring(Math.max(0, pos - 20), pos) + "<--[HERE]";
        return new IllegalArgumentException(message + " at position " + pos + ": " + near);
    }
}
