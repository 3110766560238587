/*
 * The standalone start in a Frame and the applet start in a page both record the size and
 * revision, then share startLoop, which creates the platform and starts the loop thread. That
 * thread adds the canvas, runs initGame, then runs the due ticks and, unless paused, one frame,
 * until destroy sets stopping. A failure is reported, its code shown, and the loop ends without
 * shutdown. Shutdown runs once under a lock, from the loop's normal end or from destroy;
 * standalone, it also disposes of the window and exits. Volatile flags carry stop, pause, focus
 * and error between threads.
 */
import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The shell that client extends. It starts the program either as an applet in a page (client.init)
 * or standalone in its own Frame (client.main), creates the platform and the canvas, and runs the
 * program's loop on its own thread: client's start-up hook once, then 50 ticks a second and a frame
 * after each round of ticks, and the shutdown hooks at the end. Subclasses supply the hooks.
 */
abstract class GameApplet extends Applet implements Runnable, FocusListener {
    /**
     * The standalone window, or null when the program runs as an applet. Its insets are taken off
     * its size wherever the usable area is worked out.
     */
    static Frame frame;
    /**
     * The platform: file store, sockets and the other services of the machine, created at start.
     */
    static Platform signlink;
    /**
     * True while the canvas has the keyboard focus; the game reports changes to the server.
     */
    static volatile boolean hasFocus;
    /**
     * When set, client.resetStatics raises client.reentryFlag by one.
     */
    static boolean M;

    /**
     * The loop thread; null until startLoop, which destroy checks.
     */
    private Thread thread;
    /**
     * Volatile because destroy writes it on another thread while the loop reads it.
     */
    private volatile boolean stopping;
    /**
     * Volatile because start and stop run on the page's thread while the loop reads it.
     */
    private volatile boolean paused;
    /**
     * Read and written only inside the synchronized shutdown, so the hooks run once.
     */
    private boolean shutDown;
    /**
     * Set before startLoop, and Thread.start makes them visible to addCanvas on the loop thread.
     */
    private int width;
    private int height;
    /**
     * The code of the failure that stopped the program, shown on the canvas; null while it runs.
     */
    private volatile String errorCode;

    /**
     * One-time start-up, on the loop thread before the first tick. i is 40000.
     */
    abstract void initGame(int i);

    /**
     * One tick of the game.
     */
    abstract void runUpdate(byte i);

    /**
     * Draws one frame; keepCache is true.
     */
    abstract void runRender(boolean keepCache);

    /**
     * Releases the display, streams and files at shutdown.
     */
    abstract void closeStreams(int i);

    /**
     * Clears the static state of every class at shutdown, so that a later start begins afresh.
     */
    abstract void resetStatics(boolean z);

    /**
     * A line of the program's state that error reports carry. stateCode is -31064.
     */
    abstract String describeState(int stateCode);

