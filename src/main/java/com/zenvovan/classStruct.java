/*
 * Plain records with public fields and no behaviour: HabitLog mirrors one UsingHabit row as
 * DataBaseHelper writes it, and Name_with_Count pairs a label with a count.
 */
package com.zenvovan;

/**
 * The records that the screens and the service pass around.
 */
public class classStruct {
	/** One screen use: a row of the UsingHabit table. */
	public static class HabitLog {
		public int id;
		public String habitStatusOn;
		/**
		 * Milliseconds since the epoch; Get_UsingHabit_ByDate compares this against local-day
		 * bounds.
		 */
		public long habitDateTimeOn;
		public String habitStatusOff;
		public long habitDateTimeOff;
		public int touchCount;
		public int moveCount;
		/**
		 * Null when no category has been chosen, and stored as SQL NULL.
		 */
		public String what_I_Do;
	}

	/** One slice of a pie: a name and how many rows have it. */
	public static class Name_with_Count {
		public String name;
		public int count;
	}
}
