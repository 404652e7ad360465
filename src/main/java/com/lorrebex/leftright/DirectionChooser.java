/*
 * Picks random direction names from a set chosen by level and counts correct guesses in a row. The
 * current direction and the streak are static, so every instance shares them, and reset clears
 * both between games. Level 2 adds CENTER, level 3 adds CENTER, TOP and BOTTOM, and level 5 adds
 * TOP and BOTTOM.
 */
package com.lorrebex.leftright;

import java.util.Random;

public class DirectionChooser {
	String[] directions;
	static String currentDirection;
	static int streak = 0;

	public DirectionChooser (){

			directions = new String[] {"RIGHT","LEFT"};

	}

	public static void reset(){
		currentDirection = "";
		streak=0;
	}

	public DirectionChooser (int level){

		if (level == 2) {
			directions = new String[] {"RIGHT","LEFT","CENTER"};
		}
		if (level == 3) {
			directions = new String[] {"RIGHT","LEFT","CENTER","TOP","BOTTOM"};
		}
		if (level == 5) {
			directions = new String[] {"RIGHT","LEFT","TOP","BOTTOM"};
		}

	}

	public Boolean checkGuess(String userGuess){
		Boolean decision = false;
		// The match is case-insensitive. A correct guess raises the streak and draws the next
		// direction, while a wrong guess changes neither.
		if (userGuess.equalsIgnoreCase(currentDirection)){
			streak++;
			pickRandomDirection();
			decision = true;
		}
		return decision;
	}

	public String nextDirection () {
		pickRandomDirection();
		return currentDirection;

	}

	public void pickRandomDirection () {
		Random random = new Random();
		currentDirection = directions[random.nextInt(directions.length)];
	}

	public String getStreakString () {
		String streakString = streak + "";
		return streakString;
	}

	public String getCurrentDirection () {
		return currentDirection;
	}
}
