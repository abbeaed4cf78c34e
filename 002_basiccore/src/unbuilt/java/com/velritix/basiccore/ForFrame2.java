/*
 * Holds one text value under token 1002 and converts it to and from a tab-separated line.
 */
package com.velritix.basiccore;

public class ForFrame2 extends BasicError {

    private String ref;

    ForFrame2(boolean step, String loopLimit) {
        super(1002, step);
        ref = loopLimit;
    }

    public void setText(String newValue) {
        ref = newValue;
    }

    public String getText() {
        return ref;
    }

    @Override
    public String localize(String text) {
        // A non-empty prefix gets a tab first, so "" yields name, tab, text and "x" yields x, tab,
        // name, tab, text.
        if (text.length() > 0)
            text += '\t';
        text += GameEngine.Tokens.getName(1002);  // add identifier
        text += '\t' + getText();
        return text;
    }

    @Override
    public String format(String source) {
        String buffer;

        // Text whose token code is not 1002 reports ERR_LOADCODEERROR and is returned unchanged.
        if (GameEngine.Tokens.getCode(source) != 1002) {
            Run.setError(R.string.ERR_LOADCODEERROR);
            return source;
        }
        buffer = ItemList.remove(source, 0, '\t');    // remove identifier
        setText(ItemList.extract(buffer, 0, '\t'));

        buffer = ItemList.remove(buffer, 0, '\t');
        return buffer;
    }
}
