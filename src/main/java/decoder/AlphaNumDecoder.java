/*
 * Converts characters into small code values, hands each complete set of three to writeGroup, and
 * leaves the loop once fewer than three characters remain ahead, then lets finish rewind the
 * position and close out.
 */
package decoder;

final class AlphaNumDecoder extends BaseDecoder {

    @Override
    public void decode(BitReader br) {

        StringBuilder buffer = new StringBuilder();

        while (br.hasMore()) {

            char c = br.currentChar();
            br.position++;

            appendSymbol(c, buffer);

            // Example: '\r', 'A', '7' append 0, 14 and 11, and the third value triggers the flush.
            if (buffer.length() % 3 == 0) {
                writeGroup(br, buffer);
                int remaining = DecoderUtil.lookAhead(br.getText(), br.position, getGroupSize());
                // A short tail switches the next mode to 0 instead of starting a partial group.
                if (remaining != getGroupSize()) {
                    br.setNextMode(0);
                    break;
                }
            }
        }
        finish(br, buffer);
    }

    @Override
    int appendSymbol(char c, StringBuilder result) {
        switch (c) {
            case '\r':
                result.append((char) 0);
                break;
            case '*':
                result.append((char) 1);
                break;
            case '>':
                result.append((char) 2);
                break;
            case ' ':
                result.append((char) 3);
                break;
            default:
                // Digits become 4 through 13 and A to Z become 14 through 39; every other
                // character goes to rejectChar.
                if (c >= '0' && c <= '9') {
                    result.append((char) (c - '0' + 4));
                } else if (c >= 'A' && c <= 'Z') {
                    result.append((char) (c - 'A' + 14));
                } else {
                    DecoderUtil.rejectChar(c);
                }
                break;
        }
        return 1;
    }

    @Override
    void finish(BitReader br, StringBuilder buffer) {
        br.updateInfo();
        int s = br.getInfo().getCapacity() - br.getUsedCount();
        int e = buffer.length();
        br.position -= e;
        // The 254 value is left out only when remaining input equals the free capacity s and both
        // are at most 1.
        if (br.getRemaining() > 1 || s > 1 || br.getRemaining() != s) {
            br.write((char) 254);
        }
        if (br.getNextMode() < 0) {
            br.setNextMode(0);
        }
    }

    @Override
    public int getGroupSize() {
        return 3;
    }
}
