/*
 * Turns one packet's two direction and magnitude pairs into a single a, b or none event, fired on
 * every call to handle. handle clears a direction whose magnitude is 0 and stores both signed
 * values in the shared event. detemin_vectype then picks vec_type and val_this, and afterDetemin
 * fires the result. Each axis keeps a ProfileVec with a count of accepted moves and tallies of
 * positive and negative moves. While one axis's count leads by TIMES, the other axis's moves are
 * not accepted, so the leading axis tends to keep winning. All of this state persists across
 * calls, so the outcome depends on packet order.
 */
package com.brinodex.vds.ball.handle;

import com.brinodex.uppersoft.vds.core.aspect.base.VLog;

import java.beans.PropertyChangeSupport;

class VecHandler {
	/**
	 * Bit flags: vec_aim is their OR, from 0 for no axis to 3 for both.
	 */
	private static final int AIM_A = 1, AIM_B = 2;
	private static final int TIMES = 2;

	/**
	 * Idle packets are counted until there are more than this many, so the sixth one resets both
	 * profiles.
	 */
	private static final int RESETTIMES = 5;

	/**
	 * Used only when both axes move and neither profile dominates: an axis wins only if its
	 * magnitude is more than twice the other's.
	 */
	private static final double Factor = 2.0;

	private int val_this = 0;

	private VecAction vec_type = VecAction.NONE;

	private int idle_count = 0;

	private ProfileVec pva;
	private ProfileVec pvb;

	private int vec_aim = 0;
	private PropertyChangeSupport pcs;

	/**
	 * Static, so every VecHandler shares this one event object, which useBallActionEvent hands
	 * out.
	 */
	static BallActionEvent bae = new BallActionEvent();

	private static VLog echo = new VLog();

	public static void main(String[] args) {
		VecAction.A.logln();
	}

	/*
	 * Criterion of context judgment:
	 * 
	 * huge.getVecTimes() >= little.getVecTimes() + TIMES
	 */
	static boolean context_judge(ProfileVec huge, ProfileVec little) {
		// With TIMES 2, counts of 3 and 1 give true, but 2 and 1 give false.
		return context_compare(huge, little, TIMES);
	}

	static boolean context_compare(ProfileVec huge, ProfileVec little, int times) {
		if (huge.getVecTimes() >= little.getVecTimes() + times) {
			return true;
		}
		return false;
	}

	static boolean context_compare(ProfileVec huge, ProfileVec little) {
		// A zero margin means true whenever huge's count is at least little's, ties included.
		return context_compare(huge, little, 0);
	}

	VecHandler(PropertyChangeSupport pcs) {
		this.pcs = pcs;

		pva = new ProfileVec();
		pvb = new ProfileVec();
		echo.on = false;
	}

	void handle(final int a_vec, final int a_val, final int b_vec, final int b_val) {
		/*
		 * A vector without value is treated as no vector.
		 */
		int a_vec_mend = a_vec;
		int b_vec_mend = b_vec;
		if (a_val == 0)
			a_vec_mend = 0;
		if (b_val == 0)
			b_vec_mend = 0;

		// getSignOf indexes values(), so the codes must be 0..2. A direction whose magnitude was 0
		// arrives here as 0, which is NONE.
		Sign a_way = Sign.getSignOf(a_vec_mend);
		Sign b_way = Sign.getSignOf(b_vec_mend);

		/*
		 * Check how many detection target
		 */
		check_aim(a_way, b_way);
		if (vec_aim != 0) {
			echo.logln(new StringBuilder("VecHandler >> ").append(a_vec_mend).append(" ").append(a_val).append(" ")
					.append(b_vec_mend).append(" ").append(b_val).toString());
		} else
			echo.logln("VecHandler >> all 0");

		// Set before any decision, so even a none event carries both signed values, for example
		// NEGATIVE with 5 gives -5.
		bae.a = a_way.getValue(a_val);
		bae.b = b_way.getValue(b_val);

		detemin_vectype(a_way, a_val, b_way, b_val);

		afterDetemin();
	}

	private boolean hasWay(Sign vec) {
		if (vec == Sign.POSITIVE || vec == Sign.NEGATIVE)
			return true;
		return false;
	}

