/**
 * Adds the right-click options of the players and npcs under the pointer, for
 * TerrainShadeRenderer.addHoverMenuOptions, as it adds those of ground items and locations itself:
 * each option is an entry whose action code Resampler.handleMenuAction carries out on the player
 * (Deque.entries) or npc (StateManager.stateCache) whose index the entry holds, and an npc also gets
 * its examine entry.
 * <p>
 * The players' options are the eight slots the game server sets (ObjectUtil.names, with a priority
 * flag each in DelayTimer.flagArray and a cursor in SoftRenderer.groveIds; StateFlag.resetState
 * clears them), an npc's the five of its definition (NpcType.options). Which action code each slot
 * takes is not in the first commit: the slots take the codes of the player and npc actions that
 * Resampler.handleMenuAction holds in ascending order (PLAYER_CODES, NPC_CODES), an order of the
 * project's own. A player option without its priority flag goes in with its code plus 2000, the
 * offset handleMenuAction folds back.
 */
final class NpcMenuBuilder {

	/** The action code of each player option slot (the project's own order). */
	private static final int[] PLAYER_CODES = { 2, 5, 15, 21, 44, 46, 47, 48 };
	/** The action code of each npc option slot (the project's own order). */
	private static final int[] NPC_CODES = { 20, 22, 45, 50, 58 };
	/** The action code of an npc's examine entry (handleMenuAction sends the definition id). */
	private static final int NPC_EXAMINE = 1009;

	/**
	 * No instances; every method is static.
	 */
	private NpcMenuBuilder() {
	}

	/**
	 * Adds the server-set options for player, last slot first as the item and location options go.
	 * otherPlane marks entries of a player on another plane than the local player's; the guard is
	 * the caller's.
	 */
	static final void addOptions(SceneEntity player, int guard, boolean otherPlane) {
		// Nothing is added until the server has set the option names and the player has a display
		// name.
		String[] options = ObjectUtil.names;
		if (options == null || player.displayName == null) {
			return;
		}
		// The white colour tag makes the player's name show white; npc names use yellow below.
		String target = "<col=ffffff>" + player.displayName;
		for (int slot = options.length - 1; slot >= 0; slot--) {
			// Empty slots and slots past the eight codes are skipped, so a longer names array
			// still adds at most eight entries.
			if (options[slot] == null || slot >= PLAYER_CODES.length) {
				continue;
			}
			int code = PLAYER_CODES[slot];
			// Without its priority flag, or with no flag array at all, the code goes up by 2000:
			// slot 0 then goes in as 2002 instead of 2.
			if (DelayTimer.flagArray == null || !DelayTimer.flagArray[slot]) {
				code += 2000;
			}
			// Slots beyond the cursor table fall back to cursor -1.
			int cursor = slot < SoftRenderer.groveIds.length ? SoftRenderer.groveIds[slot] : -1;
			NodeQueue.addMenuEntry(-1, true, options[slot], player.index, code, 0, target, 0L, false, 0, -1,
					cursor, otherPlane);
		}
	}

	/**
	 * Adds the options of npc's definition (the one its variable turns it into, if any) and its
	 * examine entry; an npc whose definition resolves to none gets no entries. otherPlane is as for
	 * addOptions; the flag is the caller's.
	 */
	static final void addNpcOptions(RenderState3 npc, boolean flag, boolean otherPlane) {
		NpcType definition = npc.model;
		if (definition == null) {
			return;
		}
		// An npc with transforms shows the options of the definition its variable picks; a null
		// result means no entries at all, not the base definition's options.
		if (definition.transforms != null) {
			definition = definition.transform(BitFlags2.mediaCache, -1);
			if (definition == null) {
				return;
			}
		}
		String target = "<col=ffff00>" + definition.name;
		// Slots map to NPC_CODES by position, so slot 1 goes in as code 22 and handleMenuAction
		// sends it as that action's packet.
		for (int slot = NPC_CODES.length - 1; slot >= 0; slot--) {
			// Only the first five definition options can appear; a shorter options array or a null
			// entry just leaves that slot out.
			if (slot < definition.options.length && definition.options[slot] != null) {
				NodeQueue.addMenuEntry(-1, true, definition.options[slot], npc.index, NPC_CODES[slot], 0, target,
						0L, false, 0, -1, DefaultCursor.id, otherPlane);
			}
		}
		// Examine is added whenever the definition resolves, with its text in the current language
		// and its own cursor.
		NodeQueue.addMenuEntry(-1, true, MenuText.examineText.get(LanguageConfig.languageId, (byte) 83), npc.index,
				NPC_EXAMINE, 0, target, 0L, false, 0, -1, ExamineCursor.id, otherPlane);
	}

	/**
	 * Adds the options of mobile, a player or an npc, as the scene pass adds them: the pointer is on
	 * its box in the column of mobile icons TextureLoader3.drawSlot records (Dialog.itemCache), and
	 * client.processComponents hands it on. The flag is the caller's.
	 */
	static final void addMobileOptions(Mobile mobile, boolean flag) {
		// Worked out once against the local player's plane and used for either kind of mobile.
		boolean otherPlane = mobile.plane != PlayerState.localPlayer.plane;
		// A mobile that is neither a player nor an npc gets no entries.
		if (mobile instanceof SceneEntity) {
			addOptions((SceneEntity) mobile, -71, otherPlane);
		} else if (mobile instanceof RenderState3) {
			addNpcOptions((RenderState3) mobile, false, otherPlane);
		}
	}
}
