package com.alnorel.happybirthdayqoutes;

public class Stoe_v {
	public int score = 0;

	Stoe_v() {
	}

	public int getScore() {
		return score;
	}
	/**
	 * A negative x lowers the total; sums past the int range wrap around.
	 */
	public void addScore(int x) {
		score = score + x;
	}

}
