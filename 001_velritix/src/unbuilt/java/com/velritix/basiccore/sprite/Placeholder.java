/*
 * Empty final class with a public no-argument constructor and no state.
 */
package com.velritix.basiccore.sprite;

public final class Placeholder {
	public Placeholder() {
	}
}
