package com.gallara.rxlocal.reminder;

/**
 * How a reminder repeats. Passed between screens as a serializable extra.
 */
public enum RepeatType {
	ONCE,
	DAILY,
	WEEKLY,
	MONTHLY
}
