/*
 * Adds nothing to AcPlain; its title, handed-extras list and back button come from there.
 */
package com.MeldeRix;

public class AcNativeSetting extends AcPlain {
}
