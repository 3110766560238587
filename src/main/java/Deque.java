/**
 * Circular doubly linked list around a sentinel head. An empty deque has head.next and head.previous
 * both pointing at head. The single cursor field supports one walk at a time.
 */
final class Deque {

    //////////////////////
    // FIELDS
    //////////////////////
    static int insertCount;
    static int emptyCheckCount;
    static int relinkCount;
    static int popFirstCount;
    static int isBlockedCount;
    static int transferCount;
    static int popLastCount;
    static int clearCount;
    static int removeLastCount;
    static int insertAfterCount;
    Node head = new Node();
    static int advanceCount;
    static int sizeCount;
    private Node cursor;
    static int takeCount;
    static GraphicsHelper lookup = new GraphicsHelper();
    public Deque() {
        try {
            // The self-links make the sentinel its own neighbour, so inserts and splices can write
            // next and prev without null checks.
            this.head.next = this.head;
            this.head.previous = this.head;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("qw.<init>(" + ')'));
        }
    }

    /**
     * Moves the nodes from {@code node} through the last one to the end of {@code other}.
     */
    private final void relinkAfter(final byte unused, final Node node, final Deque other) {
        try {
            Deque.relinkCount++;
            // The old last node is saved before head.previous moves, because it becomes the last
            // node spliced into other.
            final Node headNext = this.head.previous;
            this.head.previous = node.previous;
            this.head.previous.next = this.head;

            if (unused < 35) {
                this.popFirst(false);
            }
            // When node is head the deque was empty, and the two writes above left it unchanged.
            // Nothing is spliced, so other may be null only in that case.
            if (node == head) {
                return;
            }

            // The detached run from headNext to node keeps its inner links and goes between
            // other's old last node and other.head.
            node.previous = other.head.previous;
            node.previous.next = node;
            headNext.next = other.head;
            other.head.previous = headNext;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("qw.A(" + unused + ',' + (node != null ? "{...}" : "null") + ',' + (other != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Returns the last node without unlinking it and aims the cursor at its predecessor, for a
     * backward walk with takeCursor. Gives null and clears the cursor on an empty deque.
     */
    final Node popFirst(final boolean advance) {
        try {
            if (advance) {
                this.transferLast(null, -45);
            }
            Deque.advanceCount++;
            final Node firstNode = this.head.previous;
            if (this.head == firstNode) {
                this.cursor = null;
                return null;
            }
            this.cursor = firstNode.previous;
            return firstNode;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("qw.K(" + advance + ')'));
        }
    }

    /**
     * Returns the first node without unlinking it and aims the cursor at the node after it, for a
     * forward walk with advanceCursor. Gives null and clears the cursor on an empty deque.
     */
    final Node popLast(final byte unused) {
        try {
            Deque.popLastCount++;
            final Node lastNode = this.head.next;

            if (lastNode == this.head) {
                this.cursor = null;
                return null;
            }

            if (unused != -86) {
                Deque.entries = null;
            }

            this.cursor = lastNode.next;
            return lastNode;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("qw.C(" + unused + ')'));
        }
    }

    static final boolean isBlocked(final int posY, final int posX, final byte unused) {
        try {
            Deque.isBlockedCount++;
            if (!Bounds.inRange(2048, posY, posX)) {
                // Positions that fail Bounds.inRange with 2048 count as not blocked.
                return false;
            }

            // unused must be at most -57 or at least 57; otherwise -unused / 57 is zero and the
            // division throws ArithmeticException.
            final int check = 93 / (-unused / 57);

            final boolean mixResult = ControlState.checkFlags((byte) 0, posX, posY);
            // Same as (posX & 0xb000) != 0.
            final boolean notBits = ~(0xb000 & posX) != -1;
            final boolean hasFlagBitsCheck = GameStateHelper.hasFlagBits(posY, posX, (byte) -2);
            if (mixResult | notBits | hasFlagBitsCheck) {
                return true;
            }

            final boolean altCheck1 = (55 & posY) == 0; // 55 = 0b00110111 - checks that bits 0,1,2,4, and 5 are unset
            final boolean isMaskedResult = EntryCache.isMasked(posX, posY, (byte) 104);
            final boolean checkResult = BitFlags2.hasFlagBits(posX, posY, (byte) -95);
            return (altCheck1 & (isMaskedResult | checkResult));
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("qw.I(" + posY + ',' + posX + ',' + unused + ')'));
        }
    }

    /**
     * Returns the cursor node and moves the cursor to its next. Reaching the sentinel ends the
     * walk with null, and the cursor must have been set by popLast beforehand.
     */
    final Node advanceCursor(final int disposition) {
        try {
            if (disposition >= -11) {
                this.advanceCursor(97);
            }
            Deque.popFirstCount++;
            final Node current = this.cursor;
            if (current == this.head) {
                this.cursor = null;
                return null;
            }
            this.cursor = current.next;
            return current;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("qw.N(" + disposition + ')'));
        }
    }

    /**
     * Splices every node, first through last, onto the end of other. other must be non-null
     * unless this deque is empty.
     */
    final void transferLast(final Deque other, final int unused) {
        try {
            this.relinkAfter((byte) 108, this.head.next, other);
            Deque.transferCount++;
            if (unused == 0) {
                return;
            }
            Deque.pending = null;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("qw.M(" + (other != null ? "{...}" : "null") + ',' + unused + ')'));
        }
    }

    /**
     * Resets static fields.
     *
     * @param unused
     */
    public static void reset(final byte unused) {
        try {
            if (unused >= -80) {
                return;
            }
            Deque.lookup = null;
            Deque.pending = null;
            Deque.entries = null;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("qw.H(" + unused + ')'));
        }
    }

    /**
     * The menu's cancel row, which FrameQueue.processQueue puts first (lowest) each tick; its
     * action type 1005 is one that Resampler.handleMenuAction leaves alone, so choosing it only
     * closes the menu.
     */
    static SceneObject4 pending = new SceneObject4(MenuText.cancelText.get(LanguageConfig.languageId, (byte) 0), "", -1, 1005, -1, 0L, 0, 0, true, false, 0L, true);
    static SceneEntity[] entries = new SceneEntity[2048];
    /**
     * Counts nodes from the front up to the sentinel, which is not counted. With
     * client.reentryFlag at zero an empty deque gives 0.
     */
    final int size(final int unused) {
        final int bf1 = client.reentryFlag;
        try {
            Deque.sizeCount++;
            int count = 0;
            if (unused > 0) {
                this.cursor = null;
            }
            Node node = this.head.next;
            for (boolean continueLooping = bf1 == 0; ; continueLooping = true) {
                if (continueLooping && this.head == node) {
                    return count;
                }
                node = node.next;
                count++;
            }
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("qw.B(" + unused + ')'));
        }
    }

    /**
     * Backward counterpart of advanceCursor: it returns the cursor node and moves the cursor to its
     * previous.
     */
    final Node takeCursor(final int unused) {
        try {
            Deque.takeCount++;
            final Node current = this.cursor;
            if (this.head == current) {
                this.cursor = null;
                return null;
            }
            this.cursor = current.previous;
            // unused from -52 to 22 makes the divisor zero and throws ArithmeticException.
            final int check = -83 % ((-15 - unused) / 38);
            return current;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("qw.E(" + unused + ')'));
        }
    }

    /**
     * Pushes node at the front, just after the sentinel.
     */
    final void insertBefore(final int unused, final Node node) {
        try {
            // A node still linked elsewhere is unlinked first, so it sits in one list at a time.
            if (node.next != null) {
                node.unlink((byte) 109);
            }
            if (unused != -1) {
                this.advanceCursor(29);
            }
            Deque.insertCount++;
            // The node's own links are set first so the two writes below reach its neighbours
            // through them.
            node.previous = this.head;
            node.next = this.head.next;
            node.previous.next = node;
            node.next.previous = node;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("qw.F(" + unused + ',' + (node != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Unlinks and returns the first node, or null when the deque is empty.
     */
    final Node removeLast(final byte unused) {
        try {
            Deque.removeLastCount++;
            if (unused <= -54) {
                Node node = this.head.next;
                if (this.head == node) {
                    return null;
                }
                node.unlink((byte) 83);
                return node;
            }

            this.insertAfter(null, 38);
            final Node node = this.head.next;
            if (this.head == node) {
                return null;
            } else {
                node.unlink((byte) 83);
                return node;
            }
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("qw.J(" + unused + ')'));
        }
    }

    final boolean isEmpty(final int unused) {
        try {
            // unused from 7 to 103 makes the divisor zero and throws ArithmeticException.
            final int check = -35 / ((55 - unused) / 49);
            Deque.emptyCheckCount++;
            if (this.head != this.head.previous) {
                return false;
            }
            return true;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("qw.D(" + unused + ')'));
        }
    }

    /**
     * Appends node at the end, just before the sentinel.
     */
    final void insertAfter(final Node node, final int unused) {
        try {
            Deque.insertAfterCount++;
            if (node.next != null) {
                node.unlink((byte) 123);
            }
            node.previous = this.head.previous;
            node.next = this.head;
            // unused from 11 to 97 makes the divisor zero. The throw comes after node's own links
            // are set but before its neighbours point at it.
            final int check = -56 % ((54 - unused) / 44);
            node.previous.next = node;
            node.next.previous = node;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("qw.L(" + (node != null ? "{...}" : "null") + ',' + unused + ')'));
        }
    }

    final void clearAll(final int unused) {
        final int bf1 = client.reentryFlag;
        try {
            // The loop ends only because each unlink takes head.next out of the list. A nonzero
            // bf1 stops it after one node.
            for (Node node = this.head.next; this.head != node; node = this.head.next) {
                node.unlink((byte) 71);
                if (bf1 != 0) {
                    break;
                }
            }

            Deque.clearCount++;
            if (unused != 20134) {
                Deque.pending = null;
            }
            // The cursor is dropped because it may refer to a node just removed.
            this.cursor = null;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("qw.G(" + unused + ')'));
        }
    }

}