	/**
	 * Sets bit AIM_A when a has a direction and bit AIM_B when b has a
	 * direction.
	 */
	private int check_aim(Sign a_vec, Sign b_vec) {
		vec_aim = 0;

		if (hasWay(a_vec)) {
			vec_aim = vec_aim | AIM_A;
		}

		if (hasWay(b_vec)) {
			vec_aim = vec_aim | AIM_B;
		}

		return vec_aim;
	}

	/*
	 * after check_aim, accept a param in [0,3]
	 */
	private void echoVec(int v) {
		echo.logln(new StringBuilder("Current Satus >> [").append(v).append("] a (").append(pva.getVecTimes())
				.append(")  ").append("b (").append(pvb.getVecTimes()).append(")").toString());
	}

	private void detemin_vectype(final Sign a_vec, final int a_val, final Sign b_vec, final int b_val) {
		if (a_val < 0 || b_val < 0) {
			System.err.println("VecHandler >> a_val < 0 || b_val < 0");
			return;
		}
		// Cleared first, so a packet that decides nothing ends in a none event.
		vec_type = VecAction.NONE;

		switch (vec_aim) {
		case AIM_A:/* only a */
			echoVec(1);
			// If b's count is at least 2 ahead, a's move is dropped and b's profile decays. a is
			// applied only when its count is at least b's, so with counts a 1 and b 2 nothing
			// changes.
			if (context_judge(pvb, pva)) {
				pvb.decreaseCount();
			} else {
				if (context_compare(pva, pvb)) {
					determinVec(a_val, a_vec, pva, VecAction.A);
				}
			}
			break;

		case AIM_B:/* only b */
			echoVec(2);
			if (context_judge(pva, pvb)) {
				pva.decreaseCount();
			} else {
				if (context_compare(pvb, pva)) {
					determinVec(b_val, b_vec, pvb, VecAction.B);
				}
			}
			break;

		case AIM_B | AIM_A:/* fetch out the bigger one reference value. */
			echoVec(3);

			// Both axes moved: a profile leading by TIMES takes the packet through its own
			// direction tallies, and b is checked first.
			if (context_judge(pvb, pva) && b_val >= 1) {
				determinVec(b_val, b_vec, pvb, VecAction.B);
				break;
			} else {
				if (context_judge(pva, pvb) && a_val >= 1) {
					determinVec(a_val, a_vec, pva, VecAction.A);
					break;
				}
			}

			// With no dominant profile, both decay, and the magnitude ratio alone decides: a 7 and
			// b 3 gives A (7 > 6), while a 5 and b 3, or equal magnitudes, give none.
			pva.decreaseCount();
			pvb.decreaseCount();

			if (a_val > b_val) {
				if (a_val > b_val * Factor) {
					val_this = a_vec.getValue(a_val);
					vec_type = VecAction.A;
					echo.logln("Compare Result >> A");
				}

			} else if (b_val > a_val * Factor) {
				val_this = b_vec.getValue(b_val);
				vec_type = VecAction.B;
				echo.logln("Compare Result >> B");
			}

			break;

		default:
			pva.decreaseCount();
			pvb.decreaseCount();

			// idle_count counts all idle packets, not only consecutive ones, since nothing else clears
			// it. Every sixth idle packet resets both profiles.
			idle_count++;
			if (idle_count > RESETTIMES) {
				pva.resetCount();
				pvb.resetCount();
				idle_count = 0;
			}
		}
	}

	private void determinVec(final int value, final Sign way, final ProfileVec pv, final VecAction type) {
		// determin refuses a move whose opposite-direction tally leads by 2 or more, and then
		// vec_type stays NONE.
		if (pv.determin(way, value)) {
			val_this = way.getValue(value);
			vec_type = type;
			echo.logln(new StringBuilder("DETERMIN RESULT >> ").append(type.toString()).toString());
		}
	}

	/*
	 * strengthenAValue -6-0+6
	 */
	private void strengthenAValue() {
		// Magnitudes beyond 6 move further out by 6, so 8 becomes 14 and -7 becomes -13, while
		// -6..6 stays unchanged.
		if (val_this > 6) {
			val_this += 6;
		} else if (val_this < -6) {
			val_this -= 6;
		}
	}

	/*
	 * strengthenBValue -4 -2 0 2 4
	 */
	private void strengthenBValue() {
		// Same as the a version with step 4, so 5 becomes 9.
		if (val_this > 4) {
			val_this += 4;
		} else if (val_this < -4) {
			val_this -= 4;
		}
	}

