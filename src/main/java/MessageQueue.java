/**
 * Queues the script events of a whole interface at once: SessionSender.queueMessage gives every
 * component of an interface that has just been opened (ResourceCache6.createState,
 * SlotNotifier.notifySlot) the event 1.
 */
final class MessageQueue {

	private MessageQueue() {
	}

	/**
	 * For each component of components that holds a handler list for event (the lists numbered 1
	 * to 21 in the order ObjectDef's decoder reads them), queues a run of that list with the
	 * component as its owner on the general event queue (EventQueue.push), which the client drains
	 * each tick. guard is the caller's.
	 */
	static final void enqueue(int event, ObjectDef[] components, int guard) {
		// A null array queues nothing; null slots within it are skipped below.
		if (components == null) {
			return;
		}
		for (ObjectDef component : components) {
			if (component == null) {
				continue;
			}
			// An event outside 1 to 21 gets null from handlers, so nothing is queued for any
			// component.
			Object[] handlers = handlers(component, event);
			if (handlers == null) {
				continue;
			}
			// A new run for each component, so each handler list runs with its own owner.
			UiComponent run = new UiComponent();
			// The owner tells the handlers which component they run for.
			run.owner = component;
			// The run holds the component's own list array, not a copy.
			run.children = handlers;
			// Only pushed here; nothing runs until the client drains the queue.
			EventQueue.push(run);
		}
	}

	/** The handler list number event of component, or null where it has none. */
	private static Object[] handlers(ObjectDef component, int event) {
		// Event numbers follow the order the decoder reads the lists: 1 is firstHandlers and 21 is
		// twentyFirstHandlers.
		switch (event) {
		case 1:
			return component.firstHandlers;
		case 2:
			return component.secondHandlers;
		case 3:
			return component.thirdHandlers;
		case 4:
			return component.fourthHandlers;
		case 5:
			return component.fifthHandlers;
		case 6:
			return component.sixthHandlers;
		case 7:
			return component.seventhHandlers;
		case 8:
			return component.eighthHandlers;
		case 9:
			return component.ninthHandlers;
		case 10:
			return component.tenthHandlers;
		case 11:
			return component.eleventhHandlers;
		case 12:
			return component.twelfthHandlers;
		case 13:
			return component.thirteenthHandlers;
		case 14:
			return component.fourteenthHandlers;
		case 15:
			return component.fifteenthHandlers;
		case 16:
			return component.sixteenthHandlers;
		case 17:
			return component.seventeenthHandlers;
		case 18:
			return component.eighteenthHandlers;
		case 19:
			return component.nineteenthHandlers;
		case 20:
			return component.twentiethHandlers;
		case 21:
			return component.twentyFirstHandlers;
		default:
			// Zero, negative numbers and numbers above 21 have no list.
			return null;
		}
	}
}
