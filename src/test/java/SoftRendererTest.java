/*
 * Dispatches AWT events to a canvas that has a mouse from createRenderer attached, and calls
 * update between groups of events. The getters only show what the last update took over from the
 * AWT side.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import org.junit.jupiter.api.Test;

/**
 * The mouse as the client makes it on its canvas: what the AWT thread records reaches the game
 * only through update, and a detached mouse hears nothing more.
 */
class SoftRendererTest {
    @Test
    void handsTheRecordedPointerButtonsAndEventsOverOnUpdate() {
        Canvas canvas = new Canvas();
        Acceptor mouse = BlendTable.createRenderer((byte) -127, canvas, true);
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0L, 0, 10, 20, 0, false));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON1_DOWN_MASK,
                11, 21, 1, false, MouseEvent.BUTTON1));
        // No update has run yet, so the pointer reads -1 even though a move and a press have been
        // dispatched.
        assertEquals(-1, mouse.getX(0));
        assertFalse(mouse.accepts(30));

        mouse.update(0);
        assertEquals(11, mouse.getX(0));
        assertEquals(21, mouse.getY((byte) 0));
        assertTrue(mouse.isDown(0));
        assertFalse(mouse.hasRoom(0));
        assertTrue(mouse.accepts(30));
        // Entries come out in the order their events arrived, and null once none are left.
        assertEquals(SoftRenderer.MOVE, mouse.getEntry(0).getButton((byte) -29));
        assertEquals(SoftRenderer.PRESS_LEFT, mouse.getEntry(0).getButton((byte) -29));
        assertNull(mouse.getEntry(0));

        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0L, 0, 11, 21, 1, false,
                MouseEvent.BUTTON1));
        canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0L, 0, 11, 21, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 2));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_EXITED, 0L, 0, 11, 21, 0, false));
        mouse.update(0);
        assertFalse(mouse.isDown(0));
        // The exit event leaves the pointer at -1.
        assertEquals(-1, mouse.getX(0));
        EntryData wheel = mouse.getEntry(0);
        assertEquals(SoftRenderer.WHEEL, wheel.getButton((byte) -29));
        // Rotation 2 is the MouseWheelEvent's last argument, its wheel rotation; the 3 before it
        // is the scroll amount.
        assertEquals(2, wheel.getWheelRotation(-122));
        assertNotNull(mouse.getEntry(0));

        mouse.detach((byte) -103);
        // After detach this move at (50, 60) reaches nothing, so the next update has no pointer
        // and no entry.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0L, 0, 50, 60, 0, false));
        mouse.update(0);
        assertEquals(-1, mouse.getX(0));
        assertNull(mouse.getEntry(0));
    }
}
