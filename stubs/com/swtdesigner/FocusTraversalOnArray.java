/*
 * Stand-in for the GUI designer's FocusTraversalOnArray helper, which no package registry serves.
 * A focus traversal policy over a fixed array of components: the first element is the first
 * component, next/previous cycle through the array and skip null, hidden or disabled entries.
 */
package com.swtdesigner;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

public class FocusTraversalOnArray extends FocusTraversalPolicy {

	private final Component[] components;

	public FocusTraversalOnArray(Component[] components) {
		this.components = components;
	}

	private Component cycle(Component from, int step) {
		int start = -1;
		for (int i = 0; i < components.length && start < 0; i++)
			if (components[i] == from)
				start = i;
		if (start < 0)
			start = step > 0 ? -1 : components.length;
		for (int n = 1; n <= components.length; n++) {
			Component c = components[Math.floorMod(start + step * n, components.length)];
			if (c != null && c.isVisible() && c.isEnabled())
				return c;
		}
		return null;
	}

	@Override
	public Component getComponentAfter(Container container, Component component) {
		return cycle(component, 1);
	}

	@Override
	public Component getComponentBefore(Container container, Component component) {
		return cycle(component, -1);
	}

	@Override
	public Component getFirstComponent(Container container) {
		return components[0];
	}

	@Override
	public Component getLastComponent(Container container) {
		return cycle(null, -1);
	}

	@Override
	public Component getDefaultComponent(Container container) {
		return cycle(null, 1);
	}
}
