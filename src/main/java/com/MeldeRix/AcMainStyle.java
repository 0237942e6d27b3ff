package com.MeldeRix;

/** The main screen of theme 1. */
public class AcMainStyle extends AcMain {
}