	private void afterDetemin() {
		String msg = "ball: ";

		// The old value is null, so PropertyChangeSupport fires even though the same object is
		// passed each time. The none branch keeps the previous offset.
		switch (vec_type) {
		case A:
			msg += "a";
			msg += ", val: " + val_this;
			prompt(msg);
			bae.vec = BallActionEvent.VEC_A;
			bae.offset = val_this;
			pcs.firePropertyChange(BallActionEvent.NAME, null, bae);
			break;
		case B:
			msg += "b";
			msg += ", val: " + val_this;
			prompt(msg);
			bae.vec = BallActionEvent.VEC_B;
			bae.offset = val_this;
			pcs.firePropertyChange(BallActionEvent.NAME, null, bae);
			break;
		default:
			msg += " none";
			bae.vec = BallActionEvent.VEC_NONE;
			pcs.firePropertyChange(BallActionEvent.NAME, null, bae);
		}
	}

	public BallActionEvent useBallActionEvent() {
		return bae;
	}

	private void prompt(@SuppressWarnings("unused") String msg) {
	}

	/**
	 * Per-axis state: vec_times counts accepted moves, and positive and negative tally directions.
	 * Every decrement stops at 0.
	 */
	static class ProfileVec {
		private int vec_times = 0;
		private int positive;
		private int negative;

		private boolean shouldApplyVec(@SuppressWarnings("unused") int value) {
			return true;
		}

		boolean determin(Sign way, int value) {
			boolean way_ok = check_way(way);
			if (way_ok) {
				simpleIncreaseCount();
				if (shouldApplyVec(value))
					return true;
			}
			return false;
		}

		private boolean check_way(Sign way) {
			echo.logln("check_way: ");
			if (way == Sign.POSITIVE) {
				// The opposite tally must lead by less than 2 before a reversal is accepted. With
				// negative 3 and positive 0, two positive moves are rejected, dropping negative to
				// 2 and then 1, and the third is accepted.
				if (negative >= positive + 2) {
					echo.logln(" - ");
					decreaseNegative();
					return false;
				} else {
					positive++;
					return true;
				}
			} else if (way == Sign.NEGATIVE) {
				if (positive >= negative + 2) {
					echo.logln(" + ");
					decreasePositive();
					return false;
				} else {
					negative++;
					return true;
				}
			}
			// NONE is never accepted.
			return false;
		}

		private void simpleIncreaseCount() {
			vec_times++;
		}

		void decreaseCount() {
			vec_times--;
			// Once the count reaches 0, everything resets, so the tally decrements that follow
			// change nothing.
			if (vec_times <= 0) {
				resetCount();
			}
			decreasePositive();
			decreaseNegative();
		}

		void decreasePositive() {
			positive--;
			if (positive < 0)
				positive = 0;
		}

		void decreaseNegative() {
			negative--;
			if (negative < 0)
				negative = 0;
		}

		void resetCount() {
			vec_times = 0;
			positive = 0;
			negative = 0;
		}

		int getVecTimes() {
			return vec_times;
		}
	}

	enum Sign {
		NONE(0),
		NEGATIVE(1),
		POSITIVE(2);

		private int code;

		Sign(int c) {
			code = c;
		}

		public static Sign getSignOf(int i) {
			return values()[i];
		}

		public int getValue(int value) {
			switch (this) {
			case NEGATIVE:
				return -value;
			case POSITIVE:
				return value;
			default:
				return 0;
			}
		}

		/**
		 * Swaps codes 1 and 2 and returns any other code unchanged.
		 */
		public static int reverse(int a_vec) {
			if (a_vec == NEGATIVE.code) {
				a_vec = POSITIVE.code;
			} else if (a_vec == POSITIVE.code) {
				a_vec = NEGATIVE.code;
			}
			return a_vec;
		}

		public static int validate(final int v) {
			// For example -1 or 3 becomes 0, meaning no direction.
			if (v >= 0 && v <= 2)
				return v;
			return 0;
		}
	}

	enum VecAction {
		NONE(0),
		A(1),
		B(2);

		private int code;

		VecAction(int c) {
			code = c;
		}

		/**
		 * Indexes values(), so i must be 0..2.
		 */
		public static VecAction getValue(int i) {
			return values()[i];
		}

		public void logln() {
			if (this != NONE)
				System.out.println(toString());
		}

		@Override
		public String toString() {
			switch (this) {
			case A:
				return "A";
			case B:
				return "B";
			default:
				return "NONE";
			}
		}
	}
}
