/**
 * The player's variables as the definitions read them: varps (whole values) and varbits (bit
 * fields of a varp). SettingsTable is the one store; the definitions' transform and condition
 * checks read it through these names.
 */
interface VarProvider {

	/** The value of varp index; threshold is the caller's guard (above 23). */
	int getValue(int index, int threshold);

	/** The value of varbit slot; index is only a guard. */
	int getBits(int index, int slot);

	/** getValue under the name ModelDefinition calls it: varp, then the guard. */
	default int getVarp(int varp, int guard) {
		return getValue(varp, guard);
	}

	/** getBits under the name ModelDefinition calls it: the guard, then the varbit. */
	default int getVarbit(int guard, int varbit) {
		// The arguments pass through in the same order, so getBits receives the guard as index and
		// the varbit as slot.
		return getBits(guard, varbit);
	}

	/** The varbit's value, for SceneObjectDef's conditions: varbit, then the guard. */
	default int getVarbitValue(int varbit, int guard) {
		// This passes 0 in place of the guard, so the caller's guard never reaches getBits; only
		// the varbit is forwarded as the slot.
		return getBits(0, varbit);
	}

	/** The varp's value, for SceneObjectDef's conditions: the guard, then the varp. */
	default int getVarpValue(int guard, int varp) {
		// This passes the fixed 110, which is above 23, as the threshold, so the caller's guard is
		// not forwarded; only the varp reaches getValue.
		return getValue(varp, 110);
	}
}
