/*
 * Splits a string on any of the given delimiter characters and keeps the current token with its
 * start and end positions. reset reads the token at a chosen position. Each nextToken skips the
 * single delimiter at end and reads up to the next delimiter or the end of input. Once end reaches
 * the input length, nextToken returns null and marks the tokenizer exhausted.
 */
package unnamed;

public class Tokenizer {

    private String input;
    private String delimiters;
    private int end;
    private int start;
    private String token;
    private boolean exhausted;

    public Tokenizer(String input, String delimiters) {
        this.input = input;
        this.delimiters = delimiters;
        reset(0);
    }

    /**
     * Returns the index of the first delimiter at or after fromIndex, or the input length if there
     * is none.
     */
    private int findDelimiter(final int fromIndex) {
        int index = fromIndex;
        end:
        while (index < input.length()) {
            char ch = input.charAt(index);
            for (int i = 0; i < delimiters.length(); i++) {
                if (ch == delimiters.charAt(i)) {
                    break end;
                }
            }
            index++;
        }
        return index;
    }

    public String getToken() {
        return token;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public boolean hasMoreTokens() {
        return end < input.length();
    }

    public boolean isExhausted() {
        return exhausted;
    }

    public String nextToken() {
        if (hasMoreTokens()) {
            // For "a,b" with delimiter ",", reset(0) gives token "a" with end 1. nextToken then
            // sets start 2, end 3 and token "b", and the next call returns null. Adjacent
            // delimiters yield an empty token.
            start = end + 1;
            end = findDelimiter(start);
            token = input.substring(start, end);
        } else {
            start = end;
            token = null;
            exhausted = true;
        }
        return token;
    }

    public Tokenizer reset(int position) {
        if (position > input.length()) throw new IndexOutOfBoundsException();

        start = position;
        end = findDelimiter(start);
        token = input.substring(start, end);
        exhausted=false;
        return this;
    }
}
