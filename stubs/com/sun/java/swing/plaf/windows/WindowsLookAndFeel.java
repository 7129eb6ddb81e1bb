/*
 * Stand-in for the JDK's Windows look and feel, which only Windows builds of the JDK hold.
 * jide-oss (the folder chooser of the import settings) tests the current look and feel with
 * "instanceof WindowsLookAndFeel" and fails with NoClassDefFoundError where the class is missing;
 * this empty class lets that test answer "no" on other systems. Nothing creates it.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLookAndFeel;

public abstract class WindowsLookAndFeel extends BasicLookAndFeel {

	private static final long serialVersionUID = 1L;
}
