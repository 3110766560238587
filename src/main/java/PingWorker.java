/*
 * Runs host pings on one daemon thread fed through a synchronized queue. createRequest wraps a
 * host in a PingRequest and enqueues it; run takes nodes off the queue, waits while it is empty,
 * resolves each host, pings it through jagmisc and writes the result, or 1000 on any failure, into
 * the request. stop enqueues a plain Node, which run treats as the signal to return, then joins
 * the thread and nulls it so later requests are refused. addBytes is a separate static helper that
 * adds one byte block onto another row by row.
 */
import jagex3.jagmisc.jagmisc;

import java.net.InetAddress;

final class PingWorker
  implements Runnable
{
    /**
     * The queue's monitor guards both taking and adding nodes; the ping itself runs outside it, so
     * callers can enqueue while a ping is in progress.
     */
    public final void run()
    {
      try
      {
        runCount += 1;
        for (;;)
        {
          PingRequest task;
          synchronized (this.queue)
          {
            Node node = this.queue.removeLast((byte)-92);
            // Waits again after every wake-up that finds the queue empty, including interrupts,
            // which are swallowed.
            while (node == null)
            {
              try
              {
                this.queue.wait();
              }
              catch (InterruptedException ignored) {}
              node = this.queue.removeLast((byte)-57);
            }
            // Any node that is not a PingRequest, such as the one stop enqueues, ends the thread.
            if (!(node instanceof PingRequest)) {
              return;
            }
            task = (PingRequest)node;
          }
          int result;
          try
          {
            byte[] address = InetAddress.getByName(task.host).getAddress();
            result = jagmisc.ping(address[0], address[1], address[2], address[3], 1000L);
          }
          catch (Throwable t)
          {
            // Any failure, including a host name that does not resolve, stores 1000.
            result = 1000;
          }
          // The result is written on the worker thread; the caller reads it from the PingRequest
          // it got back.
          task.result = result;
        }
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dia.run(").append(')').toString());
      }
    }

    /**
     * The thread starts inside the constructor, and as a daemon it does not keep the JVM running.
     */
    public PingWorker()
    {
      try
      {
      this.workerThread = new Thread(this);
      this.workerThread.setDaemon(true);
      this.workerThread.start();
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dia.<init>(").append(')').toString());
      }
    }
    
    final PingRequest createRequest(String host, boolean dunno)
    {
      try
      {
      requestCount += 1;
      if (dunno) {
        workerThread = null;
      }
      // stop nulls workerThread, so requests after stop throw IllegalStateException.
      if (this.workerThread == null) {
        throw new IllegalStateException("");
      }
      if (host == null) {
        throw new IllegalArgumentException("");
      }
      PingRequest task = new PingRequest(host);
      enqueue((byte)-96, task);
      return task;
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dia.C(").append(host != null ? "{...}" : "null").append(',').append(dunno).append(')').toString());
      }
    }

    final void stop(byte junk)
    {
      try
      {
      // Throws, wrapped, for junk from -93 to 7, since the divisor is then 0.
      int check = 99 / ((junk - -43) / 51);
      stopCount += 1;
      if (this.workerThread == null) {
        return;
      }
      // A plain Node is the stop marker run watches for.
      enqueue((byte)-96, new Node());
      try
      {
          // Blocks until run has returned; an interrupt ends the wait early, and the field is
          // nulled either way.
          this.workerThread.join();
      }
      catch (InterruptedException ignored) {}
      this.workerThread = null;
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dia.E(").append(junk).append(')').toString());
      }
    }
    
    private final void enqueue(byte junk, Node node)
    {
      try
      {
      sendCount += 1;
      synchronized (this.queue)
      {
        // Only -96 adds the node, passing 98 to insertAfter; notify wakes the worker if it is
        // waiting in run.
        if (junk == -96)
        {
          this.queue.insertAfter(node, junk + 194);
          this.queue.notify();
        }
      }
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dia.B(").append(junk).append(',').append(node != null ? "{...}" : "null").append(')').toString());
      }
    }
    
    public static void clearHosts(boolean aGuard)
    {
      try
      {
      statusCache = null;
      if (!aGuard) {
        // hostNames is nulled on the next line whatever aGuard is.
        hostNames = null;
      }
      hostNames = null;
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dia.D(").append(aGuard).append(')').toString());
      }
    }
    
    // Adds the source bytes onto the destination row by row, four at a time and then the rest.
    static final void addBytes(int srcOffset, int rows, byte[] srcBytes, byte[] dstBytes, int numBlocks, int dstSkip, int srcAdd, int guard, int dstOffset)
    {
      try
      {
      blendCount += 1;
      // Counts are negated so the loops count up to 0; with numBlocks 10, blockCount is -2 (two
      // groups of four) and numBlocks becomes -2 (two bytes left).
      int blockCount = -(numBlocks >> 2);
      numBlocks = -(3 & numBlocks);
      // rows of 0 or less adds nothing.
      int row = -rows;
      if (guard != 0) {
        statusCache = null;
      }
      for (; row < 0; row++)
      {
        for (int i = blockCount; i < 0; i++)
        {
          // Compound addition on bytes wraps modulo 256.
          dstBytes[dstOffset] += srcBytes[srcOffset];
          dstOffset++;
          srcOffset++;
          dstBytes[dstOffset] += srcBytes[srcOffset];
          dstOffset++;
          srcOffset++;
          dstBytes[dstOffset] += srcBytes[srcOffset];
          dstOffset++;
          srcOffset++;
          dstBytes[dstOffset] += srcBytes[srcOffset];
          dstOffset++;
          srcOffset++;
        }
        for (int i = numBlocks; i < 0; i++)
        {
          dstBytes[dstOffset] += srcBytes[srcOffset];
          dstOffset++;
          srcOffset++;
        }
        // srcAdd and dstSkip are added after each row, so they are the gaps between rows, not the
        // row widths.
        srcOffset += srcAdd;
        dstOffset += dstSkip;
      }
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dia.A(").append(srcOffset).append(',').append(rows).append(',').append(srcBytes != null ? "{...}" : "null").append(',').append(dstBytes != null ? "{...}" : "null").append(',').append(numBlocks).append(',').append(dstSkip).append(',').append(srcAdd).append(',').append(guard).append(',').append(dstOffset).append(')').toString());
      }
    }
    
    private Deque queue = new Deque();
    private Thread workerThread;
    static int stopCount;
    static int requestCount;
    static int runCount;
    static int blendCount;
    static int sendCount;
    static WidgetDefaults statusCache = new WidgetDefaults(105, 3);
    static boolean enabled = false;
    static int slotIndex = 0;
    static String[] hostNames = new String[200];
}