    /**
     * Standalone start, from client.main: opens a Frame whose inside is width by height, creates
     * the platform for the file store numbered storeId of the game gameName with archiveCount
     * archives, and starts the loop. flag and check are not used.
     */
    final void a(boolean flag, int archiveCount, String gameName, int check, int revision, int height, int storeId,
            int width) {
        this.width = width;
        this.height = height;
        Constants.clientCode = revision;
        // Both paint and update go to GameApplet.paint, which only marks the layout changed;
        // overriding update also skips AWT's clear before painting.
        frame = new Frame() {
            public void paint(Graphics graphics) {
                GameApplet.this.paint(graphics);
            }

            public void update(Graphics graphics) {
                GameApplet.this.paint(graphics);
            }
        };
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                // Closing the window ends the program along the same path as an applet's destroy.
                destroy();
            }
        });
        frame.setVisible(true);
        frame.toFront();
        Insets insets = frame.getInsets();
        // Insets are known only once the frame is showing, hence after setVisible. For an inside
        // of 765 by 503 with side and bottom insets of 8 and a top of 30, the frame is 781 by 541.
        frame.setSize(width + insets.left + insets.right, height + insets.top + insets.bottom);
        // With no page around the client, a world switch happens in place.
        SessionConfig.pendingBuffer.enabled = true;
        startLoop(storeId, gameName, archiveCount);
    }

    /**
     * Applet start, from client.init: the applet itself is the surface, width by height. The rest
     * is as in the standalone start. flag is not used.
     */
    final void a(int archiveCount, int width, int storeId, boolean flag, int height, String gameName, int revision) {
        this.width = width;
        this.height = height;
        Constants.clientCode = revision;
        // Only the applet start sets this; the standalone start leaves it as it was.
        CacheManager.applet = this;
        startLoop(storeId, gameName, archiveCount);
    }

    private void startLoop(int storeId, String gameName, int archiveCount) {
        // The platform is made on the calling thread before the loop starts, so the loop can use
        // it from its first step; from here on, a(byte) returns false.
        signlink = new Platform(storeId, gameName, archiveCount);
        // The heap limit, which the preferences client.initGame loads are checked against.
        TileRenderer4.computeMaxMemory(-80);
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Returns whether an applet start may go on: false while the program already runs in this VM,
     * whose static state holds one program only. check is not used.
     */
    final boolean a(byte check) {
        // c sets signlink back to null, after which this returns true again.
        return signlink == null;
    }

    /**
     * Stops the program for a failure that it cannot get over, such as "js5crc": prints the code
     * and shows it on the canvas. Only the first code is kept. check is not used.
     */
    final void a(String code, int check) {
        // Later failures, often ones that follow from the first, don't overwrite the code on show.
        if (errorCode != null) {
            return;
        }
        // Set before the repaint so the canvas's paint finds it.
        errorCode = code;
        System.out.println("Error: " + code);
        Canvas canvas = CharIndexTable.canvasHandle;
        // A failure before addCanvas has no canvas to show it on, so the code is only printed.
        if (canvas != null) {
            canvas.repaint();
        }
    }

    /**
     * Makes the canvas, places it at the top left of the frame's inside or of the applet, and
     * stores it in CharIndexTable.canvasHandle. check is not used.
     */
    synchronized void addCanvas(byte check) {
        // The cast gives both branches of the conditional the type Container.
        Container surface = frame != null ? (Container) frame : this;
        // With no layout manager, the setSize and setLocation below are what hold.
        surface.setLayout(null);
        Canvas canvas = new Canvas() {
            public void paint(Graphics graphics) {
                GameApplet.this.paint(graphics);
                // Read once into a local, because the volatile field could change between the null
                // test and the draw.
                String code = errorCode;
                if (code != null) {
                    graphics.setColor(Color.black);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    graphics.setColor(Color.white);
                    graphics.drawString("Error: " + code, 20, 40);
                }
            }

            // Calling paint directly skips the default clear, so the canvas doesn't flicker to the
            // background.
            public void update(Graphics graphics) {
                paint(graphics);
            }
        };
        surface.add(canvas);
        canvas.setSize(width, height);
        if (frame != null) {
            Insets insets = frame.getInsets();
            // The inside of the frame starts after its insets, so the canvas isn't placed under
            // the title bar or border.
            canvas.setLocation(insets.left, insets.top);
        } else {
            canvas.setLocation(0, 0);
        }
        canvas.setVisible(true);
        // Focus changes now update hasFocus through this class's listener methods.
        canvas.addFocusListener(this);
        canvas.requestFocus();
        // Stored only once the canvas is added and shown, so a repaint from a(String) finds a
        // canvas ready to draw.
        CharIndexTable.canvasHandle = canvas;
    }

    /**
     * The program's loop. A failure that reaches it is reported with the state and shown, and the
     * loop ends; shutdown then waits for destroy.
     */
    public final void run() {
        try {
            // The canvas comes before initGame, so start-up can draw to it and a failure during it
            // can be shown.
            addCanvas((byte) 0);
            initGame(40000);
            // The one frame clock: the loop paces its ticks with it and CachedSurface.currentTime
            // (client.renderFrame, ProgressTimer) reads it as BaseRenderer2.sharedSource.
            AppletBase timer = BaseRenderer2.sharedSource = EdgeDetectTextureOp.createClock((byte) 3);
            while (!stopping) {
                // Sleeps until the next tick is due and gives the number of ticks due, 1 to 10.
                int ticks = timer.loadAndResolve(TileLoader.tickNanos, (byte) 100);
                // Missed ticks are caught up before drawing: a stall of three tick lengths runs
                // three updates, then one frame.
                for (int tick = 0; tick < ticks; tick++) {
                    runUpdate((byte) 100);
                }
                // Pausing skips only drawing; the ticks still run.
                if (!paused) {
                    runRender(true);
                }
            }
        } catch (Throwable failure) {
            InterpolationTable.reportError(describeState(-31064), failure, true);
            a(String.valueOf(failure), 0);
            // Returning here skips shutdown, which waits for destroy; destroy then finds the
            // thread dead and calls shutdown itself.
            return;
        }
        shutdown();
    }

    /**
     * Runs the shutdown hooks once; standalone, it then closes the window and ends the program.
     */
    private synchronized void shutdown() {
        // Both destroy and the loop's end can get here, so the flag under the lock keeps the hooks
        // to a single run.
        if (shutDown) {
            return;
        }
        shutDown = true;
        // Kept in a local because c sets frame to null, yet the window must still be disposed of.
        Frame window = frame;
        try {
            closeStreams(0);
            resetStatics(true);
        } finally {
            if (window != null) {
                window.dispose();
                // Standalone only; an applet leaves the VM to the page.
                System.exit(0);
            }
        }
    }

    /**
     * Clears the shell's static references, as resetStatics does for every class. check is not
     * used.
     */
    static final void c(int check) {
        // After this, a(byte) returns true again.
        frame = null;
        signlink = null;
    }

    /**
     * Draws again after start follows stop.
     */
    public final void start() {
        // Volatile, so the loop sees the change without a lock.
        paused = false;
    }

    /**
     * Stops drawing while the page is left; the ticks go on.
     */
    public final void stop() {
        paused = true;
    }

    /**
     * Ends the program: the loop stops and the shutdown hooks run, at once when the loop is not
     * running.
     */
    public final void destroy() {
        // Set before the liveness test, so a loop that is still running sees it and calls shutdown
        // itself when it leaves the while.
        stopping = true;
        // If the loop ends between the set and this test, both paths can reach shutdown; its flag
        // keeps the hooks to one run.
        if (thread == null || !thread.isAlive()) {
            shutdown();
        }
    }

    /**
     * Asks for the whole screen to be drawn again with the next frame.
     */
    public final void paint(Graphics graphics) {
        // Paints nothing itself; the next frame redraws everything.
        ErrorWrapper.layoutChanged = true;
    }

    public final void update(Graphics graphics) {
        // Skips the default clear, as the canvas and frame overrides do.
        paint(graphics);
    }

    public final void focusGained(FocusEvent event) {
        // Volatile, set on the AWT event thread and read elsewhere.
        hasFocus = true;
    }

    public final void focusLost(FocusEvent event) {
        hasFocus = false;
    }
}
