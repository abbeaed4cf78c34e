/*
 * A 1008-typed value holding a column and a chain of int pairs, which it converts to and from
 * compact text.
 */
package com.velritix.basiccore;

public class PositionNode extends StringValue2 {
	private int column;
	private GraphicsView2 pairs;

	PositionNode() {
		super(1008, true);
		this.column = 0;
		this.pairs = null;
	}

	PositionNode(int column) {
		super(1008, true);
		this.column = column;
		this.pairs = null;
	}

	public int reset() {
		return column;
	}

	public GraphicsView2 getText() {
		// Each call replaces the pairs chain with a new, empty node.
		return pairs = new GraphicsView2();
	}

	public GraphicsView2 getPairs() {
		return pairs;
	}

	/**
	 * Each value is cast to a char, so column 12 with pairs (65,66) and (67,68) gives "12,ABCD".
	 */
	public String toCodeString() {
		String code = Integer.toString(column);

		if (pairs != null) {
			code += ",";
			for (GraphicsView2 next = pairs; next != null; next = next.getNext()) {
				code += (char) next.getFirst();
				code += (char) next.getSecond();
			}
		}

		return code;
	}

	public boolean setText(String code) {
		try {
			column = Integer.parseInt(ItemList.extract(code, 0,  ','));
		} catch (Exception e) {
			return false;
		}

		code = ItemList.extract(code, 1, ',');
		pairs = null;

		if (code.length() > 1) {
			GraphicsView2 cursor = pairs = new GraphicsView2();

			for (int ix = 0; ix < code.length(); ) {
				// Two characters are consumed per node, and a new node is linked only while text
				// remains.
				cursor.set(code.charAt(ix++), code.charAt(ix++));
				if (ix < code.length()) {
					cursor = cursor.appendNext();
				}
			}
		}
		return true;
	}
}
