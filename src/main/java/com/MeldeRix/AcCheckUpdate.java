/*
 * Inherits AcPlain's screen: title, handed extras and back button.
 */
package com.MeldeRix;

public class AcCheckUpdate extends AcPlain {
}
