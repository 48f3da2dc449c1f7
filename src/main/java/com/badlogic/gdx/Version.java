/*
 * Holds the library version string in a public, mutable static field.
 */
package com.badlogic.gdx;

public class Version {
    public static String VERSION = "0.9.4";
}
