/*
 * Running integer total that starts at zero and grows by each addScore amount.
 */
package com.alnorel.happybirthdayqoutes;

public class Score {
	public int score = 0;

	Score() {
	}

	public int getScore() {
		return score;
	}
	public void addScore(int x) {
		score = score + x;
	}

}
