/*
 * Plain holder for four int values, stepNumber, stepMiles, stepCalorie and stepTime, with
 * accessors and a toString; nothing is converted or checked.
 */
package com.lanriren.band.sqlite;

public  class StepData{
       private int stepNumber;
       private int stepMiles;
       private int stepCalorie;
       private int stepTime;

	public int getStepTime() {
		return stepTime;
	}

	public void setStepTime(int stepTime) {
		this.stepTime = stepTime;
	}

	public int getStepNumber() {
		return stepNumber;
	}

	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}

	public int getStepMiles() {
		return stepMiles;
	}

	public void setStepMiles(int stepMiles) {
		this.stepMiles = stepMiles;
	}

	public int getStepCalorie() {
		return stepCalorie;
	}

	public void setStepCalorie(int stepCalorie) {
		this.stepCalorie = stepCalorie;
	}

	@Override
	public String toString() {
		// Prints all four fields on one line, e.g. StepData{stepNumber=1200, stepMiles=900,
		// stepCalorie=45, stepTime=30}.
		return "StepData{" +
				"stepNumber=" + stepNumber +
				", stepMiles=" + stepMiles +
				", stepCalorie=" + stepCalorie +
				", stepTime=" + stepTime +
				'}';
	}
}
