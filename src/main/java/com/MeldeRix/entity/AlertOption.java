package com.MeldeRix.entity;

/** Alarm options: ckwurao 1 is do not disturb, ckVioce 1 plays the alarm sound. */
public class AlertOption {
	public int ckwurao, ckVioce;
}
